package com.dradalia.entity;

/**
 * One invitation letter: cover, name, creation time ("date time"), how many have signed up, and
 * the address of its page.
 */
public class InvitationLetterInfo {
    private String coverImgUrl;
    private String name;
    private String createtime;
    private int registrationNumber;
    private String detailsUrl;

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public String getName() {
        return name;
    }

    public String getCreatetime() {
        return createtime;
    }

    public int getRegistrationNumber() {
        return registrationNumber;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }
}
