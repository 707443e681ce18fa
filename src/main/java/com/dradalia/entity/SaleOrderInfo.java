/*
 * A member's sale order as read from the server: its state, buyer, delivery address, amounts,
 * courier data and goods lines. It has only getters, so every value comes from JSON parsing, and
 * the screens that show it read it without changing it. equals is not overridden, so two copies of
 * the same order compare by identity, not by id.
 */
package com.dradalia.entity;

import java.util.List;

/**
 * A member's (sale) order, from the sale-order lists. Passed between screens as Gson JSON.
 */
public class SaleOrderInfo {
    private int id;
    private String orderNumber;
    /** State code; the member-order list picks its row layout by it (0 unpaid, 1 to send, 2 to receive, ...). */
    private int state;
    /** State as text. */
    private String stateStr;
    private String createtime;
    private String paytime;
    private String receiveName;
    private String mobile;
    private String province;
    private String city;
    private String area;
    private String address;
    /** Customer's message. */
    private String remark;
    /**
     * The money fields are doubles taken as sent; freight, preferential, totalPrice and payPrice
     * are not recomputed from each other or from the goods lines here.
     */
    private double freight;
    /** Discount. */
    private double preferential;
    /**
     * totalPrice is a double here, while PurchaseOrderInfo and StockupOrderInfo keep their totals
     * as float.
     */
    private double totalPrice;
    /** Amount paid. */
    private double payPrice;
    private double commissionAmount;
    /**
     * userNickName names the member who placed the order.
     */
    private String userNickName;
    /** Courier company code. */
    private String logisticsCode;
    /** Tracking number. */
    private String logisticsNo;
    /** The order's goods. */
    private List<SaleOrderGoodsInfo> oiList;
    /**
     * oiListCount is its own field, read as sent and not computed from oiList.size().
     */
    private int oiListCount;

    public int getId() {
        return id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public int getState() {
        return state;
    }

    public String getStateStr() {
        return stateStr;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getPaytime() {
        return paytime;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getRemark() {
        return remark;
    }

    public double getFreight() {
        return freight;
    }

    public double getPreferential() {
        return preferential;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public double getCommissionAmount() {
        return commissionAmount;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getLogisticsCode() {
        return logisticsCode;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public List<SaleOrderGoodsInfo> getOiList() {
        return oiList;
    }

    public int getOiListCount() {
        return oiListCount;
    }
}
