/*
 * Holds one order's number, paid amount, commission and status. The status is kept both as an int
 * code and as a separate display string, and nothing here derives the string from the code.
 * Records are equal when their order numbers are equal.
 */
package com.dradalia.entity;

public class StatisticOrder {
    private String orderNumber;//订单号
    private double payPrice;//订单实际支付
    private double employeFee;//提成佣金
    private int state;//订单状态
    private String stateStr;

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

    public double getEmployeFee() {
        return employeFee;
    }

    public void setEmployeFee(double employeFee) {
        this.employeFee = employeFee;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateStr() {
        return stateStr;
    }

    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
    }

    /**
     * Only orderNumber counts for equality and hashing, so it must be non-null before the object
     * is compared or placed in a hash collection.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StatisticOrder that = (StatisticOrder) o;
        return orderNumber.equals(that.orderNumber);
    }

    @Override
    public int hashCode() {
        return orderNumber.hashCode();
    }
}
