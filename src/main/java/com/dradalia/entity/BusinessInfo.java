/*
 * Read-only record of one referred merchant as the server sends it. The address is split into
 * province, city, area and a detail line, and the photo lists hold image addresses. Equality and
 * hashCode use only the id.
 */
package com.dradalia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 引荐的商户：店名、负责人、联系人及电话、地址、审核状态，以及店铺照片 picList 和
 * 营业执照照片 openPicList（图片地址）。
 */
public class BusinessInfo implements Serializable {
    /**
     * No getter exposes the id. Only equals and hashCode use it, and records with the same id
     * count as one record even if other fields differ.
     */
    private int id;
    private String name;//店名
    private String createtime;//引荐时间
    private String manager;//负责人
    private String province;
    private String city;
    private String area;
    private String address;//详细地址
    private String ofter;//联系人
    private String oftenPhone;//联系电话
    private String stateStr;//审核状态
    private List<String> picList;//店铺照片
    private List<String> openPicList;//营业执照照片

    public String getName() {
        return name;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getManager() {
        return manager;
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

    public String getOfter() {
        return ofter;
    }

    public String getOftenPhone() {
        return oftenPhone;
    }

    public String getStateStr() {
        return stateStr;
    }

    public List<String> getPicList() {
        return picList;
    }

    public List<String> getOpenPicList() {
        return openPicList;
    }

    /**
     * 同一个引荐记录以 id 判断。
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BusinessInfo that = (BusinessInfo) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Matches equals, so HashSet and HashMap treat records with the same id as one key.
        return id;
    }
}
