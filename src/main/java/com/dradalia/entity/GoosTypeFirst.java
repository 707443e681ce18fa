package com.dradalia.entity;

import java.util.List;

/**
 * 第一级商品分类。secondTypewList is filled on the client with the second-level types whose
 * parentId is this id.
 */
public class GoosTypeFirst {
    private int id;
    private String name;
    private String pic;
    private List<GoodsTypeSecond> secondTypewList;// 该分类下的第二级分类

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public List<GoodsTypeSecond> getSecondTypewList() {
        return secondTypewList;
    }

    public void setSecondTypewList(List<GoodsTypeSecond> secondTypewList) {
        this.secondTypewList = secondTypewList;
    }
}
