package com.dradalia.entity;

import java.io.Serializable;

/**
 * One bargaining activity: the product it is for, its prices and dates, and the addresses of its
 * detail page and its edit page.
 */
public class BargainingInfo implements Serializable {
    private int id;
    private String productThumbnail;
    private String productName;
    private String price;
    private String saleProce;
    private int bargainCount;
    private String startDate;
    private String endDate;
    private String detailedUrl;
    private String activeDataUrl;

    public int getId() {
        return id;
    }

    public String getProductThumbnail() {
        return productThumbnail;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getSaleProce() {
        return saleProce;
    }

    public int getBargainCount() {
        return bargainCount;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDetailedUrl() {
        return detailedUrl;
    }

    public String getActiveDataUrl() {
        return activeDataUrl;
    }
}
