/*
 * Process-wide setup and push-token holder. onCreate stores the instance in a static field, wires
 * the global utilities and request manager, builds a version string and a web user-agent string
 * from it, starts the sharing SDK and crash handler, creates two directories with mode 777, and
 * starts the XG push service. Both register methods are asynchronous, and each writes the token
 * from a successful XG callback into mPushToken. getToken reads that field, which stays empty
 * until a callback succeeds.
 */
package com.dradalia;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.dradalia.constant.FileConstant;
import com.dradalia.manager.RequestManager;
import com.dradalia.util.CrashHandler;
import com.dradalia.util.FileManager;
import com.dradalia.util.GlobalUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

public class Myapplication extends Application {
    /**
     * Set in onCreate, so getApp returns null to any code that runs before the framework creates
     * the application.
     */
    public static Myapplication app;
    private String appVersionStr;
    private String webviewUserAgentStr;


    public static Myapplication getApp() {
        return app;
    }

    public String getAppVersionStr() {
        return appVersionStr;
    }

    public String getUserAgentStr() {
        return webviewUserAgentStr;
    }

    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup calls so that code they run can already reach the
        // instance through getApp.
        app = this;
        // 设置上下文
        GlobalUtil.setApplication(this);
        RequestManager.init(this);

        int appVerCode = GlobalUtil.getAppVersionCode(getApplicationContext());
        String appVerName = GlobalUtil.getAppVersionName(getApplicationContext());
        // Name, then code: for example, version name 1.4 with code 6 gives 1.4.6.
        appVersionStr = appVerName + "." + appVerCode;

        // Must follow the version string, since getAppVersionStr is appended after the fixed
        // browser-style prefix and the app marker.
        webviewUserAgentStr = "Mozilla/5.0 (Linux; U; Android 4.1.1; zh-cn; HM 1SC Build/JLS36C) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30 dradalia/" + getAppVersionStr();

        ShareSDK.initSDK(this);
        ShareSDK.initSDK(this, "SHARESDK_APP_KEY");

        // 初始化全局异常管理器
        CrashHandler.getInstance().init(this);

        // 创建文件夹
        FileManager.createDir(FileConstant.CRM_DIR);
        // The mode is changed only after the directory is created, so the path exists when the
        // change is applied.
        FileManager.changeMod("777", FileConstant.CRM_DIR);

        FileManager.createDir(FileConstant.FILE_IMAGE_DIR);
        FileManager.changeMod("777", FileConstant.FILE_IMAGE_DIR);

        // A failure to start the push service is caught and printed, so application startup still
        // completes.
        try {
            Intent service = new Intent(GlobalUtil.getApplication(), XGPushService.class);
            GlobalUtil.getApplication().startService(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwritten by every successful callback from either register method, with no check of which
     * call it came from.
     */
    public String mPushToken = "";

    public String getToken() {
        return mPushToken;
    }


    // 注册推送并保存返回的token
    public void registerPushtoGetToken() {
        // The callback runs later, so calling getToken right after this returns the previous
        // value.
        XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.i("xg_push", "注册成功GetToken:" + data);
                // The cast expects the callback data to be a String.
                mPushToken = (String) data;
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.e("xg_push", "注册失败GetToken:" + msg);
            }
        });
        // 设置标签
        XGPushManager.setTag(getApplicationContext(), "");
    }

    /**
     * The stored mPushToken is left unchanged, so getToken still returns the last token after
     * unregistering.
     */
    public void cancelPush() {
        XGPushManager.unregisterPush(getApplicationContext());
        return;
    }

    /**
     * Registers under the given account id and uses the same id as the device tag; a success
     * stores the token just as the tokenless variant does.
     */
    public void registerPush(String id) {
        XGPushManager.registerPush(getApplicationContext(), id, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.i("xg_push", "注册成功Push:" + data);
                mPushToken = (String) data;
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                try {
                    Log.e("xg_push", "注册失败Push:" + msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 设置标签
        XGPushManager.setTag(getApplicationContext(), id);
    }
}
