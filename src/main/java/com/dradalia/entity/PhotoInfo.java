/*
 * Holds the reply to a file upload: the picture's URL and the file name the server saved it under.
 */
package com.dradalia.entity;

/**
 * 上传文件的返回：url 为图片地址，saveName 为服务器保存的文件名。
 */
public class PhotoInfo {
    private String url;
    private String saveName;

    public String getUrl() {
        return url;
    }

    public String getSaveName() {
        return saveName;
    }
}
