/*
 * Shows one marketing message passed in from the list screen: its title and recipient as text and
 * its HTML content in a WebView with JavaScript off; the back area closes the screen.
 */
package com.dradalia.activity.store.salemanager;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.entity.Salemanager;
import com.dradalia.util.WebSet;

/**
 * 营销管理详情
 */
public class SalleMsgDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout headline;
    private LinearLayout line_backe_image;
    private TextView headtitle;

    private TextView msgtitle;//标题
    private TextView msgreceiver;//接收对象
    private WebView msgcontent;//内容

    private Salemanager salemanager;
    private LinearLayout activity_shop_msg_detail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_msg_detail);
        // Set from the Serializable "salemanager" extra; initView reads its fields right away, so
        // the activity must be started with that extra.
        salemanager= (Salemanager) getIntent().getSerializableExtra("salemanager");

        initView();
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("消息详情");

        msgtitle=(TextView)findViewById(R.id.msgtitle);
        msgreceiver=(TextView)findViewById(R.id.msgreceiver);

        msgcontent=(WebView)findViewById(R.id.msgcontent);
        // The shared user agent is applied first, then JavaScript is turned off and the default
        // text encoding set to UTF-8 for content shown in this view.
        WebSet.setUseragent(msgcontent.getSettings());
        msgcontent.getSettings().setJavaScriptEnabled(false);
        msgcontent.getSettings().setDefaultTextEncodingName("utf-8");

        activity_shop_msg_detail=(LinearLayout) findViewById(R.id.activity_shop_msg_detail);

        //默认加载数据
        msgtitle.setText("标题--"+salemanager.getTitle());
        msgreceiver.setText("接收对象--"+salemanager.getSendName());

        // The encoding argument names utf-8 so that Chinese text in the content is decoded correctly.
        msgcontent.loadDataWithBaseURL(null, salemanager.getContent(), "text/html", "utf-8", null);
        // Only the back area gets a click listener, so onClick handles just that id.
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.line_backe_image:
                finish();
                break;
        }
    }
}
