/*
 * Shows one poster and lets the user share it through the OnekeyShare dialog. onCreate reads the
 * poster id, title and task flag from the intent. getJson then asks the server for the poster's
 * share URL, which is both displayed as the image and stored in imaShare for sharing. On a
 * completed share the screen reports the poster id to the share endpoint and returns a
 * shareSuccess result with code 3 to the poster list. The back row closes the screen without
 * setting a result.
 */
package com.dradalia.activity.ContentMarketing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.dradalia.R;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.PosterInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PosterDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout line_backe_image;
    private TextView headtitle;
    private ImageView add_action;
    private ImageView image_poster;
    /**
     * Poster object passed by the list screen in the "poster" extra.
     */
    private PosterInfo mPosterInfo;
    /**
     * Defaults to 0 when the extra is absent. Sent as id to both the detail endpoint and the share
     * endpoint.
     */
    private int posterId;
    /**
     * Set only by getJson's success callback; showShare uses it as the image URL and as the link.
     */
    private String imaShare;
    private boolean isTodayTask = false;
    /**
     * Must equal the list screen's POSTER_RESULT, which that screen checks before forwarding the
     * share result.
     */
    private final int TASK_RESULT = 3;
    private String posterTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_detail);
        Intent intent = getIntent();
        posterId = intent.getIntExtra("posterId",0);
        isTodayTask = intent.getBooleanExtra("todayTask",false);
        posterTitle = intent.getStringExtra("posterTitle");
        initData();
        initView();
        setListener();
        getJson(posterId);
    }
    private void initData(){
        // getExtras is read without a check, so this screen expects to be started with the extras
        // bundle that the list screen builds.
        mPosterInfo = (PosterInfo)getIntent().getExtras().getSerializable("poster");
    }
    /**
     * Requests the poster detail with the session user's credentials and the poster id. The
     * response's data field is read as a URL string, which is used both to load the image and as
     * the share target.
     */
    private void getJson(int posterId){
        String url = UrlConstant.URL_POSTERS_DETAILS;
        Map<String, String> map = new HashMap<String, String>();
        UserInfo userInfo= SessionUtils.getInstance(getApplicationContext().getApplicationContext()).getLoginUserInfo();
        map.put("merchantUserId",String.valueOf(userInfo.getId()));
        map.put("sysToken",userInfo.getSysToken());
        map.put("merchantId",String.valueOf(userInfo.getMerchantId()));
        map.put("userType",String.valueOf(userInfo.getIsService()));
        map.put("id",String.valueOf(posterId));
        VolleyRequest.RequestPost(getApplicationContext(), url, "posterDetails", map, new VolleyInterface(){
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        imaShare = jsonObject.optString("data");
                        ImageUtil.setImage(image_poster,jsonObject.optString("data"));
                    } else {
                        String info = jsonObject.optString("info");
                        if (info != null) {
                            Toast.makeText(getApplicationContext().getApplicationContext(), info, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Network errors are ignored, and imaShare stays unset.
            @Override
            public void onMyError(VolleyError error) {
            }

        });
    }
    private void initView() {
        line_backe_image = (LinearLayout)findViewById(R.id.line_backe_image);
        headtitle = (TextView)findViewById(R.id.headtitle);
        headtitle.setText("海报");
        add_action = (ImageView)findViewById(R.id.add_action);
        // The header's action icon becomes the share button here.
        add_action.setVisibility(View.VISIBLE);
        add_action.setImageResource(R.mipmap.shareimage);
        image_poster = (ImageView)findViewById(R.id.image_poster);

    }
    private void setListener(){
        line_backe_image.setOnClickListener(this);
        add_action.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.add_action://分享
                // posterId doubles as the id reported to the server after a successful share.
                showShare(imaShare, posterId);
                break;
            default:
                break;
        }
    }
    /**
     * Configures the one-key share dialog with the poster title and with the same URL as image,
     * link and site link, then shows it. articleId is the poster id that is reported on
     * completion.
     */
    private void showShare(String url, final int articleId) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(posterTitle);

        oks.setImageUrl(url);

        oks.setUrl(url);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);

        // 启动分享GUI
        oks.show(this);

        // Each callback method moves to the UI thread with runOnUiThread before showing toasts or
        // setting the activity result.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server is notified, but the result is set and the screen finished
                        // here without waiting for the reply.
                        shareSuccessCheck(articleId);

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("shareSuccess",true);
                        intent.putExtras(bundle);
                        // TASK_RESULT with shareSuccess set to true is what the list screen's
                        // onActivityResult forwards to its own caller.
                        setResult(TASK_RESULT,intent);
                        Toast.makeText(PosterDetailActivity.this,"分享成功.....",Toast.LENGTH_SHORT).show();

                        finish();
                    }
                });

            }

            @Override
            public void onError(Platform platform, int i, final Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PosterDetailActivity.this,"onError"+throwable.toString(),Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onCancel(Platform platform, int i) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PosterDetailActivity.this,"分享取消",Toast.LENGTH_SHORT).show();
                        Toast.makeText(PosterDetailActivity.this,"onCancel",Toast.LENGTH_LONG).show();
                    }
                });

            }
        });

    }

    /**
     * Posts the shared item's id to the share endpoint without session credentials. On a success
     * reply it sets the same shareSuccess result and calls finish; on a parse or network failure
     * it does nothing.
     */
    private void shareSuccessCheck(int articleId){
        String url = UrlConstant.URL_ARTICLE_SHARE;
        HashMap<String,String> map = new HashMap<>();
        map.put("id", String.valueOf(articleId));
        VolleyRequest.RequestPost(PosterDetailActivity.this,url,"shareCheck",map,new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {

                try {
                    JSONObject object = new JSONObject(result);
                    boolean success = object.optBoolean("success");
                    if(success){
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("shareSuccess",true);
                        intent.putExtras(bundle);
                        PosterDetailActivity.this.setResult(TASK_RESULT,intent);
                        PosterDetailActivity.this.finish();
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
