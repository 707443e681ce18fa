/*
 * Records uncaught exceptions for the whole app. init must be called once with a context: it keeps
 * the application context and the previous default handler, then installs this handler in its
 * place. On a crash, a log with the time, app version, device and thread is written first. The
 * exception then goes to the previous handler, or the process is killed when there was none.
 */
package com.dradalia.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.dradalia.constant.FileConstant;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Global handler for uncaught exceptions: writes the stack trace to a crash_<time>.log file in
 * FileConstant.CRM_DIR when external storage is writable, then passes the exception on to the
 * handler that was installed before (which normally ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logging comes first because the else branch ends the process at once, and the earlier
        // handler may do the same.
        saveCrashInfo(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        // Without mounted external storage no log is written, but uncaughtException still forwards
        // the exception.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        // The timestamp only goes down to seconds, and FileWriter overwrites, so two crashes in
        // the same second share one file and the later one wins.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File dir = new File(FileConstant.CRM_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".log")));
            writer.println("time: " + time);
            writer.println("app: " + mContext.getPackageName() + " "
                    + GlobalUtil.getAppVersionName(mContext) + "." + GlobalUtil.getAppVersionCode(mContext));
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            writer.println("thread: " + thread.getName());
            writer.println();
            ex.printStackTrace(writer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
