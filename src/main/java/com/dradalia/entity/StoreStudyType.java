/*
 * A study-video category with id and name; subVideoType holds its child categories and is of this
 * same class.
 */
package com.dradalia.entity;

import java.util.List;

/**
 * 学习视频的类型；一级类型带有它的二级类型列表 subVideoType。
 */
public class StoreStudyType {
    private int id;
    private String name;//类型名称
    private List<StoreStudyType> subVideoType;//二级类型

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<StoreStudyType> getSubVideoType() {
        return subVideoType;
    }
}
