package com.dradalia.activity.store.StoreStudy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.entity.StoreStudyListInfo;

/**
 * 门店在线学习：在 WebView 中打开一个学习视频的播放页。视频由 StoreStudyListActivity 通过
 * "videoDetail"（StoreStudyListInfo）传入，标题为视频名称，页面地址为 getVideoUrl()。
 */
public class StoreStudyVideoWebActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout line_backe_image;
    private TextView headtitle;
    private WebView webView;

    private StoreStudyListInfo mVideoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_study_video_web);
        initData();
        initView();
        loadVideo();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mVideoInfo = (StoreStudyListInfo) intent.getSerializableExtra("videoDetail");
        }
    }

    private void initView() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);
        headtitle = (TextView) findViewById(R.id.headtitle);
        if (mVideoInfo != null && !TextUtils.isEmpty(mVideoInfo.getName())) {
            headtitle.setText(mVideoInfo.getName());
        } else {
            headtitle.setText("门店在线学习");
        }

        webView = (WebView) findViewById(R.id.web_store_study_video);
        WebSettings webSettings = webView.getSettings();
        // Video pages need JavaScript and DOM storage for their players.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Links inside the page open in this WebView, not in a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // A WebChromeClient is needed for HTML5 video to play inside the WebView.
        webView.setWebChromeClient(new WebChromeClient());
    }

    private void loadVideo() {
        // With no video or an empty address the page stays blank.
        if (mVideoInfo != null && !TextUtils.isEmpty(mVideoInfo.getVideoUrl())) {
            webView.loadUrl(mVideoInfo.getVideoUrl());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        // Pausing the WebView stops the video when the screen is left.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            default:
                break;
        }
    }
}
