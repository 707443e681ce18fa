package com.dradalia.entity;

/**
 * 订单中的一件商品 (OrderDetailInfo.goodsList)。
 */
public class GoodsInfo {
}
