/*
 * Keeps the logged-in user, a default bank card, a login flag and free key-value strings in one
 * preferences file named "dradalia", behind a lazily built singleton wrapping
 * SharedPreferencesUtils. Objects are written as Gson JSON strings and rebuilt from those strings
 * on read. getInstance must be called before any other method, since it is what gives the
 * singleton its preferences helper.
 */
package com.dradalia.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.entity.BankCardInfo;
import com.dradalia.entity.UserInfo;

/**
 * 对sharedpreferences 进行封装工具类：其实为保存当前用户的登录状态
 */
public class SessionUtils {
    
    private static SessionUtils instance = null;
    private static final String xmlFileName = "dradalia";
    private SharedPreferencesUtils sharedPreferencesUtils;

    /**
     * The Context is used only by the first call that finds the helper unset; later calls return
     * the same instance and ignore their context.
     */
    public static SessionUtils getInstance(Context context) {
        if(instance == null) {
            instance = new SessionUtils();
        }
        if(instance.sharedPreferencesUtils == null) {
            instance.sharedPreferencesUtils = SharedPreferencesUtils.getInstance(context);
        }
        return instance;
    }

    
    /**
     * 获取登陆用户
     * @return UserInfo
     */
    public UserInfo getLoginUserInfo() {

        String userInfoStr = instance.sharedPreferencesUtils.getStringSP(xmlFileName, "login_user");
        Gson gson = new Gson();
        // If the stored string is null, Gson returns null here rather than an empty UserInfo.
        return gson.fromJson(userInfoStr, UserInfo.class);

    }
    
    /**
     * 保存登陆用户
     * @param userInfo
     */
    public void saveLoginUserInfo(UserInfo userInfo) {

        Gson gson = new Gson();
        instance.sharedPreferencesUtils.setSP(xmlFileName, "login_user", gson.toJson(userInfo));

    }
    
    /**
     * 保存默认银行卡
     * @param bankcardIfo
     */
    public void saveDefaultBankCard(BankCardInfo bankcardIfo) {

        // serializeNulls writes null fields as JSON null instead of leaving them out of the stored
        // string.
        Gson gson = new GsonBuilder().serializeNulls().create();
        instance.sharedPreferencesUtils.setSP(xmlFileName, "default_bankCard", gson.toJson(bankcardIfo));

    }
    
    /**
     * 获取默认银行卡
     * @return BankCardInfo
     */
    public BankCardInfo getDefaultBankCard() {

        String bankCardInfoStr = instance.sharedPreferencesUtils.getStringSP(xmlFileName, "default_bankCard");
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.fromJson(bankCardInfoStr, BankCardInfo.class);

    }
    
    /**
     * 保存登陆状态
     */
    public void saveLoginState() {
        // Only ever writes true; no method here clears the flag.
        instance.sharedPreferencesUtils.setBooleanSP(xmlFileName, "open", true);
    }
    
    /**
     * 获取用户登陆状态
     */
    public boolean getLoginState() {
        boolean xmlStr = instance.sharedPreferencesUtils.getBooleanSP(xmlFileName, "open");
        return xmlStr;
    }
    
    /**
     * 存储一个键值，根据key获取value
     * @param key
     * @param value
     */
    public void saveKeyValue(String key , String value){
        // Shares the file with the fixed keys, so passing "login_user", "default_bankCard" or
        // "open" as key overwrites that entry.
        instance.sharedPreferencesUtils.setSP(xmlFileName, key, value);
    }
    
    public String getValue(String key){
        return instance.sharedPreferencesUtils.getStringSP(xmlFileName, key);
    }


}
