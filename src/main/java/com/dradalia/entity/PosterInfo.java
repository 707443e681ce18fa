package com.dradalia.entity;

import java.io.Serializable;

/**
 * A poster offered to the merchant: its name and picture.
 */
public class PosterInfo implements Serializable {
    private int id;
    private String name;
    private String picUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
