/*
 * The logged-in merchant user as parsed from the login reply, holding the ids and session token
 * that requests send. Most fields are read-only. teaBeans, balance, payPassword, pushToken and the
 * two local flags can be changed in place on the kept object. The logo bitmap sits beside the
 * parsed fields and is not part of the JSON.
 */
package com.dradalia.entity;

import android.graphics.Bitmap;

import java.util.List;

/**
 * The logged-in merchant user, filled by Gson from the login reply's data and kept in the session.
 */
public class UserInfo {
    private int id;
    /**
     * MerchantNoteFragment sends id as merchantUserId and merchantId as merchantId with every note
     * request.
     */
    private int merchantId;
    /**
     * sysToken goes with each request as the session token; a stale value makes the server refuse,
     * which the fragment shows through the reply's info text.
     */
    private String sysToken;
    /**
     * isService is an int that the note requests send as userType.
     */
    private int isService;
    private String account;
    private String name;
    private String sex;
    private String phone;
    private String merchantName;
    private String merchantLogo;
    private int teaBeans;
    private double balance;
    private String payPassword;
    /**
     * pushToken has a setter but no getter in this class.
     */
    private String pushToken;
    private boolean localLogo;
    private boolean localMerchant;
    private List<String> merchantList;
    /** Not stored: Gson skips transient fields. */
    private transient Bitmap logo;

    public int getId() {
        return id;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public String getSysToken() {
        return sysToken;
    }

    public int getIsService() {
        return isService;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public int getTeaBeans() {
        return teaBeans;
    }

    public void setTeaBeans(int teaBeans) {
        this.teaBeans = teaBeans;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public boolean isLocalLogo() {
        return localLogo;
    }

    public void setLocalLogo(boolean localLogo) {
        this.localLogo = localLogo;
    }

    public boolean isLocalMerchant() {
        return localMerchant;
    }

    public void setLocalMerchant(boolean localMerchant) {
        this.localMerchant = localMerchant;
    }

    public List<String> getMerchantList() {
        return merchantList;
    }

    /**
     * A Gson-built UserInfo returns null here, and no member of this class assigns it.
     */
    public Bitmap getLogo() {
        return logo;
    }
}
