/*
 * Downloads an APK named by intent extras to a file on a worker thread, then returns to the main
 * thread to open the installer or show a failure toast. A main-looper Handler carries the result
 * across threads. Each start stops itself with its own startId once its download is handled.
 */
package com.dradalia.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.dradalia.constant.FileConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK from the "apkUrl" extra to FileConstant.CRM_DIR/<apkVer>.apk on a worker
 * thread, then opens the system installer on it. Started by VersionUtils.
 */
public class DownloadService extends Service {

    /**
     * Bound to the main looper so the toast and startActivity after the download run on the UI
     * thread, not the worker.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The intent is guarded for null, and a start without a URL stops right away.
        final String apkUrl = intent == null ? null : intent.getStringExtra("apkUrl");
        String apkVer = intent == null ? null : intent.getStringExtra("apkVer");
        if (apkUrl == null || apkUrl.equals("")) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // An apkVer of "2.1" gives "2.1.apk" in CRM_DIR, and a missing version gives "app.apk".
        final File apkFile = new File(FileConstant.CRM_DIR, (apkVer == null ? "app" : apkVer) + ".apk");
        Toast.makeText(this, "正在下载新版本…", Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(apkUrl, apkFile);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            install(apkFile);
                        } else {
                            Toast.makeText(DownloadService.this, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                        // stopSelf(startId) only stops the service if no newer start has come in,
                        // so an overlapping download keeps it alive.
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    private boolean download(String apkUrl, File apkFile) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = apkFile.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            // Any status other than 200 counts as failure, and the finally block still
            // disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = conn.getInputStream();
            // A file left by an earlier download of the same version is overwritten.
            out = new FileOutputStream(apkFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void install(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // The activity is started from a Service context, which has no task of its own, so a new
        // task is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            // From Android 7 a file:// Uri may not leave the app (FileUriExposedException), and the
            // manifest declares no FileProvider to share a content:// one instead.
            e.printStackTrace();
            Toast.makeText(this, "新版本已下载到" + apkFile.getPath() + "，请手动安装", Toast.LENGTH_LONG).show();
        }
    }
}
