/*
 * Builds the image cache directory path under the external storage root, computed once at class
 * load.
 */
package com.dradalia.constant;

import android.os.Environment;

/**
 * 文件相关常量
 */
public class FileConstant {
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath();//获取根目录
    public static final String CRM_DIR = ROOT_DIR + "/hechamao";//项目
    public static final String FILE_IMAGE_DIR = CRM_DIR + "/image/";//图片缓存目录
}
