/*
 * Shows a marketing article's page in a WebView and lets the user share it. The ArticleInfo comes
 * from the "article" extra and is read in initData before initView loads its URL; the title,
 * receiver and divider views are hidden. The header's share button asks for a share type: a direct
 * share goes through ShareSDK's OnekeyShare, and a goods share opens GoodShareActivity with the
 * article. After a direct share completes, shareSuccessCheck reports the article id to the server.
 */
package com.dradalia.activity.store.salemanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.dradalia.activity.ContentMarketing.article.GoodShareActivity;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.ArticleInfo;
import com.dradalia.util.WebSet;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketingArticleDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_add_recommend;
    private TextView headtitle;
    private TextView msgtitle;
    private TextView msgreceiver;
    private WebView msgcontent;
    private LinearLayout line_backe_image;
    private TextView tv_divider_line1, tv_divider_line2;

    /**
     * Set once in initData; initView and the share handlers dereference it, so the "article" extra
     * must be present.
     */
    private ArticleInfo articleInfo;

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
            articleInfo = (ArticleInfo) intent.getSerializableExtra("article");
        }
    }


    private void initView() {

        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("文章详情");
        tv_add_recommend = (TextView) findViewById(R.id.tv_add_recommend);
        tv_add_recommend.setText("分享");
        // The header's recommend text view is reused here as the share button.
        tv_add_recommend.setVisibility(View.VISIBLE);
        tv_add_recommend.setOnClickListener(this);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);
        msgtitle = (TextView) findViewById(R.id.msgtitle);
        msgtitle.setVisibility(View.GONE);
        msgreceiver = (TextView) findViewById(R.id.msgreceiver);
        msgreceiver.setVisibility(View.GONE);
        tv_divider_line1 = (TextView) findViewById(R.id.tv_divider_line1);
        tv_divider_line1.setVisibility(View.GONE);
        tv_divider_line2 = (TextView) findViewById(R.id.tv_divider_line2);
        tv_divider_line2.setVisibility(View.GONE);
        msgcontent = (WebView) findViewById(R.id.msgcontent);
        // Applies the app's shared WebView settings and user agent before loading, so the page is
        // requested with them.
        WebSet.webSetting(msgcontent.getSettings());
        WebSet.setUseragent(msgcontent.getSettings());

        // The page loads only when the article has a URL; otherwise the WebView stays blank.
        if (!TextUtils.isEmpty(articleInfo.getUrl())) {
            msgcontent.loadUrl(articleInfo.getUrl());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.tv_add_recommend:
                showMyDialog();
                break;
            default:
                break;

        }
    }


    //弹出dialog提示选择直接分享或物品分享
    public void showMyDialog() {
        // Positive button shares directly; negative button picks goods to share alongside the
        // article.
        new AlertDialog.Builder(this).setTitle("").setMessage("请选择分享类型！").setPositiveButton("直接分享", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //执行操作
                showShare(articleInfo.getUrl(), articleInfo.getTitle(), articleInfo.getCoverImg(), articleInfo.getContent(), articleInfo.getId());
            }
        }).setNegativeButton("选择物品分享", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //执行操作
                Intent intent = new Intent(MarketingArticleDetailActivity.this, GoodShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("article", articleInfo);
                intent.putExtras(bundle);
                // Type 10004 is passed to GoodShareActivity and the result is requested under code
                // 10001.
                intent.putExtra("type", 10004);
                startActivityForResult(intent, 10001);
                Log.i("alertdialog", " 请保存数据！");
            }
        }).show();
    }


    // 分享推广文章
    private void showShare(final String url, String title, String comment, String shareText, final int articleId) {
        final OnekeyShare oks = new OnekeyShare();
        // disable silent share when SSO was authorized
        oks.disableSSOWhenAuthorize();

        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(shareText); //分享文本
        oks.setImageUrl(comment);//网络地址path
        oks.setUrl(url);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.show(this);

        // 设置分享事件回调
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MarketingArticleDetailActivity.this, "分享成功", Toast.LENGTH_LONG).show();
                        // Only a completed share reports to the server; errors and cancels just
                        // show a toast.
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
     * 判断文章分享是否成功
     */
    private void shareSuccessCheck(int articleId) {
        // Posts the shared article's id under the tag "shareCheck". A true "success" shows a
        // second confirmation toast, while a false reply, bad JSON or a network error shows
        // nothing.
        String url = UrlConstant.URL_ARTICLE_SHARE;
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(articleId));

        VolleyRequest.RequestPost(this, url, "shareCheck", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {

                        Toast.makeText(MarketingArticleDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

                    }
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
