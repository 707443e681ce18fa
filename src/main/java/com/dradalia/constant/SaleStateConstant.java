/*
 * Holds two sale state codes, 0 for normal and 1 for frozen.
 */
package com.dradalia.constant;

public class SaleStateConstant {
    public final static int NORMAL_STATE = 0;
    public final static int FREEZE_STATE = 1;
}
