/*
 * Groups the integer codes for purchase orders, sale orders, and after-sale types, states and
 * operations. The same number means different things in different groups, so a code is only
 * meaningful together with the group it came from.
 */
package com.dradalia.constant;

public class OrderConstant {
    //采购单 状态
    public static final int PURCHASE_ORDER_STATE_PENDING_PAYMENT = 0;//待付款
    public static final int PURCHASE_ORDER_STATE_PENDING_SEND = 1;// 待发货
    public static final int PURCHASE_ORDER_STATE_PENDING_RECEIVE = 2;//待收到
    /**
     * Here deal is 3 and closed is 4, while the sale states below use 4 and 6 for the same steps.
     */
    public static final int PURCHASE_ORDER_STATE_TRANSACTION_DEAL = 3;//交易成功
    public static final int PURCHASE_ORDER_STATE_TRANSACTION_CLOSED = 4;//交易关闭

    //出货销售订单状态
    public static final int SALE_ORDER_STATE_PENDING_PAYMENT = 0;// 待付款
    public static final int SALE_ORDER_STATE_PENDING_SEND = 1;// 待发货
    public static final int SALE_ORDER_STATE_PENDING_RECEIVE = 2;// 待收到
    /**
     * Sale states skip 3 and 5, so deal is 4 and closed is 6, unlike the purchase codes 3 and 4.
     */
    public static final int SALE_ORDER_STATE_TRANSACTION_DEAL = 4;//交易成功
    public static final int SALE_ORDER_STATE_TRANSACTION_CLOSED = 6;//交易关闭
    //order list
    public static final int VIP_ORDER_LIST = 5;

    /********************************** 售后 ****************************************/
    //售后类型
    public static final int AFTER_ORDER_TYPE_RETURN_MONEY = 1;//仅退款
    /**
     * After-sale types run 1 to 3; none of them uses 0.
     */
    public static final int AFTER_ORDER_TYPE_REFUNDS = 2;//退货退款
    public static final int AFTER_ORDER_TYPE_RETURN_PRODUCTS = 3;//换货

    //售后状态
    public static final int AFTER_ORDER_STATE_APPLICATION_REFUNDS = 9;//申请退款
    /**
     * Review through cancel run 1 to 8, while the refund application state above is 9.
     */
    public static final int AFTER_ORDER_STATE_REVIEW = 1;//审核中
    public static final int AFTER_ORDER_STATE_AGREE = 2;//已同意
    public static final int AFTER_ORDER_STATE_REFUSE = 3;//已拒绝
    public static final int AFTER_ORDER_STATE_CUSTOMER_SEND = 4;//顾客已发货
    public static final int AFTER_ORDER_STATE_SALE_RECEIVED = 5;//卖家已收货
    public static final int AFTER_ORDER_STATE_SALE_CHANGE_SEND = 6;//换货卖家已发货
    public static final int AFTER_ORDER_STATE_DEAL = 7;//申请完成
    public static final int AFTER_ORDER_STATE_CANCEL = 8;//取消申请

    //售后操作行为
    public static final int AFTER_ORDER_OPERATE_APPLICATION = 0;//买家申请退款
    /**
     * Operation codes run 0 to 5 and start at 0, unlike the after-sale state codes, which start at
     * 1.
     */
    public static final int AFTER_ORDER_OPERATE_EDIT = 1;//买家修改申请
    public static final int AFTER_ORDER_OPERATE_AGREE = 2;//卖家同意退款
    public static final int AFTER_ORDER_OPERATE_REFUSE = 3;//卖家拒绝退款
    public static final int AFTER_ORDER_OPERATE_CANCEL = 4;//买家取消申请
    public static final int AFTER_ORDER_OPERATE_DEAL = 5;//退款完成
}
