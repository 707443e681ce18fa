/*
 * Builds the shop menu from parallel label and icon arrays, shows it through a PowerfulAdapter,
 * and routes each tap by the tapped row's label. Three entries start their screen at once. The
 * shop information entry first posts the logged-in merchant's credentials to the server, and opens
 * the editor only when the reply reports success. Otherwise it toasts the server's message.
 * initData has to run before initView, because the adapter is built over mlist. The back button
 * finishes the screen.
 */
package com.dradalia.activity.myshopingmall.shopmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.OrderTypeInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺管理: the shop menu. 店铺信息 first fetches the shop's data and opens ShopmsgActivity with it
 * as the "shopJson" extra; 店铺照片 and 营业执照 open ShopPhotoOrLicenseActivity with PhotoType 0
 * and 1; 店铺公告 opens BulletinActivity.
 */
public class ShopManagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values sent in the "PhotoType" extra: 0 selects the shop photos and 1 the business licence.
     */
    private static final int SHOP_PHOTO = 0;
    private static final int SHOP_LICENCE = 1;

    private LinearLayout line_backe_image;
    private TextView headtitle;
    private ListView listview_shop_manager;
    private List<OrderTypeInfo> mlist;
    /**
     * Each label is both the text of its row and the key of its case in onItemClick. Renaming a
     * label here without changing its case leaves that row doing nothing when tapped.
     */
    private String[] mTexts = {"店铺信息", "店铺照片", "营业执照", "店铺公告"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopmanager);
        initData();
        initView();
    }

    private void initData() {
        // Paired with mTexts by index. This array must be at least as long as mTexts, or the loop
        // below throws ArrayIndexOutOfBoundsException.
        int[] images = {R.mipmap.shopmenu, R.mipmap.basephotos, R.mipmap.identifyinfo, R.mipmap.storenote};
        mlist = new ArrayList<>();
        for (int i = 0; i < mTexts.length; i++) {
            mlist.add(new OrderTypeInfo(mTexts[i], images[i]));
        }
    }

    private void initView() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("店铺管理");
        listview_shop_manager = (ListView) findViewById(R.id.listview_shop_manager);
        PowerfulAdapter<OrderTypeInfo> adapter = new PowerfulAdapter<OrderTypeInfo>(this, mlist,
                R.layout.order_listview_item) {
            @Override
            public void convert(ViewHolder holder, OrderTypeInfo typeInfo) {
                // Each row shows only its label and its icon.
                holder.setTextToTextView(R.id.order_text, typeInfo.getOrderTypeName());
                holder.setResourceToImageView(R.id.order_image, typeInfo.getOrderTypeImage());
            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {

            }
        };
        listview_shop_manager.setAdapter(adapter);
        listview_shop_manager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // A switch on a String compares with equals. A label that matches no case falls
                // through, and the tap does nothing.
                switch (mlist.get(position).getOrderTypeName()) {
                    case "店铺信息":
                        openShopMsg();
                        break;
                    case "店铺照片":
                        intent = new Intent(ShopManagerActivity.this, ShopPhotoOrLicenseActivity.class);
                        intent.putExtra("PhotoType", SHOP_PHOTO);
                        startActivity(intent);
                        break;
                    case "营业执照":
                        intent = new Intent(ShopManagerActivity.this, ShopPhotoOrLicenseActivity.class);
                        intent.putExtra("PhotoType", SHOP_LICENCE);
                        startActivity(intent);
                        break;
                    case "店铺公告":
                        startActivity(new Intent(ShopManagerActivity.this, BulletinActivity.class));
                        break;
                }
            }
        });
        line_backe_image.setOnClickListener(this);
    }

    /**
     * 获取店铺信息: asks for the shop's data and opens the shop editor with it, so the editor
     * always starts from what the server holds.
     */
    private void openShopMsg() {
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        // With no logged-in user there are no credentials to send, so the tap does nothing and
        // shows no message.
        if (userInfo == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
        map.put("merchantUserId", String.valueOf(userInfo.getId()));
        map.put("sysToken", userInfo.getSysToken());
        map.put("userType", String.valueOf(userInfo.getIsService()));
        // The reply arrives later through the VolleyInterface callbacks, so the editor can open
        // only from onMySuccess, not from this method.
        VolleyRequest.RequestPost(this, UrlConstant.URL_GET_SHOP_INFO, "getShopInfo", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optBoolean returns false when "success" is missing, so a reply without it is
                    // treated as a failure.
                    if (jsonObject.optBoolean("success")) {
                        Intent intent = new Intent(ShopManagerActivity.this, ShopmsgActivity.class);
                        // The shop data is passed on as its JSON text, not as a parsed object.
                        // optString gives an empty string when "data" is missing.
                        intent.putExtra("shopJson", jsonObject.optString("data"));
                        startActivity(intent);
                    } else {
                        Toast.makeText(ShopManagerActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged, and the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Called for network and server errors, which all get the same fixed message.
                Toast.makeText(ShopManagerActivity.this, "获取店铺信息失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
        }
    }
}
