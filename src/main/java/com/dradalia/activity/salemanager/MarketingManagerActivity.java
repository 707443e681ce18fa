/*
 * Hosts two tabs, merchant notes and marketing articles, that swap fragments in one container. On
 * create it first asks the server for the user's friend groups. The reply stores them in listGroup
 * and adds the initial notes fragment, so the container stays empty until that reply arrives.
 * listGroup is shared with the notes tab and the add button, which pass it on to what they open.
 * Tab taps replace the container's fragment and show the add button only on the notes tab.
 */
package com.dradalia.activity.salemanager;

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

    private static final String TAG = "MarketingManagerActivity+DEV";
    private LinearLayout line_backe_image;
    private TextView salingGoods, recommendGoods;
    private ImageView add_action;
    /**
     * Holds the raw JSON text of the group reply's "list" field. It stays empty until a reply
     * succeeds, so anything opened before then receives the empty string.
     */
    private String listGroup = "";
    private FrameLayout fragment_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_manager);
        // Started before the views are bound. The notes fragment appears only when this reply
        // succeeds, not during onCreate.
        getListGroup();//请求好友分组信息
        initView();
        setListener();
    }

    private void initView() {
        add_action = (ImageView) findViewById(R.id.add_action);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        salingGoods = (TextView) findViewById(R.id.salingGoods);
        salingGoods.setText("商户笔记");
        recommendGoods = (TextView) findViewById(R.id.recommendGoods);
        recommendGoods.setText("营销文章");
        fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
        // The notes tab starts selected to match the notes fragment added once the groups arrive.
        salingGoods.setSelected(true);
        recommendGoods.setSelected(false);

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
                // Opens the editor with a title and the current group JSON. If the group reply has
                // not arrived yet, the group is the empty string.
                Intent intent = new Intent(this, EditSaleMsgActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "新增文章");
                bundle.putString("group", listGroup);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.salingGoods:
                salingGoods.setSelected(true);
                recommendGoods.setSelected(false);

                new MerchantNoteFragment();
                // Each tap builds a fresh notes fragment with the current listGroup, even when the
                // notes tab is already showing.
                replaceFragment(MerchantNoteFragment.newInstance(listGroup), "note");
                add_action.setVisibility(View.VISIBLE);
                break;
            case R.id.recommendGoods://营销文章
                salingGoods.setSelected(false);
                recommendGoods.setSelected(true);
                // Articles take no group data. The add button is hidden here and shown again only
                // by the notes tab.
                replaceFragment(new MarketingArticleFragment(), "article");
                add_action.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 添加笔记时会有选择好友的操作，所以有分组信息
     */
    private void getListGroup() {
        String url = UrlConstant.URL_LIST_USER_GROUP;
        UserInfo userInfo = SessionUtils.getInstance(this).getLoginUserInfo();
        HashMap<String, String> map = new HashMap<>();
        // With no logged-in user no request is sent, so listGroup stays empty and no initial
        // fragment is added.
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
                            // optString turns the list value into its JSON text, or returns ""
                            // when the key is absent.
                            listGroup = jsonObject1.optString("list");
                            new MerchantNoteFragment();
                            // Adds the initial notes fragment once groups are known, unless the
                            // container already holds one. Later tab switches use replaceFragment.
                            if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
                                addFragment(MerchantNoteFragment.newInstance(listGroup), "note");
                            }
                        }
                    } catch (JSONException e) {
                        // On a bad or unsuccessful reply, or a failed request, nothing is added
                        // and listGroup keeps its earlier value.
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
     * 向该布局添加fragment
     *
     * @param fragment 目标fragment
     */
    private void addFragment(Fragment fragment, String TAG) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.fragment_container, fragment, TAG);
        // commitAllowingStateLoss runs the transaction later on the main thread and does not throw
        // if called after the activity state has been saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 替换该布局中的fragment
     * 此处用于切换不同的fragment
     *
     * @param fragment 目标fragment
     */
    private void replaceFragment(Fragment fragment, String TAG) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes whatever fragment the container holds and adds the given one under the
        // tag. The plain commit below, unlike the one in addFragment, throws if the activity's
        // state has already been saved.
        transaction.replace(R.id.fragment_container, fragment, TAG);
        transaction.commit();
    }
}
