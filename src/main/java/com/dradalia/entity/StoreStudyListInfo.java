/*
 * One study video of a store: its name, description, cover image and the address of the page that
 * plays it. Being Serializable, it can be handed between screens.
 */
package com.dradalia.entity;

import java.io.Serializable;

/**
 * 门店在线学习的一个视频：名称、简介、封面图，以及播放页地址 videoUrl。
 */
public class StoreStudyListInfo implements Serializable {
    private String name;//视频名称
    private String desc;//简介
    private String coverImg;//封面图
    private String videoUrl;//视频播放页地址

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
