/*
 * Shows a marketing screen with two tabs, merchant notes and marketing articles, which swap
 * fragments in one container. The "title" extra picks the screen heading and the starting tab. The
 * notes tab needs the merchant's user-group list, which getListGroup fetches once from the server
 * and keeps in listGroup. Both the notes fragment and the add-article screen opened by add_action
 * receive listGroup as it stands when they are created.
 */
package com.dradalia.activity.ContentMarketing.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.activity.store.salemanager.EditSaleMsgActivity;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.UserInfo;
import com.dradalia.fragments.MarketingManager.MarketingArticleFragment;
import com.dradalia.fragments.MarketingManager.MerchantNoteFragment;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketingManagerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MarketingManagerActivity+CWJ";


    private LinearLayout line_backe_image;
    private TextView salingGoods;
    private TextView recommendGoods;
    private ImageView add_action;
    private FrameLayout fragment_container;
    private TextView tv_head_title;
    /**
     * JSON text of the "list" field from the user-group reply. It stays an empty string until
     * getListGroup succeeds.
     */
    private String listGroup = "";
    private String mTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_manager);
        // initData must run before initView, because initView reads mTitle to choose the starting
        // tab.
        initData();
        initView();
        setListener();

    }
    private void initData() {
        mTitle = getIntent().getStringExtra("title");
    }

    private void initView() {
        add_action = (ImageView) findViewById(R.id.add_action);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        salingGoods = (TextView) findViewById(R.id.salingGoods);
        salingGoods.setText("商户笔记");
        recommendGoods = (TextView) findViewById(R.id.recommendGoods);
        recommendGoods.setText("营销文章");
        fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
        // The notes tab starts selected and the article case below reverses this. The group-list
        // callback checks this flag before it shows notes.
        salingGoods.setSelected(true);
        recommendGoods.setSelected(false);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText(mTitle);
        // 设置fragment
        switch (mTitle){
            // Only the title "文章" starts on the article tab, hiding the add button and adding the
            // fragment at once. Every other title, "店铺笔记" included, waits for the group list, so
            // the container stays empty until that request succeeds or a tab is tapped.
            case "文章":
                salingGoods.setSelected(false);
                recommendGoods.setSelected(true);
                add_action.setVisibility(View.GONE);
                addFragment(new MarketingArticleFragment(), "article");
                break;
            case "店铺笔记":
                getListGroup();
                break;
            default:
                getListGroup();
                break;
        }

    }

    private void setListener() {
        line_backe_image.setOnClickListener(this);
        salingGoods.setOnClickListener(this);
        recommendGoods.setOnClickListener(this);
        add_action.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.add_action:
                Intent intent = new Intent(MarketingManagerActivity.this, EditSaleMsgActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "新增文章");
                // Passes listGroup as loaded so far, which is an empty string if the group request
                // has not yet succeeded.
                bundle.putString("group", listGroup);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.salingGoods:
                salingGoods.setSelected(true);
                recommendGoods.setSelected(false);
                new MerchantNoteFragment();
                // Each tap builds a new notes fragment from the current listGroup and replaces
                // whatever the container holds.
                replaceFragment(MerchantNoteFragment.newInstance(listGroup), "note");
                add_action.setVisibility(View.VISIBLE);
                break;
            case R.id.recommendGoods:
                salingGoods.setSelected(false);
                recommendGoods.setSelected(true);
                replaceFragment(new MarketingArticleFragment(), "article");
                add_action.setVisibility(View.GONE);
                break;

        }

    }

    /**
     * Posts the logged-in merchant's user id, token, merchant id and user type; with no logged-in
     * user nothing is sent. On success it stores data.list as JSON text and shows notes from it. A
     * false success flag, bad JSON or a network error leaves the screen unchanged.
     */
    private void getListGroup() {
        String url = UrlConstant.URL_LIST_USER_GROUP;
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        HashMap<String, String> map = new HashMap<String, String>();
        if (userInfo != null) {
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("userType", String.valueOf(userInfo.getIsService()));
            VolleyRequest.RequestPost(this, url, "userGroup", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            String data = jsonObject.optString("data");
                            JSONObject jsonObject1 = new JSONObject(data);
                            listGroup = jsonObject1.optString("list");
                            // 设置fragment
                            new MerchantNoteFragment();
                            // If the user moved to the article tab before the reply arrived, the
                            // article fragment is kept.
                            if (salingGoods.isSelected()) {
                                replaceFragment(MerchantNoteFragment.newInstance(listGroup), "note");
                            }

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


    /**
     * Called only from onCreate, where a plain commit is allowed.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_container, fragment,tag);
        ft.commit();
    }

    private void replaceFragment(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, fragment, tag);
        // Allowing state loss lets this run from the network callback even after the activity has
        // saved its state, where commit would throw.
        ft.commitAllowingStateLoss();
    }



}
