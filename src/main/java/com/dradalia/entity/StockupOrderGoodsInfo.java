/*
 * One goods line of a stock-up order still waiting for confirmation, keyed by productId, with
 * name, picture, original price and quantity, all read-only after parsing.
 */
package com.dradalia.entity;

/**
 * 待确认的备货订单中的一件商品。
 */
public class StockupOrderGoodsInfo {
    private int productId;
    private String productName;
    private String productPic;
    private double originalPrice;
    private int quantity;

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPic() {
        return productPic;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public int getQuantity() {
        return quantity;
    }
}
