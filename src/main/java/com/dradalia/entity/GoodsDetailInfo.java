/*
 * Plain data holder for a product's details and its edit form, passed between screens by Java
 * serialization. Server-side fields such as id, prices, stock, picture list and content have only
 * getters. The descriptive attributes, name, images, send location and purchase limit also have
 * setters, so the client can change them.
 */
package com.dradalia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情：the server's product detail (data of the product-detail request), and the goods
 * being edited in AddNewGoodsActivity / MoreSettingActivity, which pass it between them as a
 * Serializable extra.
 */
public class GoodsDetailInfo implements Serializable {
    /**
     * There is no setter, so an instance made with new keeps 0.
     */
    private int id;
    private String name;// 商品名称
    private String thumbnail;// 缩略图 (上传后的 saveName)
    private String thumbnailStr;// 缩略图地址
    /**
     * pic is one comma-separated string and picList is a separate list. Nothing here keeps the two
     * in step, so calling setPic leaves picList as it was.
     */
    private String pic;// 商品图片，逗号分隔
    /**
     * There is no setter: only a deserialized copy, from the server reply or a Serializable extra,
     * carries a value.
     */
    private List<String> picList;// 商品图片地址
    private double price;// 出厂价
    private double salePrice;// 建议零售价
    /**
     * Stored as its own field; it is not derived here from price and salePrice.
     */
    private double commissionAmount;// 利润
    /**
     * The stock is read-only here, unlike limitCount.
     */
    private int quantity;// 库存
    private String content;// 商品详情 (HTML)
    private String spec;// 规格
    private String productionTime;// 生产日期
    private String expiryTime;// 保质期
    private String factoryPhone;// 厂家电话
    private String factoryAddress;// 厂家地址
    private String artNum;// 货号
    private String batchNum;// 批号
    private String pcNum;// 生产许可证编号
    private String psNum;// 产品标准号
    private String wt;// 净含量
    private String ingredients;// 配料表
    private String packagingType;// 包装方式
    private String brand;// 品牌
    private String fabricationProcess;// 工艺
    private String producingArea;// 产地
    private String packagingSize;// 包装规格
    private String level;// 等级
    private String textures;// 材质
    private String shape;// 形态
    private String saveMethod;// 储存方法
    /**
     * The send location is three separate strings (province, city, area), each set on its own.
     */
    private String sendProvince;// 发货地
    private String sendCity;
    private String sendArea;
    /**
     * Defaults to 0 when neither the reply nor the editor sets it, as Java does for int fields.
     */
    private int limitCount;// 限购数量

    /**
     * Fixes the version of the serialized form. With it fixed, adding or removing fields stays
     * compatible, and missing fields read back as defaults. Changing the number makes copies
     * written earlier fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnailStr() {
        return thumbnailStr;
    }

    public String getPic() {
        return pic;
    }

    /**
     * Expects the comma-joined names, e.g. "a.jpg,b.jpg". The string is stored unchanged and is
     * not split here.
     */
    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<String> getPicList() {
        return picList;
    }

    public double getPrice() {
        return price;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public double getCommissionAmount() {
        return commissionAmount;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getContent() {
        return content;
    }

    public String getSpec() {
        return spec;
    }

    public String getProductionTime() {
        return productionTime;
    }

    public String getExpiryTime() {
        return expiryTime;
    }

    public String getFactoryPhone() {
        return factoryPhone;
    }

    public String getFactoryAddress() {
        return factoryAddress;
    }

    public String getArtNum() {
        return artNum;
    }

    public void setArtNum(String artNum) {
        this.artNum = artNum;
    }

    public String getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(String batchNum) {
        this.batchNum = batchNum;
    }

    public String getPcNum() {
        return pcNum;
    }

    public void setPcNum(String pcNum) {
        this.pcNum = pcNum;
    }

    public String getPsNum() {
        return psNum;
    }

    public void setPsNum(String psNum) {
        this.psNum = psNum;
    }

    public String getWt() {
        return wt;
    }

    public void setWt(String wt) {
        this.wt = wt;
    }

    public String getIngredients() {
        return ingredients;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public String getPackagingType() {
        return packagingType;
    }

    public void setPackagingType(String packagingType) {
        this.packagingType = packagingType;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getFabricationProcess() {
        return fabricationProcess;
    }

    public void setFabricationProcess(String fabricationProcess) {
        this.fabricationProcess = fabricationProcess;
    }

    public String getProducingArea() {
        return producingArea;
    }

    public void setProducingArea(String producingArea) {
        this.producingArea = producingArea;
    }

    public String getPackagingSize() {
        return packagingSize;
    }

    public void setPackagingSize(String packagingSize) {
        this.packagingSize = packagingSize;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTextures() {
        return textures;
    }

    public void setTextures(String textures) {
        this.textures = textures;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getSaveMethod() {
        return saveMethod;
    }

    public void setSaveMethod(String saveMethod) {
        this.saveMethod = saveMethod;
    }

    public String getSendProvince() {
        return sendProvince;
    }

    public void setSendProvince(String sendProvince) {
        this.sendProvince = sendProvince;
    }

    public String getSendCity() {
        return sendCity;
    }

    public void setSendCity(String sendCity) {
        this.sendCity = sendCity;
    }

    public String getSendArea() {
        return sendArea;
    }

    public void setSendArea(String sendArea) {
        this.sendArea = sendArea;
    }

    public int getLimitCount() {
        return limitCount;
    }

    /**
     * Stores any int as given, including 0 or negative values; no range is checked here.
     */
    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }
}
