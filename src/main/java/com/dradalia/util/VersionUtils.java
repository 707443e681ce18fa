/*
 * Checks a server JSON file for a newer Android build, then asks the user, starts a forced
 * download, or reports that the app is current. checkVersion sends the request, and its callback
 * compares versions through hasNewVersion. It then posts a Message to the handler, whose what code
 * picks a confirm dialog, a direct DownloadService start, or the up-to-date dialog. Network and
 * parse failures show the up-to-date dialog only when the caller asked for it.
 */
package com.dradalia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.VolleyError;
import com.dradalia.constant.UrlConstant;
import com.dradalia.service.DownloadService;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 升级更新
 */
public class VersionUtils {
	
	private Context context;
	public static final int MSG_WHAT_CONFIRMUPDATE = 90100;//确定是否升级
	public static final int MSG_WHAT_SHOW_NO_LAST = 90101;//已是最新版本
	public static final int MSG_WHAT_DOWN_LASTAPP = 90102;//强制升级
	
	
	public VersionUtils(Context context){
		this.context = context;
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * creates this VersionUtils, and the dialogs are shown there.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_CONFIRMUPDATE:
				confirmUpdate((String)msg.obj,  msg.arg1);
				break;
			
			case MSG_WHAT_SHOW_NO_LAST:
				notNewVersionShow();
				break;
				
			case MSG_WHAT_DOWN_LASTAPP:
				downNewApp((String)msg.obj, "app");
				break;
				

			default:
				break;
			}
		}
	};
	
	/**
	 * 是否有新版本
	 * 
	 * @param lastversion 服务器上的最新版本，格式为 版本名.版本号（如 1.2.3），或仅为版本号
	 * 
	 * - 匹配规则    
	 * 
	 *   - regex: (\d+\.+\d+)\.(\d+) 
	 * 
	 * @return 版本名或版本号大于当前版本时为 true
	 */
	private boolean hasNewVersion(String lastversion){
		boolean result = false;
		int appVerCode = GlobalUtil.getAppVersionCode(context);
		String appVerName = GlobalUtil.getAppVersionName(context);
		
		// find() searches anywhere in the string; for "1.2.3", group 1 is "1.2" and group 2 is 3.
		String regex = "(\\d+\\.+\\d+)\\.(\\d+)";
		Pattern p = Pattern.compile(regex);
		Matcher mather = p.matcher(lastversion);
		if(mather.find()){
			String lastAppVerName = mather.group(1);
			int lastAppVerCode = Integer.parseInt(mather.group(2));
			
			// Either part being larger is enough: with app name "1.1" and code 5, "1.2.3" is newer
			// since 1.2 > 1.1, and "1.1.6" is newer since 6 > 5. The current version name must
			// also parse as a float.
			if(Float.parseFloat(lastAppVerName) > Float.parseFloat(appVerName) || lastAppVerCode > appVerCode){
				result = true;
			}else{
				result = false;
			}
		}else{
			// With no match, the whole string must be an integer code; anything else throws
			// NumberFormatException, which the catch in checkVersion handles.
			int lastAppVerCode = Integer.parseInt(lastversion);
			if (lastAppVerCode > appVerCode) {
				result = true;
			}else{
				result = false;
			}
		}
		return result;
	}
	
	
	/**
	 * 检查版本信息
	 */

	public void checkVersion(final boolean showNoNew){
		// The millisecond timestamp gives each request a distinct URL, so caches keyed on the URL
		// do not return an earlier response.
		String url = UrlConstant.URL_MAIN+"/file/update.json?_t="+new Date().getTime();
		VolleyRequest.RequestGet(context, url, "version_check", new VolleyInterface() {

			@Override
			public void onMySuccess(String result) {
				Log.d("tag", "onResponse: "+result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					boolean state = jsonObject.optBoolean("success");
					// When success is false or absent, nothing is shown, even if showNoNew is set.
					if(state){
						// A missing data or android object makes this null, so the next call
						// throws and control lands in the catch below.
						JSONObject andVer = jsonObject.optJSONObject("data").optJSONObject("android");
						// 最新版本
						String lastversion = andVer.getString("lastversion");
						//是否有新版本
						if(hasNewVersion(lastversion)){
							int isforce = andVer.getInt("isforce");
							// Any isforce value other than 1 asks the user first; a value of 1
							// starts the download without a dialog.
							if(isforce != 1){
								Log.i("ver", "有新版本，询问是否下载新版本");
								Message msg = new Message();
								msg.what = MSG_WHAT_CONFIRMUPDATE;
								msg.obj = andVer.optString("url");
								handler.sendMessage(msg);
							}else{
								Log.i("ver", "有新版本，强制下载新版本");
								Message msg = new Message();
								msg.what = MSG_WHAT_DOWN_LASTAPP;
								msg.obj = andVer.optString("url");
								handler.sendMessage(msg);
							}
						}else{
							if(showNoNew){
								Log.i("ver", "无最新版本");
								Message msg = new Message();
								msg.what = MSG_WHAT_SHOW_NO_LAST;
								handler.sendMessage(msg);
							}
						}
					}
				} catch (Exception e) {
					// Any JSON or version parsing error ends up here and is treated the same as
					// having no new version.
					if(showNoNew){
						Log.i("ver", "提示无版本");
						notNewVersionShow();
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				if(showNoNew){
					notNewVersionShow();
				}
			}
		});
	}
	
	
	/**
	 * 当前版本为最新版本
	 */
	private void notNewVersionShow() {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("软件更新")
				.setMessage("您APP的版本已是最新")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
	
	/**
	 * 升级apk文件
	 * @param url
	 * @param name
	 */
	private void downNewApp(String url,String name) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("apkUrl", url);
		intent.putExtra("apkVer", name);
		// name is always "app" from this class; the download itself is done by DownloadService.
		context.startService(intent);
	}
	

	/**
	 * 询问是否升级软件更新
	 * 
	 * @param url
	 * @param version
	 */
	private void confirmUpdate(final String url, final int version) {

		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("软件更新")
				.setMessage("您APP的版本有新更新")
				.setPositiveButton("立即更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Log.i("ver", "确定下载");
								downNewApp(url, "app");
							}
						})
				.setNegativeButton("稍后再说",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Log.i("ver", "不下载");
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}
	
}
