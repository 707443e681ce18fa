package com.dradalia.entity;

import java.util.List;

/**
 * 买家对商品的评价 (one entry of the comment lists).
 */
public class CommentInfo {
    private int id;
    private String orderNumber;// 订单号
    private String createtime;// 评价时间
    private String userNickName;// 评价人
    private String pic;// 评价人头像
    private String content;// 评价内容
    private List<String> picList;// 评价图片
    private String replyContent;// 掌柜回复

    public int getId() {
        return id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public List<String> getPicList() {
        return picList;
    }

    public String getReplyContent() {
        return replyContent;
    }

    /**
     * Entries with the same id are equal, so a list skips the rows that a reloaded page brings
     * again.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return id == ((CommentInfo) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
