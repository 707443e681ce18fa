package com.dradalia.entity;

/**
 * A member group of the merchant. selected is only kept on the phone, for the group list in the
 * member screen's drawer.
 */
public class VipGroupInfo {
    private int id;
    private String name;
    private int userCount;
    private boolean selected;

    public VipGroupInfo(String name) {
        this.name = name;
    }

    public VipGroupInfo(int id, String name, int userCount) {
        this.id = id;
        this.name = name;
        this.userCount = userCount;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
