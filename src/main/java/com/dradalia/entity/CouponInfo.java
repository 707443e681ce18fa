/*
 * Carries one coupon's data as a Serializable bean, so it can be passed whole as a Serializable
 * extra and read back. Every field has a plain getter and setter with no checks or conversion.
 * Validity bounds and timestamps stay strings, counts and ids stay ints, the amount is a double
 * and the use condition a float.
 */
package com.dradalia.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's members. Adding or
 * removing fields therefore changes it, and older serialized copies no longer read back.
 */
public class CouponInfo implements Serializable{

    /**
     * amount is a double while useCondition is a float, so comparing them widens useCondition. For
     * example, 99.9f becomes 99.9000015258789.
     */
    private double amount;
    /**
     * beginNum and endNum are independent of beginValid and endValid. Nothing in the class ties
     * them together or keeps begin below end.
     */
    private int beginNum;
    /**
     * Kept as raw strings and never parsed here, so any parsing or ordering is left to the caller.
     */
    private String beginValid;
    private String createtime;
    private int endNum;
    private String endValid;
    private String frontString;
    private int id;
    private int merchantId;
    private String name;
    private int outCount;
    private int state;
    /**
     * totalCirculation, outCount and usedNum are separate ints; the class never computes one from
     * another.
     */
    private int totalCirculation;
    private int type;
    private String updatetime;
    private float useCondition;
    private int usedNum;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getBeginNum() {
        return beginNum;
    }

    public void setBeginNum(int beginNum) {
        this.beginNum = beginNum;
    }

    public String getBeginValid() {
        return beginValid;
    }

    public void setBeginValid(String beginValid) {
        this.beginValid = beginValid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getEndNum() {
        return endNum;
    }

    public void setEndNum(int endNum) {
        this.endNum = endNum;
    }

    public String getEndValid() {
        return endValid;
    }

    public void setEndValid(String endValid) {
        this.endValid = endValid;
    }

    public String getFrontString() {
        return frontString;
    }

    public void setFrontString(String frontString) {
        this.frontString = frontString;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOutCount() {
        return outCount;
    }

    public void setOutCount(int outCount) {
        this.outCount = outCount;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTotalCirculation() {
        return totalCirculation;
    }

    public void setTotalCirculation(int totalCirculation) {
        this.totalCirculation = totalCirculation;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public float getUseCondition() {
        return useCondition;
    }

    public void setUseCondition(float useCondition) {
        this.useCondition = useCondition;
    }

    public int getUsedNum() {
        return usedNum;
    }

    public void setUsedNum(int usedNum) {
        this.usedNum = usedNum;
    }
}
