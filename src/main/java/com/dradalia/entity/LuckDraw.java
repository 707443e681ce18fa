package com.dradalia.entity;

import java.io.Serializable;

/**
 * One lucky draw of the merchant; its page is shown from detailsUrl.
 */
public class LuckDraw implements Serializable {
    private String name;
    private String picUrl;
    private String detailsUrl;

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }
}
