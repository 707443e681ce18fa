/*
 * Shows shipment tracking for a courier code and tracking number in a WebView. onCreate reads the
 * "com" and "nu" intent extras, sets up the WebView and the header with its back button, and then
 * loads a query page built from those two values. initdata must run before LoadLogistci, because
 * LoadLogistci concatenates mCom and mNu into the query string.
 */
package com.dradalia.activity.logistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.util.WebSet;

/**使用webview 方式显示物流信息*/

public class CheckLogisticsActivity extends BaseActivity{
	private WebView webView;
	private String mCom;
	private String mNu;
	private LinearLayout line_backe_image;
	private TextView headtitle;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checklogistics);
		initdata();
		initView();
		LoadLogistci();
	}
	private void initdata() {
		Intent intent=getIntent();
		if (intent!=null) {
			// Both values are taken from the extras bundle and later placed into the query string
			// exactly as received.
			mCom=intent.getExtras().getString("com");
			mNu=intent.getExtras().getString("nu");
		}
	}
	private void initView(){
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		// The user agent is configured through WebSet before any page is loaded.
		WebSet.setUseragent(webSettings);
		headtitle= (TextView) findViewById(R.id.headtitle);
		headtitle.setText("物流详情");
		line_backe_image= (LinearLayout) findViewById(R.id.line_backe_image);
		line_backe_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckLogisticsActivity.this.finish();
			}
		});
	}

	/**
	 * Builds the query URL from the courier code and the tracking number, installs the link
	 * handler, and starts loading.
	 */
	private void LoadLogistci(){

		// 加载要显示物流的地址
		String url = "http://www.kuaidi100.com/chaxun?com="+mCom+"&nu="+mNu;

		// Loading the link here and returning true keeps every followed link inside this WebView
		// instead of handing it to another app.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
	}


}
