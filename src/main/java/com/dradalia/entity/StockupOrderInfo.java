/*
 * A stock-up order waiting for confirmation: its goods, their total, the freight, the orderKey it
 * is submitted with, and the delivery address. The no-argument constructor serves JSON parsing.
 * The six-argument constructor fills only the address, which leaves orderKey and itemList null and
 * both totals zero. The address setters let a newly picked address replace the one that came with
 * the order.
 */
package com.dradalia.entity;

import java.util.List;

/**
 * A stock-up order waiting for confirmation (data of the confirm-order request): the goods, their
 * total, the freight, the key to submit it with, and the delivery address. StockUpAddressAddActivity
 * also builds one holding only an address.
 */
public class StockupOrderInfo {
    private String orderKey;
    /**
     * totalPrice is a float while freight is a double, so adding them widens the result to double.
     */
    private float totalPrice;// 商品总额
    private double freight;// 运费
    private List<StockupOrderGoodsInfo> itemList;
    private String name;// 收货人
    private String phone;
    private String province;
    private String city;
    private String area;
    private String address;// 详细地址

    public StockupOrderInfo() {
    }

    /**
     * The parameters come in alphabetical order (address, area, city, name, phone, province), not
     * in form order. They are all Strings, so a call with two of them swapped still compiles, and
     * callers must follow this exact order.
     */
    public StockupOrderInfo(String address, String area, String city, String name, String phone,
                            String province) {
        this.address = address;
        this.area = area;
        this.city = city;
        this.name = name;
        this.phone = phone;
        this.province = province;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public double getFreight() {
        return freight;
    }

    /**
     * Of the order's own data, only freight can be changed; orderKey, totalPrice and itemList have
     * getters only.
     */
    public void setFreight(double freight) {
        this.freight = freight;
    }

    public List<StockupOrderGoodsInfo> getItemList() {
        return itemList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
