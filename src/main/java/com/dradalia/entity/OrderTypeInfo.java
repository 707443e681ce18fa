/*
 * Pairs an order type's name with an int for its image, both stored exactly as given. The
 * no-argument constructor leaves the name null and the image 0 until the setters run.
 */
package com.dradalia.entity;

public class OrderTypeInfo {
    private String orderTypeName; //订单类型名称
    private int orderTypeImage; //订单类型显示图片

    public OrderTypeInfo() { }

    public OrderTypeInfo(String orderTypeName, int orderTypeImage) {
        this.orderTypeName = orderTypeName;
        this.orderTypeImage = orderTypeImage;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }

    public void setOrderTypeName(String orderTypeName) {
        this.orderTypeName = orderTypeName;
    }

    public int getOrderTypeImage() {
        return orderTypeImage;
    }

    public void setOrderTypeImage(int orderTypeImage) {
        this.orderTypeImage = orderTypeImage;
    }
}
