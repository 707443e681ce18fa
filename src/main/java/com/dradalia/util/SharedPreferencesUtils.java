package com.dradalia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in named SharedPreferences files.
 */
public class SharedPreferencesUtils {

    private static SharedPreferencesUtils instance = null;
    private Context mContext;

    private SharedPreferencesUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static SharedPreferencesUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesUtils(context);
        }
        return instance;
    }

    private SharedPreferences getSP(String fileName) {
        return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored string, or "" when the key is missing
     */
    public String getStringSP(String fileName, String key) {
        return getSP(fileName).getString(key, "");
    }

    public void setSP(String fileName, String key, String value) {
        getSP(fileName).edit().putString(key, value).apply();
    }

    /**
     * @return the stored value, or false when the key is missing
     */
    public boolean getBooleanSP(String fileName, String key) {
        return getSP(fileName).getBoolean(key, false);
    }

    public void setBooleanSP(String fileName, String key, boolean value) {
        getSP(fileName).edit().putBoolean(key, value).apply();
    }
}
