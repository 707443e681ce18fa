package com.dradalia.entity;

import java.io.Serializable;

/**
 * A member (fan) of the shop: from the member list and today's visitors. Serializable because the
 * member list hands it to the member detail screen as an extra.
 */
public class VipInfo implements Serializable {
    private int id;
    /** WeChat nickname. */
    private String wxName;
    /** Name the merchant gave the member. */
    private String remarkName;
    /** WeChat avatar URL. */
    private String wxPic;
    private String phone;
    private String address;
    private String birthTime;
    private int userGroupId;
    private String userGroupName;
    private String industries;
    private String sex;
    /** Career. */
    private String position;
    private String consumeAbility;
    private String wxNumber;
    private String qqNumber;
    private String email;
    private String remark;
    /** Time of the last purchase. */
    private String latelyByTime;
    private int buyFrequency;
    private double avgPayPrice;
    private double totalPayPrice;
    private double maxPayPrice;
    /** A-Z index letter, or "#"; set on the client from the name's pinyin. */
    private String sortLetters;

    public int getId() {
        return id;
    }

    public String getWxName() {
        return wxName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String getWxPic() {
        return wxPic;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getBirthTime() {
        return birthTime;
    }

    public int getUserGroupId() {
        return userGroupId;
    }

    public String getUserGroupName() {
        return userGroupName;
    }

    public String getIndustries() {
        return industries;
    }

    public String getSex() {
        return sex;
    }

    public String getPosition() {
        return position;
    }

    public String getConsumeAbility() {
        return consumeAbility;
    }

    public String getWxNumber() {
        return wxNumber;
    }

    public String getQqNumber() {
        return qqNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getRemark() {
        return remark;
    }

    public String getLatelyByTime() {
        return latelyByTime;
    }

    public int getBuyFrequency() {
        return buyFrequency;
    }

    public double getAvgPayPrice() {
        return avgPayPrice;
    }

    public double getTotalPayPrice() {
        return totalPayPrice;
    }

    public double getMaxPayPrice() {
        return maxPayPrice;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
