package com.dradalia.constant;

public class ProductManagerConstant {
    public static final int LIST_TYPE_ON_SALE = 0;//上架商品
    public static final int LIST_TYPE_RECOMMEND = 1;//推荐商品
    public static final int LIST_TYPE_HOT = 2;//热销商品
    public static final int LIST_TYPE_OFF = 3;//下架商品
    public static final int RECOMMEND_TYPE_SHOP_RECOMMEND = 0;//-- 推荐类别 0 店铺推荐
    public static final int RECOMMEND_TYPE_HOT_RECOMMEND = 1;//-- 推荐类别 1 热卖推荐

    public static final int CANCEL_RECOMMEND = 0;//取消推荐
    public static final int SET_RECOMMEND = 1;//设置为推荐

    /**
     * Shelf flag is 1 for on and 0 for off. This is separate from the list type codes, where
     * off-shelf is 3.
     */
    public static final int PRODUCT_ON = 1;//上架
    public static final int PRODUCT_OFF = 0;//下架

    /**
     * These are flag values, not type codes, and both are 1.
     */
    public static final int IS_HOT = 1;//是否热销商品
    public static final int IS_SHOP_RECOMMEND = 1;//设置为推荐
}
