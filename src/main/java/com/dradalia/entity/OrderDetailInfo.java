/*
 * Holds one order's details for display: code, times, state, buyer, refund data, the goods list
 * and two money amounts. The eight-argument constructor fills the core order fields. Refund
 * reason, address and request time are set only through their setters. orderbuy is reached under
 * two names, Orderbuy and OrderReceiver, which read and write the same field.
 */
package com.dradalia.entity;

import java.util.List;

public class OrderDetailInfo {
    private String orderTypeInfo;
    private String ordercode; //订单编号
    private String downloadTime; //下单时间
    private String state; //商品状态
    private String orderbuy; //商品购买人
    private String refundReason;//退货理由
    private String refundAddress;//退货地址
    /**
     * Like the other times here, this is a plain string with no parsing.
     */
    private String refundRequestTime;
    private double customerCost;
    private double businessMargin;

    public String getOrderbuy() {
        return orderbuy;
    }

    public void setOrderbuy(String orderbuy) {
        this.orderbuy = orderbuy;
    }

    public String getRefundRequestTime() {
        return refundRequestTime;
    }

    public void setRefundRequestTime(String refundRequestTime) {
        this.refundRequestTime = refundRequestTime;
    }
    /**
     * The constructor and setGoodsList store the caller's list itself, so later changes to that
     * list show up in this object.
     */
    private List<GoodsInfo> goodsList;

    /**
     * Fields outside the parameter list (refundReason, refundAddress and refundRequestTime) stay
     * null until set.
     */
    public OrderDetailInfo(String orderTypeInfo, String ordercode, String downloadTime, String state, String orderbuy, List<GoodsInfo> goodsList, double customerCost, double businessMargin) {
        this.orderTypeInfo = orderTypeInfo;
        this.ordercode = ordercode;
        this.downloadTime = downloadTime;
        this.state = state;
        this.orderbuy = orderbuy;
        this.goodsList = goodsList;
        this.customerCost = customerCost;
        this.businessMargin = businessMargin;
    }

    /**
     * Leaves every field at its default: null strings and list, and 0.0 for both amounts.
     */
    public OrderDetailInfo() {
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getRefundAddress() {
        return refundAddress;
    }

    public void setRefundAddress(String refundAddress) {
        this.refundAddress = refundAddress;
    }

    public String getOrderTypeInfo() {
        return orderTypeInfo;
    }

    public void setOrderTypeInfo(String orderTypeInfo) {
        this.orderTypeInfo = orderTypeInfo;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Alias for orderbuy, so writing through setOrderReceiver also changes what getOrderbuy
     * returns.
     */
    public String getOrderReceiver() {
        return orderbuy;
    }

    public void setOrderReceiver(String orderbuy) {
        this.orderbuy = orderbuy;
    }


    public List<GoodsInfo> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsInfo> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * customerCost and businessMargin are independent doubles; neither is derived from the goods
     * list.
     */
    public double getCustomerCost() {
        return customerCost;
    }

    public void setCustomerCost(double customerCost) {
        this.customerCost = customerCost;
    }

    public double getBusinessMargin() {
        return businessMargin;
    }

    public void setBusinessMargin(double businessMargin) {
        this.businessMargin = businessMargin;
    }
}
