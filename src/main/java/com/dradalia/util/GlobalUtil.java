/*
 * Keeps process-wide static references to the current Activity and the Application, reads the
 * app's version from PackageManager and handles forced logout. isExit inspects a JSON server
 * reply; when the reply reports failure with the logged-in-elsewhere message, it calls Exit. Exit
 * opens LoginActivity with an exit flag and unregisters push for the application context.
 * setDialog offers the same logout behind a confirmation dialog. setmActivity must be called
 * before any path that reaches Exit or setDialog, because both go through the stored Activity.
 */
package com.dradalia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dradalia.activity.LoginActivity;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalUtil {
	// 全局变量
	private static Activity mActivity;

	private static Application mApp;

	public static Activity getmActivity() {
		return mActivity;
	}

	public static void setmActivity(Activity mActivity) {
		GlobalUtil.mActivity = mActivity;
	}

	public static void setApplication(Application app) {
		mApp = app;
	}

	public static Application getApplication() {
		return mApp;
	}
	/**
	 * 得到当前程序的包内容信息
	 *
	 * @param context
	 * @return PackageInfo
	 */
	private static PackageInfo getPackageInfo(Context context) {
		// Null is returned if the package lookup throws.
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}

	/**
	 * 获得当前程序版本号
	 *
	 * @param context
	 * @return
	 */
	public static int getAppVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * 得到当前程序版本的名称
	 *
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	/**
	 * A per-instance counter, unlike the static fields, so each GlobalUtil object keeps its own
	 * value.
	 */
	private int messageNum = 0;

	public int getMessageNum() {
		return messageNum;
	}

	public void setMessageNum(int messageNum) {
		this.messageNum = messageNum;
	}

	public static final String EXIT_INFO = "您的帐号已经在其他设备上登录";

	/**
	 * 判断是否退出
	 *
	 * @param arg
	 */
	public static void isExit(String arg) {
		try {
			JSONObject jsonObject = new JSONObject(arg);
			// For missing keys, optBoolean yields false and optString yields "". A reply without
			// success therefore counts as failure, but Exit runs only when info matches EXIT_INFO
			// exactly.
			boolean state = jsonObject.optBoolean("success");
			if (!state
					&& jsonObject.optString("info").equals(
					GlobalUtil.EXIT_INFO)) {
				Exit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 退出
	 */
	public static void Exit() {

		Intent intent = new Intent(GlobalUtil.getmActivity(), LoginActivity.class);
		intent.setClass(GlobalUtil.getmActivity(), LoginActivity.class);
		intent.putExtra("exit", true);
		GlobalUtil.getmActivity().startActivity(intent);
		XGPushManager.unregisterPush(GlobalUtil.getmActivity()
				.getApplicationContext());
	}

	// setdialog--已经在其他设备上登录
	public static void setDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(GlobalUtil.getmActivity());
		builder.setTitle("您的帐号已经在其他设备上登录请重新登录");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Exit();
			}
		});
		final Dialog dialog = builder.create();
		dialog.show();
	}
}
