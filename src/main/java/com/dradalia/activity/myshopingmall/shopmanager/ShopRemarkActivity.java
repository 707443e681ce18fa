/*
 * Shows a shop's description, received as an HTML string in the remarkHtml extra, inside a WebView
 * under a fixed title, with a back control that closes the screen. The extra is read first, then
 * the WebView gets the WebSet user agent, JavaScript and UTF-8 defaults, and the HTML loads only
 * when it is non-null and non-empty; otherwise the view stays blank.
 */
package com.dradalia.activity.myshopingmall.shopmanager;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.util.WebSet;

public class ShopRemarkActivity extends BaseActivity implements View.OnClickListener {

    private TextView headtitle;
    private WebView webView_shop_remark;
    private LinearLayout line_backe_image;
    private String shopRemark = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_remark);
        initdata();
        initView();
        setData();
        setListener();
    }

    /**
     * shopRemark becomes null when the extra is missing, which setData allows for.
     */
    private void initdata() {
        shopRemark = getIntent().getStringExtra("remarkHtml");
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        webView_shop_remark = (WebView) findViewById(R.id.webView_shop_remark);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
    }

    private void setData() {
        headtitle.setText("店铺简介");
        // The settings must be applied before loading, so the first render already uses them.
        WebSet.setUseragent(webView_shop_remark.getSettings());
        webView_shop_remark.getSettings().setJavaScriptEnabled(true);
        webView_shop_remark.getSettings().setDefaultTextEncodingName("utf-8");
        if (shopRemark != null && !shopRemark.equals("")) {
            // The UTF-8 encoding makes Chinese text decode correctly, and the HTML is passed
            // as-is, so it is not parsed as a URL.
            webView_shop_remark.loadDataWithBaseURL(null, shopRemark, "text/html", "UTF-8", null);
        }
    }

    private void setListener() {
        line_backe_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back control is handled; any other view id is ignored.
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            default:
                break;
        }
    }
}
