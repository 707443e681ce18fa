package com.dradalia.entity;

import com.dradalia.adapter.GoodsTypeAdapter;
import java.util.List;

/**
 * 第二级商品分类，parentId 指向所属的第一级分类的 id。
 * thirdTypeList and adapter are filled on the client once the three levels are linked; the adapter
 * is transient, so Gson neither reads nor writes it.
 */
public class GoodsTypeSecond {
    private int id;
    private String name;
    private String pic;
    private int parentId;
    private List<GoodsType> thirdTypeList;// 该分类下的第三级分类
    private transient GoodsTypeAdapter adapter;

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

    public List<GoodsType> getThirdTypeList() {
        return thirdTypeList;
    }

    public void setThirdTypeList(List<GoodsType> thirdTypeList) {
        this.thirdTypeList = thirdTypeList;
    }

    public GoodsTypeAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(GoodsTypeAdapter adapter) {
        this.adapter = adapter;
    }
}
