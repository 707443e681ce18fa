/*
 * Holds three after-sale counters as plain ints: exchanges, return-only cases and refund-only
 * cases. Each stays 0 until its setter runs. No total is kept, so callers must add the three
 * themselves.
 */
package com.dradalia.entity;

/**
 * 此类用于统计所有售后订单数量
 */
public class AfterOrderCont {
    private int exchangeGoodsCount;//换货数量
    private int goodsMoneyCount;//仅退货数量
    private int moneyCount;//仅退款数量

    public int getExchangeGoodsCount() {
        return exchangeGoodsCount;
    }

    public void setExchangeGoodsCount(int exchangeGoodsCount) {
        this.exchangeGoodsCount = exchangeGoodsCount;
    }

    public int getGoodsMoneyCount() {
        return goodsMoneyCount;
    }

    public void setGoodsMoneyCount(int goodsMoneyCount) {
        this.goodsMoneyCount = goodsMoneyCount;
    }

    public int getMoneyCount() {
        return moneyCount;
    }

    public void setMoneyCount(int moneyCount) {
        this.moneyCount = moneyCount;
    }
}
