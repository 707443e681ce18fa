package com.dradalia.activity.fans.luckydraw;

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
 * Shows a lucky draw page in a WebView. LuckyDrawActivity passes "urlType" (1 a draw's details, 2
 * the add page) and the page address in "detailsUrl".
 */
public class LuckDrawWebActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout line_backe_image;
    private TextView headtitle;
    private WebView webView;

    private boolean mAddPage;
    private String mDetailsUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luck_draw_web);
        initData();
        initView();
        loadPage();
    }

    private void initData() {
        mAddPage = getIntent().getIntExtra(typeKey(), 1) == 2;
        mDetailsUrl = getIntent().getStringExtra("detailsUrl");
    }

    private void initView() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText(title(mAddPage));

        webView = (WebView) findViewById(R.id.web_page);
        WebSettings webSettings = webView.getSettings();
        WebSet.setUseragent(webSettings);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Links inside the page open in this WebView, not in a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    /** The extra that tells a details page (1) from the add page (2). */
    protected String typeKey() {
        return "urlType";
    }

    protected String title(boolean addPage) {
        return addPage ? "添加抽奖" : "抽奖详情";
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
