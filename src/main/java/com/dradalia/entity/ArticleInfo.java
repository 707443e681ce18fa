package com.dradalia.entity;

import java.io.Serializable;

/**
 * A marketing article: its page address, title, summary text, cover image and type image.
 */
public class ArticleInfo implements Serializable {
    private int id;
    private String url;
    private String title;
    private String content;
    private String coverImg;
    private String typeImg;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getTypeImg() {
        return typeImg;
    }
}
