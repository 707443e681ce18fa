/*
 * Carries one product's data as a Serializable bean, with a getter and setter per field and no
 * logic beyond storing values. The ten-argument constructor fills the core stock and price fields.
 * Every other field, such as state, flags, thumbnail, commission and purchase data, keeps its
 * default until a setter runs. The selection flag has two accessor pairs over one field, and the
 * sale price is stored as a float but read as a double.
 */
package com.dradalia.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's members. Adding or
 * removing fields changes it, and older serialized copies no longer read back.
 */
public class ProductsInfo implements Serializable {
    private String createtime;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    private String factoryName;
    private int id;
    private int merchantQuantity;//商家待入库商品数量
    private String name;
    private double price;
    private int factoryQuantity;
    private float salePrice;//销售价格
    private int sales;
    /**
     * thumbnailStr is set by the constructor, while thumbnail is set only through setThumbnail.
     * They are separate fields and neither fills the other.
     */
    private String thumbnailStr;//商品图片
    private int weight;
    private String thumbnail;//商品图片

    private int state;
    private String stateStr;

    /**
     * isDel, onsale, isHot, isShopRecommend and isRecommend are plain ints with no range check, so
     * any int value is stored as given.
     */
    private int isDel;
    private float commissionAmount;
    private int onsale;
    /**
     * Read and written by both isSelected/setSelected and getIsSelected/setIsSelected, so each
     * pair sees the other's changes.
     */
    private boolean isSelected;

    /*客户购买个数*/
    private int purchaseNumber;

    private int isHot;
    private int isShopRecommend;
    private int isRecommend;
    private String merchantAddTime;
    private int merchantSaleCount;
    private int purchaseId;

    /**
     * Fields not named here keep Java defaults: 0 for ints and floats, null for strings, and false
     * for isSelected.
     */
    public ProductsInfo(String factoryName, int id, int merchantQuantity, String name, double price, int factoryQuantity, float salePrice, int sales, String thumbnailStr, int weight) {
        this.factoryName = factoryName;
        this.id = id;
        this.merchantQuantity = merchantQuantity;
        this.name = name;
        this.price = price;
        this.factoryQuantity = factoryQuantity;
        this.salePrice = salePrice;
        this.sales = sales;
        this.thumbnailStr = thumbnailStr;
        this.weight = weight;
    }

    public void setOnsale(int onsale) {
        this.onsale = onsale;
    }

    public int getOnsale() {
        return onsale;
    }

    public float getCommissionAmount() {
        return commissionAmount;
    }

    public void setCommissionAmount(float commissionAmount) {
        this.commissionAmount = commissionAmount;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public int getPurchaseNumber() {
        return purchaseNumber;
    }

    public void setPurchaseNumber(int purchaseNumber) {
        this.purchaseNumber = purchaseNumber;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getIsShopRecommend() {
        return isShopRecommend;
    }

    public void setIsShopRecommend(int isShopRecommend) {
        this.isShopRecommend = isShopRecommend;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getMerchantAddTime() {
        return merchantAddTime;
    }

    public void setMerchantAddTime(String merchantAddTime) {
        this.merchantAddTime = merchantAddTime;
    }

    public int getMerchantSaleCount() {
        return merchantSaleCount;
    }

    public void setMerchantSaleCount(int merchantSaleCount) {
        this.merchantSaleCount = merchantSaleCount;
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

    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMerchantQuantity() {
        return merchantQuantity;
    }

    public void setMerchantQuantity(int merchantQuantity) {
        this.merchantQuantity = merchantQuantity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getFactoryQuantity() {
        return factoryQuantity;
    }

    public void setFactoryQuantity(int factoryQuantity) {
        this.factoryQuantity = factoryQuantity;
    }

    /**
     * Widens the float field to double, so a stored 19.9f reads back as 19.899999618530273 rather
     * than 19.9.
     */
    public double getSalePrice() {
        return salePrice;
    }

    /**
     * Takes a float, so a caller holding a double price must narrow it before storing.
     */
    public void setSalePrice(float salePrice) {
        this.salePrice = salePrice;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public String getThumbnailStr() {
        return thumbnailStr;
    }

    public void setThumbnailStr(String thumbnailStr) {
        this.thumbnailStr = thumbnailStr;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    public int getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(int purchaseId) {
        this.purchaseId = purchaseId;
    }
}
