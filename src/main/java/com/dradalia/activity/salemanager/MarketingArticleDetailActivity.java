/*
 * Shows a marketing article in a WebView, lets the user share it through the share kit, and
 * reports a completed share to the server. The article arrives as a serializable extra, and
 * initData stores it before initView reads its URL, so that order matters. The message-detail
 * layout is reused with its title, receiver and divider views hidden. The share button hands the
 * article's fields to showShare, whose completion callback passes the article id to
 * shareSuccessCheck.
 */
package com.dradalia.activity.salemanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.ArticleInfo;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketingArticleDetailActivity extends BaseActivity
        implements View.OnClickListener {
    private TextView tv_add_recommend;
    private TextView headtitle;
    private LinearLayout line_backe_image;
    private ArticleInfo articleInfo;
    private TextView msgtitle, msgreceiver,tv_divider_line1,tv_divider_line2;
    private WebView msgcontent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_msg_detail);
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // initView dereferences articleInfo, so the intent must carry an ArticleInfo under
            // "article". A missing extra leaves it null.
            articleInfo = (ArticleInfo) intent.getSerializableExtra("article");
        }
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("文章详情");
        tv_add_recommend = (TextView) findViewById(R.id.tv_add_recommend);
        tv_add_recommend.setText("分享");
        tv_add_recommend.setVisibility(View.VISIBLE);
        tv_add_recommend.setOnClickListener(this);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);

        msgtitle = (TextView) findViewById(R.id.msgtitle);
        // The layout also serves message details, so the sender title, receiver and divider rows
        // are hidden for articles.
        msgtitle.setVisibility(View.GONE);
        msgreceiver = (TextView) findViewById(R.id.msgreceiver);
        msgreceiver.setVisibility(View.GONE);
        tv_divider_line1 = (TextView) findViewById(R.id.tv_divider_line1);
        tv_divider_line1.setVisibility(View.GONE);
        tv_divider_line2 = (TextView) findViewById(R.id.tv_divider_line2);
        tv_divider_line2.setVisibility(View.GONE);

        msgcontent = (WebView) findViewById(R.id.msgcontent);
        // Enables JavaScript for the loaded page and makes UTF-8 the text encoding used when a
        // page declares none.
        msgcontent.getSettings().setJavaScriptEnabled(true);
        msgcontent.getSettings().setDefaultTextEncodingName("utf-8");

        // TextUtils.isEmpty covers both a null and an empty URL, and either leaves the WebView
        // blank.
        if (!TextUtils.isEmpty(articleInfo.getUrl()))
            msgcontent.loadUrl(articleInfo.getUrl());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.tv_add_recommend://分享
                // The cover image goes in as the comment parameter, which showShare uses as the
                // share image URL. The article content becomes the share text.
                showShare(articleInfo.getUrl(), articleInfo.getTitle(),articleInfo.getCoverImg(),
                        articleInfo.getContent(),articleInfo.getId());
                break;
        }
    }

    //分享
    private void showShare(String url, String title, String comment, String shareText, final int articleId) {
        // Builds the share sheet. The article URL serves as the title link, page link and site
        // link, and the app name is the site name.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //标题
        oks.setTitle(title);
        //标题链接
        oks.setTitleUrl(url);
        oks.setText(shareText);//中间文本内容
        //图片地址
        oks.setImageUrl(comment);
        // url 网址
        oks.setUrl(url);

        //网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl网站地址
        oks.setSiteUrl(url);


        // 启动分享GUI
        oks.show(this);

        // Each handler goes through runOnUiThread, so the Toast and the follow-up request run on
        // the main thread whatever thread the share kit calls back on.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(MarketingArticleDetailActivity.this, "分享成功", Toast.LENGTH_LONG).show();
                        // Only a completed share is reported to the server. Errors and cancels
                        // just show a Toast.
                        shareSuccessCheck(articleId);
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, final Throwable throwable) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(MarketingArticleDetailActivity.this, "onError" + throwable.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(MarketingArticleDetailActivity.this, "onCancel", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * 分享成功后通知服务器
     *
     * @param id 文章id
     */
    private void shareSuccessCheck(int id) {
        // Sends only the article id. A successful reply shows a second confirmation Toast, parse
        // failures are logged, and network errors are ignored.
        String url = UrlConstant.URL_ARTICLE_SHARE;
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        VolleyRequest.RequestPost(this, url, "shareCheck", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state)
                        Toast.makeText(MarketingArticleDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }
}
