/*
 * Read-only record of one received payment. equals and hashCode use only orderId.
 */
package com.dradalia.entity;

/**
 * 小额E付的一笔收款：orderId 订单号，txtAmt 金额（整数元），updateTime 收款时间（毫秒时间戳）。
 */
public class EPayOrderInfo {
    private String orderId;//订单号
    private int txtAmt;//收款金额
    private long updateTime;//收款时间

    public String getOrderId() {
        return orderId;
    }

    public int getTxtAmt() {
        return txtAmt;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * 同一笔收款以订单号判断。
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EPayOrderInfo that = (EPayOrderInfo) o;
        // Two records whose order numbers are both null compare equal. hashCode gives 0 for null,
        // which keeps the two methods consistent.
        return orderId != null ? orderId.equals(that.orderId) : that.orderId == null;
    }

    @Override
    public int hashCode() {
        return orderId != null ? orderId.hashCode() : 0;
    }
}
