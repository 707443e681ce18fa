package com.dradalia.entity;

/**
 * One receive or use record of a coupon: who, when and how many.
 */
public class CouponRecordInfo {
    private int count;
    private String date;
    private String userName;

    public int getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The coupon use screens skip a record already listed, so two records are equal when user,
     * date and count all match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CouponRecordInfo)) {
            return false;
        }
        CouponRecordInfo other = (CouponRecordInfo) o;
        return count == other.count
                && (date == null ? other.date == null : date.equals(other.date))
                && (userName == null ? other.userName == null : userName.equals(other.userName));
    }

    @Override
    public int hashCode() {
        int result = count;
        result = 31 * result + (date == null ? 0 : date.hashCode());
        result = 31 * result + (userName == null ? 0 : userName.hashCode());
        return result;
    }
}
