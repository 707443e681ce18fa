/*
 * Read-only leaf category record, linked to its parent only by the id number in parentId.
 */
package com.dradalia.entity;

/**
 * 第三级商品分类，parentId 指向所属的第二级分类 (GoodsTypeSecond) 的 id。
 */
public class GoodsType {
    private int id;
    private String name;
    private String pic;// 分类图片
    private int parentId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getParentId() {
        return parentId;
    }
}
