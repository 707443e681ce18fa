/*
 * A salesperson with account, contact data, commission rate, frozen state, role, creation time and
 * sales total, read only through getters.
 */
package com.dradalia.entity;

/**
 * 销售人员（茶艺师）。state：0 正常，1 冻结。
 */
public class SalesInfo {
    private int id;
    private String name;//姓名
    private String account;//账号
    private String phone;//电话
    private String sex;//性别
    /**
     * percentage is a double read as sent; nothing here converts it between a fraction and a
     * percent.
     */
    private double percentage;//提成比例
    private int state;//0正常 1冻结
    private String roleName;//角色名称
    private String createtime;//创建时间
    /**
     * performanceSum is read as sent and is not summed from orders here.
     */
    private double performanceSum;//业绩总额

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }

    public String getPhone() {
        return phone;
    }

    public double getPercentage() {
        return percentage;
    }

    public int getState() {
        return state;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getSex() {
        return sex;
    }

    public String getCreatetime() {
        return createtime;
    }

    public double getPerformanceSum() {
        return performanceSum;
    }

    /**
     * 同一个销售人员以 id 判断。
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SalesInfo salesInfo = (SalesInfo) o;
        return id == salesInfo.id;
    }

    /**
     * With equals and hashCode both on id, a list's contains matches a salesperson by id even when
     * the row is reloaded with, for example, a new performanceSum.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
