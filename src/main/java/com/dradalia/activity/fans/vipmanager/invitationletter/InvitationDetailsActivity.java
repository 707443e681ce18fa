package com.dradalia.activity.fans.vipmanager.invitationletter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.util.WebSet;

/**
 * Shows an invitation letter page in a WebView. InvitationLetterActivity passes "typeUrl" (1 a
 * letter's details, 2 the add page) and the page address in "detailsUrl".
 */
public class InvitationDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout line_backe_image;
    private TextView headtitle;
    private WebView webView;

    private int mTypeUrl;
    private String mDetailsUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_details);
        initData();
        initView();
        loadPage();
    }

    private void initData() {
        mTypeUrl = getIntent().getIntExtra("typeUrl", 1);
        mDetailsUrl = getIntent().getStringExtra("detailsUrl");
    }

    private void initView() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText(mTypeUrl == 2 ? "添加邀请函" : "邀请函详情");

        webView = (WebView) findViewById(R.id.web_invitation);
        WebSettings webSettings = webView.getSettings();
        WebSet.setUseragent(webSettings);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Links inside the page open in this WebView, not in a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    private void loadPage() {
        // With no address (the list has not loaded yet) the page stays blank.
        if (!TextUtils.isEmpty(mDetailsUrl)) {
            webView.loadUrl(mDetailsUrl);
        }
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
