/*
 * Shows one message, received as JSON in the "msg" extra, with its title, sender and HTML body.
 * onCreate runs four steps in a fixed order: initdata parses the message, initView finds the
 * views, setdata fills them, and setListener wires the back button. setdata depends on both
 * earlier steps having run.
 */
package com.dradalia.activity.messagemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.entity.MessageInfo;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout line_backe_image;
    private MessageInfo messageInfo;
    private TextView headtitle, msgtitle, msgreceiver;
    private WebView msgcontent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_msg_detail);
        initdata();
        initView();
        setdata();
        setListener();
    }

    private void initdata() {
        Intent intent = getIntent();
        if (intent != null) {
            // The string is the Gson JSON that MessageActivity writes, so the field names on both
            // sides come from MessageInfo.
            String data = intent.getStringExtra("msg");
            Gson gson = new GsonBuilder().serializeNulls().create();
            messageInfo = gson.fromJson(data, MessageInfo.class);
        }
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        msgtitle = (TextView) findViewById(R.id.msgtitle);
        msgreceiver = (TextView) findViewById(R.id.msgreceiver);
        msgcontent = (WebView) findViewById(R.id.msgcontent);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);

    }

    private void setdata() {
        headtitle.setText("消息详情");
        msgtitle.setText("标题——" + messageInfo.getTitle());
        msgreceiver.setText("发送者——" + messageInfo.getSendName());
        // JavaScript stays off, so the message body is only rendered and any scripts in it do not
        // run.
        msgcontent.getSettings().setJavaScriptEnabled(false);
        msgcontent.getSettings().setDefaultTextEncodingName("utf-8");
        // The charset is given as the encoding argument as well as in the default encoding, so non-ASCII
        // text in the content is decoded as UTF-8.
        msgcontent.loadDataWithBaseURL(null, messageInfo.getContent(), "text/html", "UTF-8", null);
    }

    private void setListener() {
        // The back button is the only view wired to this activity's click handler, and it closes
        // the screen.
        line_backe_image.setOnClickListener(this);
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
