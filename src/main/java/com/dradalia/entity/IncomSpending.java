/*
 * Read-only ledger entry as the server sends it; type decides which fields carry meaning. Display
 * strings such as typestr and moneyStr arrive ready-made and are not computed here from income,
 * spending or type. Equality and hashCode use only the id.
 */
package com.dradalia.entity;

/**
 * 余额收支明细的一条记录。type：0 订单收入，1 进货支出，2 提现，3 引荐收入；
 * 各类型只用到其中一部分字段。
 */
public class IncomSpending {
    private int id;
    /**
     * A plain int rather than an enum, so a value outside 0 to 3 passes through unchecked; code
     * that branches on it needs a default case.
     */
    private int type;//0订单 1进货 2提现 3引荐
    private String typestr;//类型名称
    private String createtime;//创建时间
    /**
     * income and spending are separate fields; the sign shown to the user exists only in moneyStr.
     */
    private double income;//收入金额
    private double spending;//支出金额
    private String moneyStr;//金额（带符号的显示文本）
    /**
     * Stored as sent; it is not recomputed here from income and spending.
     */
    private double banlance;//本条记录后的余额
    private int orderId;//订单id
    private String orderNumber;//订单号
    private String purchasePaymentStr;//支付方式
    private String merchantName;//提现申请人
    private String bankPresent;//提现银行
    private String bankNumber;//提现卡号
    private String bankAccount;//持卡人
    private String withdrawalCreateTime;//提现申请时间
    private String withdrawalStateStr;//提现状态
    private String withdrawalRemark;//提现备注（原因）
    private String adminName;//处理人
    private String dealtime;//处理时间

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTypestr() {
        return typestr;
    }

    public String getCreatetime() {
        return createtime;
    }

    public double getIncome() {
        return income;
    }

    public double getSpending() {
        return spending;
    }

    public String getMoneyStr() {
        return moneyStr;
    }

    public double getBanlance() {
        return banlance;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPurchasePaymentStr() {
        return purchasePaymentStr;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getBankPresent() {
        return bankPresent;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getWithdrawalCreateTime() {
        return withdrawalCreateTime;
    }

    public String getWithdrawalStateStr() {
        return withdrawalStateStr;
    }

    public String getWithdrawalRemark() {
        return withdrawalRemark;
    }

    public String getAdminName() {
        return adminName;
    }

    public String getDealtime() {
        return dealtime;
    }

    /**
     * 同一条记录以 id 判断。
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IncomSpending that = (IncomSpending) o;
        // Compares only the id, so a later copy of the same entry with a changed withdrawal state
        // still equals the earlier one.
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
