/*
 * Read-only record of an after-sale case: its kind, state code and state text, buyer, reason,
 * refund amount and the products in it. The id alone decides identity.
 */
package com.dradalia.entity;

import java.util.List;

/**
 * 售后单。afterType: 1 退款, 2 退货退款, 3 换货.
 */
public class AfterOrderInfo {
    private int id;
    private int afterType;
    /**
     * A numeric state code; stateStr carries the text shown for it, and nothing here converts one
     * into the other.
     */
    private int state;
    private String stateStr;
    private String afterNumber;// 售后编号
    private String createtime;
    private String userNickName;// 买家
    private String reason;// 售后说明
    private double returnMoney;// 退款金额
    private List<AfterOrderGoodsInfo> itemList;

    public int getId() {
        return id;
    }

    public int getAfterType() {
        return afterType;
    }

    public int getState() {
        return state;
    }

    public String getStateStr() {
        return stateStr;
    }

    public String getAfterNumber() {
        return afterNumber;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getReason() {
        return reason;
    }

    public double getReturnMoney() {
        return returnMoney;
    }

    public List<AfterOrderGoodsInfo> getItemList() {
        return itemList;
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
        // Compares only the id, so two copies of one case with different state or items are still
        // equal.
        return id == ((AfterOrderInfo) o).id;
    }

    @Override
    public int hashCode() {
        // Returns the id, matching equals, so equal cases land in the same hash bucket.
        return id;
    }
}
