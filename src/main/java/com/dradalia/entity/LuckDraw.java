package com.dradalia.entity;

import java.io.Serializable;

/**
 * One lucky draw of the merchant; its page is shown from detailsUrl.
 */
public class LuckDraw implements Serializable {
    private String detailsUrl;

    public String getDetailsUrl() {
        return detailsUrl;
    }
}
