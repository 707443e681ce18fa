package com.dradalia.entity;

import java.util.List;

/**
 * A whole reply that lists image URLs: {success, info, data: [url, ...]}. Used for the home banner
 * and the shop photo / licence lists.
 */
public class DownLoadImageUrls {
    private boolean success;
    private String info;
    private List<String> data;

    public boolean isSuccess() {
        return success;
    }

    public String getInfo() {
        return info;
    }

    public List<String> getData() {
        return data;
    }
}
