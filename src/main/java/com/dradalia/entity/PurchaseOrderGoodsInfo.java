/*
 * One goods line of a purchase order, filled only by parsing and read through getters: product
 * name, thumbnail, unit price and quantity.
 */
package com.dradalia.entity;

/**
 * 进货订单中的一件商品。
 */
public class PurchaseOrderGoodsInfo {
    private String productName;
    private String productThumbnail;
    private double modifyPrice;// 单价
    private int quantity;// 数量

    public String getProductName() {
        return productName;
    }

    public String getProductThumbnail() {
        return productThumbnail;
    }

    public double getModifyPrice() {
        return modifyPrice;
    }

    public int getQuantity() {
        return quantity;
    }
}
