/*
 * Holds four order tallies as plain ints that start at 0 and change only through their setters.
 * Nothing here keeps the overall total in step with the three per-state counts, so code that fills
 * this object must set each one itself.
 */
package com.dradalia.entity;

public class PurchaseOrderCount {
    private int allOrderCount = 0;// 全部订单
    private int noPayCount = 0;// 待付款
    private int noSendCount = 0;// 待备货
    private int sendCount = 0;// 已发货

    public int getAllOrderCount() {
        return allOrderCount;
    }

    public void setAllOrderCount(int allOrderCount) {
        this.allOrderCount = allOrderCount;
    }

    public int getNoPayCount() {
        return noPayCount;
    }

    public void setNoPayCount(int noPayCount) {
        this.noPayCount = noPayCount;
    }

    public int getNoSendCount() {
        return noSendCount;
    }

    public void setNoSendCount(int noSendCount) {
        this.noSendCount = noSendCount;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }
}
