/*
 * Carries one recommendation record for an order: its text, time, author id, an optional image
 * list and an optional reply, all stored as given with no checks. Four constructors cover the
 * combinations with and without images and reply, and every field also has a plain getter and
 * setter, so any field a constructor skips stays null until it is set.
 */
package com.dradalia.entity;

import java.util.List;

public class RecommendInfo {
    private String orderCode;//订单号
    private List<String> imageList;
    private String recommendTime;//推荐时间
    private String recommendCustomerId;//推荐用户id
    private String replyRecommend;//回复内容
    private String recommendConstant;//推荐内容

    /**
     * Parameter order differs from field order: the text comes before the image list and the reply
     * comes last. Since most parameters are Strings, swapping two of them still compiles and
     * silently stores them in the wrong fields. The list reference is kept as passed, so later
     * changes the caller makes to that list show through getImageList.
     */
    public RecommendInfo(String orderCode, String recommendTime,
                         String recommendCustomerId, String recommendConstant,
                         List<String> imageList, String replyRecommend) {
        this.orderCode = orderCode;
        this.recommendTime = recommendTime;
        this.recommendCustomerId = recommendCustomerId;
        this.recommendConstant = recommendConstant;
        this.imageList = imageList;
        this.replyRecommend = replyRecommend;
    }

    /**
     * Same as the full constructor without the images, so imageList stays null rather than empty,
     * and callers of getImageList must handle null.
     */
    public RecommendInfo(String orderCode, String recommendTime,
                         String recommendCustomerId, String recommendConstant,
                         String replyRecommend) {
        this.orderCode = orderCode;
        this.recommendTime = recommendTime;
        this.recommendCustomerId = recommendCustomerId;
        this.recommendConstant = recommendConstant;
        this.replyRecommend = replyRecommend;
    }

    /**
     * Leaves both imageList and replyRecommend null.
     */
    public RecommendInfo(String orderCode, String recommendTime, String recommendCustomerId, String recommendConstant) {
        this.orderCode = orderCode;
        this.recommendTime = recommendTime;
        this.recommendCustomerId = recommendCustomerId;
        this.recommendConstant = recommendConstant;
    }

    public RecommendInfo() {
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getRecommendTime() {
        return recommendTime;
    }

    public void setRecommendTime(String recommendTime) {
        this.recommendTime = recommendTime;
    }

    public String getRecommendCustomerId() {
        return recommendCustomerId;
    }

    public void setRecommendCustomerId(String recommendCustomerId) {
        this.recommendCustomerId = recommendCustomerId;
    }

    public String getRecommendConstant() {
        return recommendConstant;
    }

    public void setRecommendConstant(String recommendConstant) {
        this.recommendConstant = recommendConstant;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getReplyRecommend() {
        return replyRecommend;
    }

    public void setReplyRecommend(String replyRecommend) {
        this.replyRecommend = replyRecommend;
    }
}
