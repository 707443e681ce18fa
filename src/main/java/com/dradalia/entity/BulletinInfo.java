package com.dradalia.entity;

/**
 * 店铺公告。type is the weight the merchant gave the notice.
 */
public class BulletinInfo {
    private int id;
    private int merchantId;
    private String title;
    private String content;
    private int type;// 权重
    private String createtime;// 发布时间

    public int getId() {
        return id;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    /**
     * Named with a lower-case c, as the bulletin list calls it.
     */
    public String getcreatetime() {
        return createtime;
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
        return id == ((BulletinInfo) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
