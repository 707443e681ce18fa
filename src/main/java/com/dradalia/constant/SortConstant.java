/*
 * Sort field codes 0 to 2 pair with a separate direction code, 0 forward or 1 reverse.
 */
package com.dradalia.constant;

/**
 * 排序类型参数
 */
public class SortConstant {
    public static final int SORT_NUM_ADD_TIME = 0;//添加时间
    public static final int SORT_NUM_SALES = 1;//销量
    public static final int SORT_NUM_PRICE = 2;//价格

    public static final int POSITIVE_SEQUENCE = 0;//顺序
    public static final int REVERSE_ORDER = 1;//逆序
}
