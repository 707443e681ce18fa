/*
 * Holds one completed order's payout line: the order number, completion time, paid amount,
 * commission amount, settlement flag, buyer nickname and a performance sum. All values are set
 * through setters with no checks, and two instances are equal exactly when their order numbers are
 * equal.
 */
package com.dradalia.entity;

public class SalesPerformance {
    private String endtime;//订单完成时间
    private int isStatement;//是否结算，0未结算，1已结算
    private String orderNumber;//订单号
    private double payPrice;//订单实际支付
    private double percentageMoney;//提成金额
    /**
     * This is the only float field; the amounts above are doubles, so copying a value between them
     * can lose precision.
     */
    private float performanceSum;
    private String userNickName;//下单人昵称
    public float getPerformanceSum() {
        return performanceSum;
    }

    public void setPerformanceSum(float performanceSum) {
        this.performanceSum = performanceSum;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getIsStatement() {
        return isStatement;
    }

    public void setIsStatement(int isStatement) {
        this.isStatement = isStatement;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public double getPercentageMoney() {
        return percentageMoney;
    }

    public void setPercentageMoney(double percentageMoney) {
        this.percentageMoney = percentageMoney;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    /**
     * Equality and hashing use only orderNumber, so a HashSet keeps one record per order and
     * ignores differing amounts. orderNumber must be set first, because a null one throws
     * NullPointerException here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SalesPerformance that = (SalesPerformance) o;
        return orderNumber.equals(that.orderNumber);
    }

    @Override
    public int hashCode() {
        return orderNumber.hashCode();
    }
}
