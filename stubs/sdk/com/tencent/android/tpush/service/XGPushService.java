// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written for this app from its
// callers. It is not the SDK's code.
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service the application starts. With no push server to listen to, it only runs.
 */
public class XGPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
