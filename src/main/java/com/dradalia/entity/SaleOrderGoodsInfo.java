package com.dradalia.entity;

/**
 * One goods line of a SaleOrderInfo (its oiList).
 */
public class SaleOrderGoodsInfo {
    private int id;
    private String productName;
    /** Image URL. */
    private String productThumbnail;
    /** Unit price of the line (after any change). */
    private double modifyPrice;
    private int quantity;
    /** Price typed on the change-price screen; 0 while not changed. Not from the server. */
    private double chagePrice;

    public int getId() {
        return id;
    }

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

    public double getChagePrice() {
        return chagePrice;
    }

    public void setChagePrice(double chagePrice) {
        this.chagePrice = chagePrice;
    }
}
