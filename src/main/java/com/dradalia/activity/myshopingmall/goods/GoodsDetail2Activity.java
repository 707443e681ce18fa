/*
 * Shows one product's details to a merchant and lets them share it, list it on their shelf, or
 * stock it. onCreate reads the product id from the launching intent and then posts a detail
 * request, so the id must be read before the request is built. A successful reply keeps the raw
 * "data" JSON and parses it twice: into a detail object for the share and listing actions, and
 * into a product object for the stock-up popups. The same raw JSON goes to the three tab
 * fragments. Listing goes through a confirm popup and a second request, which closes the screen on
 * success.
 */
package com.dradalia.activity.myshopingmall.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.adapter.FragmentAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.GoodsDetailInfo;
import com.dradalia.entity.ProductsInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.fragments.goods.GoodsCommentsFragment;
import com.dradalia.fragments.goods.GoodsParameterFragment;
import com.dradalia.fragments.goods.GoosDetailFragment;
import com.dradalia.popupwindow.CheckGoodsNumPopupWindow;
import com.dradalia.popupwindow.PutupGoodsWindow;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetail2Activity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout line_backe_image;
    private TextView headtitle;
    private ViewPager viewPager_goods_detail;
    private TabLayout tablayout_goodsDetail;
    // 商品编号
    private int mGoodsId = 0;
    // 网络请求返回的数据
    private String mData = "";
    /**
     * Null until the detail reply parses; the share and listing actions do nothing while it is
     * null.
     */
    private GoodsDetailInfo mgoodsDetailInfo;
    // 分享商品
    private ImageView add_action;
    // 商品上架功能
    private Button btn_addToStockUpList,btn_shelf_on,btn_StockUp;
    /**
     * Parsed from the same JSON as mgoodsDetailInfo and passed to both stock-up popups.
     */
    private ProductsInfo mproductsInfo;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail2);
        initData();
        loadGoodsDetail();
        initView();

        // 设置 监听事件
        setListener();
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        add_action = (ImageView) findViewById(R.id.add_action);
        add_action.setVisibility(View.VISIBLE);
        add_action.setImageResource(R.mipmap.shareimage);
        tablayout_goodsDetail = (TabLayout) findViewById(R.id.tablayout_goodsDetail);
        viewPager_goods_detail = (ViewPager) findViewById(R.id.viewPager_goods_detail);
        btn_addToStockUpList = (Button) findViewById(R.id.btn_addToStockUpList);
        btn_shelf_on = (Button) findViewById(R.id.btn_shelf_on);
        btn_StockUp = (Button) findViewById(R.id.btn_StockUp);
    }

    // 设置加载 数据
    private void setData() {
        // Called from the success callback, so the pager and tabs are built only once mData holds
        // the reply. If the request fails, the title and tabs are never set.
        headtitle.setText("商品详情");
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), initFragment());
        viewPager_goods_detail.setAdapter(adapter);
        // Links the tab strip to the pager, so tapping a tab turns the page and swiping highlights
        // the matching tab.
        tablayout_goodsDetail.setupWithViewPager(viewPager_goods_detail);
    }

    private void initData()
    {
        // 获取商品id
        Intent intent = getIntent();
        // Falls back to 0 when the caller sent no "goodsId".
        mGoodsId = intent.getIntExtra("goodsId", 0);
    }

    // 设置监听
    private void setListener() {
        line_backe_image.setOnClickListener(this);
        add_action.setOnClickListener(this);
        btn_addToStockUpList.setOnClickListener(this);
        btn_shelf_on.setOnClickListener(this);
        btn_StockUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            // 分享商品
            case R.id.add_action:

                // The share link carries the current id as a query parameter; for example, id 42
                // appends "?id=42" to the share base URL.
                String url = UrlConstant.SHARE_GOODS_DETAIL + "?id=" + mGoodsId;
                if (mgoodsDetailInfo != null) {
                    // The product name serves as the title and the shareText argument, and the
                    // thumbnail string serves as both the image URL and the comment.
                    showShare(url, mgoodsDetailInfo.getName(), mgoodsDetailInfo.getThumbnailStr(), mgoodsDetailInfo.getName());
                }
                break;
            // 添加到备货单
            case R.id.btn_addToStockUpList:
                // Both stock-up buttons open the same popup class anchored at the bottom; the
                // immediate stock-up button passes an extra true flag.
                CheckGoodsNumPopupWindow checkGoodsNumPopupWindow = new CheckGoodsNumPopupWindow(getApplicationContext(), v,mproductsInfo);
                checkGoodsNumPopupWindow.showAtLocation(v, Gravity.BOTTOM,0,0);
                break;
            // 商品上架
            case R.id.btn_shelf_on:
                showPutupCheckwindow(v, mGoodsId);
                break;
            // 立即备货
            case R.id.btn_StockUp:
                CheckGoodsNumPopupWindow checkGoodsNumPopupWindow2 = new CheckGoodsNumPopupWindow(getApplicationContext(), v,mproductsInfo, true);
                checkGoodsNumPopupWindow2.showAtLocation(v, Gravity.BOTTOM,0,0);
                break;
        }
    }

    // 加载商品详情
    private void loadGoodsDetail() {
        String url = UrlConstant.URL_PRODUCT_DETAIL;
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        // Without a logged-in user no request is sent, and the screen stays without its title and
        // tabs.
        if (userInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("productId",String.valueOf(mGoodsId));

            VolleyRequest.RequestPost(this, url, "goodsDetail", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            mData = jsonObject.optString("data");
                            // serializeNulls only affects writing JSON, so parsing here behaves as
                            // it would with a default Gson.
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            mgoodsDetailInfo = gson.fromJson(mData, GoodsDetailInfo.class);
                            if(mgoodsDetailInfo!=null) {
                                setData();
                                // The server's id replaces the one from the intent, so sharing and
                                // listing use the id the server reports.
                                mGoodsId = mgoodsDetailInfo.getId();
                                mproductsInfo = gson.fromJson(mData, ProductsInfo.class);
                                // The product object's factory quantity is copied from the
                                // detail's quantity field.
                                mproductsInfo.setFactoryQuantity(mgoodsDetailInfo.getQuantity());
                            }
                            Log.d("+++", "onMySuccess: " + mData);
                        } else {
                            // On refusal, the server's message is shown as it is.
                            String info = jsonObject.optString("info");
                            Toast.makeText(GoodsDetail2Activity.this, info, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(GoodsDetail2Activity.this, "interNetError", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // 分享
    private void showShare(String url, String title, String comment, String shareText) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        oks.setImageUrl(comment);
        // text是分享文本
        oks.setText(url);
        oks.setUrl(url);
        oks.setComment(comment);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(this);
    }

    //上架商品弹框
    private void showPutupCheckwindow(View view, int id) {
        // The array carries the prompt, the confirm label and the cancel label, in that order, for
        // the popup.
        String[] message = {"是否确认上架该商品", "确定", "取消"};
        PutupGoodsWindow putupGoodsWindow = new PutupGoodsWindow(GoodsDetail2Activity.this, view, id, new PutupGoodsWindow.ResultListener() {
            @Override
            public void onchecked(int id, View view) {
                // The confirm callback ignores its id argument and lists the loaded product's own
                // id with state 1.
                if (mgoodsDetailInfo!=null)
                    operationProducts(String.valueOf(mgoodsDetailInfo.getId()), 1);
            }
        }, message);
        putupGoodsWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    // 商品上下架功能调接口
    private void operationProducts(String productsIds, final int  state) {
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            String url = UrlConstant.URL_OPERATION_PRODUCTS;
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("state", String.valueOf(state));
            map.put("productIds", productsIds);
            VolleyRequest.RequestPost(this, url, "operationProducts", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean isOk = jsonObject.optBoolean("success");
                        if (isOk) {
                            switch (state) {
                                case 0:
                                    Toast.makeText(GoodsDetail2Activity.this, "商品下架成功", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:
                                    Toast.makeText(GoodsDetail2Activity.this, "商品上架成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                    break;
                            }
                        } else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(GoodsDetail2Activity.this, info, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(GoodsDetail2Activity.this, "networkError", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds three tabs in order: product, parameters and reviews. Each receives a title and the
     * raw mData, so this must run after mData is set. A tab added to this list appears in both the
     * pager and the tab strip.
     */
    private List<Fragment> initFragment() {
        List<Fragment> fragments = new ArrayList<>();
        GoosDetailFragment goosDetailFragment = new GoosDetailFragment();
        fragments.add(GoosDetailFragment.newInstance("商品", mData));
        GoodsParameterFragment goodsParameterFragment = new GoodsParameterFragment();
        fragments.add(GoodsParameterFragment.newInstance("参数", mData));
        GoodsCommentsFragment goodsCommentsFragment = new GoodsCommentsFragment();
        fragments.add(GoodsCommentsFragment.newInstance("评价", mData));
        return fragments;
    }
}
