package com.dradalia.activity.fans.vipmanager.bargainingacction;

import android.content.Intent;
import android.net.Uri;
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
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.BargainingInfo;
import com.dradalia.entity.ProductsInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.JsInteration;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.WebSet;

import java.io.Serializable;

/**
 * Shows a bargaining activity page in a WebView. "typeWeb" picks the page: 0 edits the activity
 * passed in "bargaining" (its activeDataUrl), 1 shows its details (its detailedUrl), 2 adds a new
 * activity (URL_BARGAINING_ADDACTION, posted with the merchant's credentials).
 * The page talks to the app through JsInteration; its product picker (selProd) returns here and
 * the chosen product is handed back to the page.
 */
public class BargaingingAcctionWeb extends BaseActivity implements View.OnClickListener {

    /** JsInteration.selProd starts GoodShareActivity with this request code. */
    private static final int REQUEST_SELECT_PRODUCT = 1110;
    /** GoodShareActivity answers with this result code and the product in "proInfo". */
    private static final int RESULT_PRODUCT = 10001;

    private LinearLayout line_backe_image;
    private TextView headtitle;
    private WebView webView;

    private int mTypeWeb;
    private BargainingInfo mBargainingInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bargaining_web);
        initData();
        initView();
        loadPage();
    }

    private void initData() {
        mTypeWeb = getIntent().getIntExtra("typeWeb", 1);
        // The recruitment list passes a RecruitmentListInfo under the same key; it carries no page
        // address, so only a BargainingInfo is taken.
        Serializable bargaining = getIntent().getSerializableExtra("bargaining");
        if (bargaining instanceof BargainingInfo) {
            mBargainingInfo = (BargainingInfo) bargaining;
        }
    }

    private void initView() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);
        headtitle = (TextView) findViewById(R.id.headtitle);
        switch (mTypeWeb) {
            case 0:
                headtitle.setText("编辑砍价活动");
                break;
            case 2:
                headtitle.setText("添加砍价活动");
                break;
            default:
                headtitle.setText("砍价活动详情");
                break;
        }

        webView = (WebView) findViewById(R.id.web_bargaining);
        WebSettings webSettings = webView.getSettings();
        WebSet.setUseragent(webSettings);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Links to the app's server open in this WebView; a link to another site opens in the
        // browser, so that no other site's page reaches the page bridge.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(UrlConstant.URL_MAIN + "/")) {
                    return false;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        });
        webView.addJavascriptInterface(new JsInteration(this, webView), "android");
    }

    private void loadPage() {
        switch (mTypeWeb) {
            case 0:
                if (mBargainingInfo != null && !TextUtils.isEmpty(mBargainingInfo.getActiveDataUrl())) {
                    webView.loadUrl(mBargainingInfo.getActiveDataUrl());
                }
                break;
            case 2:
                // The add page is posted the same credentials as every request of the app.
                UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
                if (userInfo != null) {
                    String params = new Uri.Builder()
                            .appendQueryParameter("merchantUserId", String.valueOf(userInfo.getId()))
                            .appendQueryParameter("sysToken", userInfo.getSysToken())
                            .appendQueryParameter("merchantId", String.valueOf(userInfo.getMerchantId()))
                            .appendQueryParameter("userType", String.valueOf(userInfo.getIsService()))
                            .build().getEncodedQuery();
                    webView.postUrl(UrlConstant.URL_BARGAINING_ADDACTION, params.getBytes());
                }
                break;
            default:
                if (mBargainingInfo != null && !TextUtils.isEmpty(mBargainingInfo.getDetailedUrl())) {
                    webView.loadUrl(mBargainingInfo.getDetailedUrl());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The product chosen for the page's selProd goes back to the page.
        if (requestCode == REQUEST_SELECT_PRODUCT && resultCode == RESULT_PRODUCT && data != null) {
            ProductsInfo proInfo = (ProductsInfo) data.getSerializableExtra("proInfo");
            if (proInfo != null) {
                JsInteration.setJson(proInfo);
            }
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
