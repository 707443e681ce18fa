/*
 * Integer codes for bank transfer kinds, account owners, customer bank type and wallet income or
 * spending sources; the value 1 appears in two groups.
 */
package com.dradalia.constant;

public class WalletConstent {
    public static final int BANK_IS_PRIVATE=0;//对私转账
    public static final int BANK_IS_PUBLIC=1;//对公转账
    public static final int BANK_MERCHANT=1;//商家银行账号
    public static final int BANK_FACTORY=2;//厂家银行账号

    public static final int BANK_TYPE_CUSTOMER=0;//顾客银行类型

    public static final int INCOME_SPEND_TYPE_ORDER=0;//出货单
    public static final int INCOME_SPEND_TYPE_STOCK_UP=1;//采购单
    public static final int INCOME_SPEND_TYPE_WITHDRAW=2;//提现
    public static final int INCOME_SPEND_TYPE_RECOMMEND=3;//店铺推荐
}
