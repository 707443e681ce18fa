/*
 * Holds the same product fields as a plain bean and can pass through an Android Parcel. Only ten
 * fields travel: writeToParcel writes them, and CREATOR reads them back in the same order straight
 * into the ten-argument constructor. Every other field, including createtime, thumbnail, state,
 * the flags, commission, selection and purchase data, comes back at its default after unparceling.
 * The getters and setters only store and return values.
 */
package com.dradalia.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductsInfoList implements Parcelable {

    /**
     * Parameter order here must match the read order in createFromParcel, because the reads are
     * passed positionally.
     */
    public ProductsInfoList(String factoryName, int id, int merchantQuantity, String name, double price, int factoryQuantity, float salePrice, int sales, String thumbnailStr, int weight) {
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

    /**
     * Java evaluates arguments left to right, so the reads run in this order: string, int, int,
     * string, double, int, float, int, string, int. That matches writeToParcel one for one. Any
     * change in type or order would read later values into the wrong fields.
     */
    public static final Creator<ProductsInfoList> CREATOR = new Creator<ProductsInfoList>() {
        @Override
        public ProductsInfoList createFromParcel(Parcel in) {
            return new ProductsInfoList(in.readString(), in.readInt(), in.readInt(), in.readString(), in.readDouble(), in.readInt(), in.readFloat(), in.readInt(), in.readString(), in.readInt());
        }

        // Creates an array of the requested size, filled with nulls, for reading arrays of this
        // type from a Parcel.
        @Override
        public ProductsInfoList[] newArray(int size) {
            return new ProductsInfoList[size];
        }
    };

    /**
     * Not written to the parcel, so it is null on any copy rebuilt by CREATOR.
     */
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
    private String thumbnailStr;//商品图片
    private int weight;
    /**
     * Separate from thumbnailStr and not parceled, so only thumbnailStr survives a round trip.
     */
    private String thumbnail;//商品图片

    private int state;
    private String stateStr;

    private int isDel;
    private float commissionAmount;
    private int onsale;
    /**
     * Both accessor pairs for the selection flag share this field. It is not parceled, so it comes
     * back false.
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
     * Widens the float to double, e.g. 19.9f reads back as 19.899999618530273.
     */
    public double getSalePrice() {
        return salePrice;
    }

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

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    // Written in the same order that CREATOR reads the fields back
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(factoryName);
        parcel.writeInt(id);
        parcel.writeInt(merchantQuantity);
        parcel.writeString(name);
        parcel.writeDouble(price);
        parcel.writeInt(factoryQuantity);
        // Written as a float to match readFloat, so the value keeps its exact float bits through
        // the parcel.
        parcel.writeFloat(salePrice);
        parcel.writeInt(sales);
        parcel.writeString(thumbnailStr);
        // Ten values are written. Parceling another field needs a write here, a read at the same
        // position in createFromParcel, and a constructor parameter to receive it.
        parcel.writeInt(weight);

    }
}
