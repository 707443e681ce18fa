/*
 * Carries a bank card between screens as a Parcelable. The protected constructor reads the fields
 * back in the order writeToParcel writes them, and CREATOR is the hook the platform uses to
 * rebuild the object. Equality and hashing use only the id.
 */
package com.dradalia.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 银行卡信息。商户绑定的卡由 id、deposit（开户银行）、bankName（开户支行）、number（卡号）、
 * bankAccount（持卡人）、bankLogo 描述；银行目录中的一项只有 name 和 logo。
 * 作为 Parcelable 在页面间传递，作为 JSON 保存为默认银行卡。
 */
public class BankCardInfo implements Parcelable {
    private int id;//银行卡id
    private String number;//卡号
    private String bankAccount;//持卡人
    private String bankName;//开户支行
    private String deposit;//开户银行
    private String bankLogo;//银行图标
    private String name;//银行目录：银行名称
    private String logo;//银行目录：银行图标
    /**
     * The only field with a setter. It is parcelled as one byte: 1 for true, 0 for false.
     */
    private boolean isDefault;//是否默认银行卡

    public BankCardInfo() {
    }

    /**
     * Must read exactly the types and order that writeToParcel writes. A new field has to go at
     * the same position in both methods, or every later field is read from the wrong place.
     */
    protected BankCardInfo(Parcel in) {
        id = in.readInt();
        number = in.readString();
        bankAccount = in.readString();
        bankName = in.readString();
        deposit = in.readString();
        bankLogo = in.readString();
        name = in.readString();
        logo = in.readString();
        isDefault = in.readByte() != 0;
    }

    public static final Creator<BankCardInfo> CREATOR = new Creator<BankCardInfo>() {
        @Override
        public BankCardInfo createFromParcel(Parcel in) {
            return new BankCardInfo(in);
        }

        @Override
        public BankCardInfo[] newArray(int size) {
            return new BankCardInfo[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public int describeContents() {
        // Nothing here holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(number);
        dest.writeString(bankAccount);
        dest.writeString(bankName);
        dest.writeString(deposit);
        dest.writeString(bankLogo);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeByte((byte) (isDefault ? 1 : 0));
    }

    /**
     * 同一张卡以 id 判断。
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BankCardInfo that = (BankCardInfo) o;
        // An entry whose id was never set keeps 0, so all such entries, such as bank catalog
        // items, compare equal to each other.
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
