package com.dradalia.entity;

import java.util.List;

/**
 * One step in the history of an after-sale case. orderAfterType is the case kind (1 退款,
 * 2 退货退款, 3 换货), type the step (0-5); merchantId is 0 when the buyer took the step.
 */
public class AfterOrderOperate {
    private int orderAfterId;// 售后单 id
    private int orderAfterType;
    private int type;
    private int merchantId;
    private String merchantLogo;// 头像
    private String createtime;
    private String afterNumber;
    private double price;// 退款金额
    private String reason;
    private String reasonably;// 拒绝原因
    private String remark;
    private List<String> afterPicList;
    private String logisticsName;
    private String logisticsNo;
    private String receiveName;
    private String mobile;
    private String address;

    public int getOrderAfterId() {
        return orderAfterId;
    }

    public int getOrderAfterType() {
        return orderAfterType;
    }

    public int getType() {
        return type;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getAfterNumber() {
        return afterNumber;
    }

    public double getPrice() {
        return price;
    }

    public String getReason() {
        return reason;
    }

    public String getReasonably() {
        return reasonably;
    }

    public String getRemark() {
        return remark;
    }

    public List<String> getAfterPicList() {
        return afterPicList;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    /**
     * A step has no id of its own here: the same case, kind, step, side and time make the same
     * step, which keeps a repeated reply from listing a step twice.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AfterOrderOperate other = (AfterOrderOperate) o;
        return orderAfterId == other.orderAfterId && orderAfterType == other.orderAfterType
                && type == other.type && merchantId == other.merchantId
                && (createtime == null ? other.createtime == null : createtime.equals(other.createtime));
    }

    @Override
    public int hashCode() {
        int result = orderAfterId;
        result = 31 * result + type;
        result = 31 * result + merchantId;
        result = 31 * result + (createtime == null ? 0 : createtime.hashCode());
        return result;
    }
}
