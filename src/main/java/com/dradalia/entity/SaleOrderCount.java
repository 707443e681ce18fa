/*
 * Holds four order tallies as plain ints that start at 0 and change only through their setters.
 * Unlike the purchase-side counter it has a completed count in place of an overall total, and
 * nothing here derives any count from the others.
 */
package com.dradalia.entity;

public class SaleOrderCount {
    private int completeCount = 0;// 交易完成
    private int noPayCount = 0;// 待付款
    private int noSendCount = 0;// 待备货
    private int sendCount = 0;// 已发货

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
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
