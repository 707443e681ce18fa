// Stand-in for ShareSDK (cn.sharesdk), written for this app from its callers. It is not the SDK's
// code.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Start-up of the share library. There is no share service behind this stand-in, so there is
 * nothing to set up.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void initSDK(Context context, String appKey) {
    }
}
