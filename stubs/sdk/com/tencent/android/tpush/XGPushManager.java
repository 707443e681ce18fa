// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written for this app from its
// callers. It is not the SDK's code.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Device registration for push messages. There is no push server here: the device token is made on
 * this device (a random UUID kept in the app's preferences) and handed to the callback at once, on
 * the caller's thread.
 */
public class XGPushManager {

    private static final String PREFS = "xg_push_stand_in";
    private static final String KEY_TOKEN = "token";

    /**
     * Registers this device and passes its token to callback.onSuccess.
     */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        callback.onSuccess(getOrCreateToken(context), 0);
    }

    /**
     * Registers this device for the given account. The account does not change the token.
     */
    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        callback.onSuccess(getOrCreateToken(context), 0);
    }

    /**
     * Tags this device on the push server. Without a push server there is nothing to tag.
     */
    public static void setTag(Context context, String tag) {
    }

    /**
     * Unregisters this device: its token is dropped, so the next registration gets a new one.
     */
    public static void unregisterPush(Context context) {
        prefs(context).edit().remove(KEY_TOKEN).apply();
    }

    private static String getOrCreateToken(Context context) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
