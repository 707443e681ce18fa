/*
 * One withdrawal record: its state and state text, bank, request times, amount, applicant, card
 * number, card holder, remark, handler and handling time. Equality and hashCode use id alone, so a
 * list can tell that it already holds a record when a page is loaded again.
 */
package com.dradalia.entity;

/**
 * 提现记录。state：0 处理中，1 提现成功，2 已拒绝。
 */
public class WithDrawlCashInfo {
    /**
     * id has no getter; it is read only by equals and hashCode.
     */
    private int id;
    private int state;//0处理中 1成功 2拒绝
    private String stateStr;//状态文字
    private String bankPresent;//提现银行
    private String createtime;//申请时间
    /**
     * createtime and createtimeStr are two server fields for the same request time, and nothing
     * here derives one from the other.
     */
    private String createtimeStr;//申请时间（完整显示）
    /**
     * presentMoney is a double read as sent, and no rounding or formatting happens here.
     */
    private double presentMoney;//提现金额
    private String merchantName;//申请人
    private String bankNumber;//卡号
    private String bankAccount;//持卡人
    private String remark;//备注（原因）
    private String adminName;//处理人
    private String dealtime;//处理时间

    public int getState() {
        return state;
    }

    public String getStateStr() {
        return stateStr;
    }

    public String getBankPresent() {
        return bankPresent;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getCreatetimeStr() {
        return createtimeStr;
    }

    public double getPresentMoney() {
        return presentMoney;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getRemark() {
        return remark;
    }

    public String getAdminName() {
        return adminName;
    }

    public String getDealtime() {
        return dealtime;
    }

    /**
     * 同一条提现记录以 id 判断。
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WithDrawlCashInfo that = (WithDrawlCashInfo) o;
        return id == that.id;
    }

    /**
     * Returning the id keeps hashCode in step with equals, so records that are equal by id land in
     * the same hash bucket.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
