/*
 * Read-only record of one product in an after-sale order: its name, thumbnail, price and quantity.
 */
package com.dradalia.entity;

/**
 * 售后单中的一件商品。
 */
public class AfterOrderGoodsInfo {
    private String productName;
    private String productThumbnail;
    private double price;
    private int quantity;

    public String getProductName() {
        return productName;
    }

    public String getProductThumbnail() {
        return productThumbnail;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }
}
