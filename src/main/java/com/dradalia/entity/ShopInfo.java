/*
 * The merchant's shop details, each a string read from the server, with getters only and no
 * equality beyond identity.
 */
package com.dradalia.entity;

/**
 * 店铺信息 (data of the get-merchant-info request).
 */
public class ShopInfo {
    private String logo;
    private String qrCode;// 店铺二维码
    private String name;
    private String province;
    private String city;
    private String area;
    private String address;
    private String manager;// 店长
    private String phone;
    /**
     * phone and oftenPhone are separate fields, and neither is checked for format here.
     */
    private String oftenPhone;
    /**
     * remark holds the shop introduction as HTML, so showing it as plain text would show the tags.
     */
    private String remark;// 店铺介绍 (HTML)

    public String getLogo() {
        return logo;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getName() {
        return name;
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

    public String getAddress() {
        return address;
    }

    public String getManager() {
        return manager;
    }

    public String getPhone() {
        return phone;
    }

    public String getOftenPhone() {
        return oftenPhone;
    }

    public String getRemark() {
        return remark;
    }
}
