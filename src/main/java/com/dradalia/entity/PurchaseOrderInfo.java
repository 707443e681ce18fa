package com.dradalia.entity;

import java.util.List;

/**
 * 进货 (stock-up) order of the merchant. state is also the row type of PurchaseOrderAdapter
 * (0 unpaid .. 5).
 */
public class PurchaseOrderInfo {
    private int id;
    private int state;
    private String stateStr;// 订单状态文字
    private String orderNumber;
    private String createtime;// 下单时间
    private String receiveName;// 收货人
    private String mobile;
    private String province;
    private String city;
    private String area;
    private String address;
    private String remark;// 留言
    private double freight;// 运费
    private float totalPrice;// 商品总额
    private double payPrice;// 实付
    private double preferential;// 优惠
    private int score;// 积分
    private String invoice;// 发票信息
    private String invoiceType;// 发票类型
    private List<PurchaseOrderGoodsInfo> itemList;
    private List<PurchaseOrderGoodsInfo> oiList;
    // A member's order (VipOrderInfoActivity) hands these on, as JSON, to OrderIncomDetailActivity.
    private double commissionAmount;
    private String userNickName;// 下单会员
    private String paytime;

    public int getId() {
        return id;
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

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getCreatetime() {
        return createtime;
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

    public String getRemark() {
        return remark;
    }

    public double getFreight() {
        return freight;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public double getPreferential() {
        return preferential;
    }

    public int getScore() {
        return score;
    }

    public String getInvoice() {
        return invoice;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public List<PurchaseOrderGoodsInfo> getItemList() {
        return itemList;
    }

    public List<PurchaseOrderGoodsInfo> getOiList() {
        return oiList;
    }

    /**
     * Entries with the same id are equal, so a list skips the rows that a reloaded page brings
     * again.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return id == ((PurchaseOrderInfo) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
