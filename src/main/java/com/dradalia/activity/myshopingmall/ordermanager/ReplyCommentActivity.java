/*
 * Shows one customer comment, passed as JSON in the launching Intent, and lets the merchant post a
 * reply to it. onCreate parses the comment, binds the views, hides the existing reply display and
 * fills the text and photo views. It then attaches the back and submit handlers. On submit,
 * isValid caches the trimmed reply in mReply, replyComment posts it with the session user's
 * credentials and the comment id, and the activity then starts OrderSaleMemberActivity and
 * finishes. The request's outcome is reported only by a toast from its callback.
 */
package com.dradalia.activity.myshopingmall.ordermanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.CommentInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复评价
 */
public class ReplyCommentActivity extends BaseActivity implements View.OnClickListener{
    //声明成员变量
    private TextView headtitle;
    private TextView order_code_text;
    private TextView comment_time_text;
    private TextView comment_customer_id_text;
    private TextView comment_content_text;
    private LinearLayout comment_image_line;
    private TextView reply_comment_text;
    private TextView reply_comment_btn;
    private EditText reply_comment_edit;
    private Button commit_reply_btn;
    private LinearLayout line_backe_image;

    /**
     * Stays null when there is no Intent or no JSON; setdata and replyComment both skip their work
     * in that case.
     */
    private CommentInfo mCommentInfo;
    /**
     * Trimmed reply text, set by isValid just before replyComment is called with it.
     */
    private String mReply = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_recommend);
        initdata();
        initView();
        setdata();
        setlistener();
    }

    private void initdata(){
        Intent intent = getIntent();
        if (intent != null){
            String dataJson = intent.getStringExtra("dataJson");
            Gson gson = new GsonBuilder().serializeNulls().create();
            mCommentInfo = gson.fromJson(dataJson,CommentInfo.class);
        }
    }

    private void initView(){
        headtitle = (TextView)findViewById(R.id.headtitle);
        headtitle.setText("回复");
        order_code_text = (TextView)findViewById(R.id.order_code_text);
        comment_time_text = (TextView)findViewById(R.id.comment_time_text);
        comment_customer_id_text = (TextView)findViewById(R.id.comment_customer_id_text);
        comment_content_text = (TextView)findViewById(R.id.comment_content_text);
        comment_image_line = (LinearLayout)findViewById(R.id.comment_image_line);
        reply_comment_text = (TextView)findViewById(R.id.reply_comment_text);
        // This screen writes a new reply, so the existing reply text and the reply button are
        // hidden.
        reply_comment_text.setVisibility(View.GONE);//回复不显示
        reply_comment_btn = (TextView)findViewById(R.id.reply_comment_btn);
        reply_comment_btn.setVisibility(View.GONE);//回复不显示
        reply_comment_edit = (EditText)findViewById(R.id.reply_comment_edit);
        commit_reply_btn = (Button)findViewById(R.id.commit_reply_btn);
        comment_image_line = (LinearLayout)findViewById(R.id.comment_image_line);
        comment_image_line.setOnClickListener(this);
        line_backe_image = (LinearLayout)findViewById(R.id.line_backe_image);
    }

    /**
     * Fills the comment texts, then rebuilds the photo row from getPicList; a null or empty list
     * leaves the row empty.
     */
    protected void setdata(){
        if (mCommentInfo != null) {
            order_code_text.setText("订单号：" + mCommentInfo.getOrderNumber());
            comment_time_text.setText("评价时间:" + mCommentInfo.getCreatetime());
            comment_customer_id_text.setText("评价人:" + mCommentInfo.getUserNickName());
            comment_content_text.setText("评价内容：" + mCommentInfo.getContent());
            //拿到图片url，并动态添加到布局中
            comment_image_line.removeAllViews();
            List<String> photoUrls = mCommentInfo.getPicList();
            if (photoUrls != null) {
                if (photoUrls.size() > 0) {
                    for(String url : photoUrls){
                        ImageView imageView = new ImageView(this);
                        // Width 0 with a weight lets the row's width be shared by weight when the
                        // container is horizontal; equal weights of 300 give each photo an equal
                        // share, so three photos get a third each, at a fixed height of 300
                        // pixels.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
                        lp.weight = 300;
                        lp.height = 300;
                        lp.rightMargin = 20;
                        lp.leftMargin = 20;
                        lp.topMargin = 20;
                        lp.bottomMargin = 20;
                        imageView.setLayoutParams(lp);
                        // FIT_XY stretches each image to fill its box, so images are not kept at
                        // their own aspect ratio.
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageUtil.setImageAndClickEvent(imageView, url, this);
                        comment_image_line.addView(imageView);
                    }
                }
            }
        }
    }


    protected void setlistener(){
        line_backe_image.setOnClickListener(this);
        commit_reply_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.commit_reply_btn:
                // Navigation happens right after replyComment returns, so this screen is finished
                // whatever the post's result.
                if (isValid()) {
                    replyComment(mReply);
                    Intent intent = new Intent(this, OrderSaleMemberActivity.class);//回复后跳转
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Returns true only for a non-empty trimmed reply; otherwise it toasts that the content cannot
     * be empty.
     */
    private boolean isValid(){
        boolean valid = false;
        mReply = reply_comment_edit.getText().toString().trim();
        if (TextUtils.isEmpty(mReply)){
            Toast.makeText(ReplyCommentActivity.this,"评论内容不能为空",Toast.LENGTH_SHORT).show();
        }else {
            valid = true;
        }
        return valid;
    }

    private void replyComment(String reply){
        // The session user supplies the merchant id, user id, sysToken and service flag for the
        // request.
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        String url = UrlConstant.URL_REPLY_COMMENT;
        HashMap<String, String> map = new HashMap<String, String>();
        if (mCommentInfo != null) {
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("id", String.valueOf(mCommentInfo.getId()));
            map.put("replyContent", reply);
            // Posted under the "replycomment" tag; the callback toasts either success or the
            // server's "info" text.
            VolleyRequest.RequestPost(this, url, "replycomment", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state){
                            Toast.makeText(ReplyCommentActivity.this,"回复成功",Toast.LENGTH_SHORT).show();
                        }else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(ReplyCommentActivity.this,info,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(ReplyCommentActivity.this,"interNetError",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
