/*
 * Lists today's incoming payments for the logged-in merchant in a pull-to-refresh list, with the
 * day's total amount and order count above it. onCreate binds the views, attaches the adapter and
 * refresh listener in setData, and then requests the first page. pageIndex holds the last page
 * asked for: pulling down resets it to 1 and empties mDataList, and pulling up increments it. An
 * empty page, an error reply, a parse failure or a network error steps it back, so the next
 * pull-up asks for the same page again. Every reply, good or bad, ends the list's refresh
 * indicator.
 */
package com.dradalia.activity.cashier.epay;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.adapter.EPayOrderInfoAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.EPayOrderInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;
import com.dradalia.views.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EPayTodayOrderActivity
 * <p/>
 * E今日支付明细
 */
public class EPayTodayOrderActivity extends BaseActivity {
    private static final String TAG = "gwj";

    /**
     * Formats only the date part, so startDate and endDate are the same day and the query covers
     * today.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private UserInfo userInfo;//用户帐号信息
    /**
     * Last page requested, starting at 1. It is sent as startIndex, so that field carries a page
     * number rather than a row offset.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private TextView headtitle;
    private TextView txtOrderSum;//总销售额
    private TextView txtOrderCount;//总订单笔数
    private RoundedImageView merchantLogo;//商家LOGO

    private PullToRefreshListView epayOrderListView;//收款明细列表
    private EPayOrderInfoAdapter mAdapter;//收款明细适配器
    /**
     * Passed to the adapter in setData, then only changed in place, with each change followed by
     * notifyDataSetChanged.
     */
    private List<EPayOrderInfo> mDataList = new ArrayList<>();//收款明细基础数据


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epay_todayorder);
        initView();
        headtitle.setText("收款明细");


        // setData must run before loadData so that mAdapter and the refresh listener exist when
        // the first reply arrives.
        setData();

        // Page 1 matches the starting pageIndex, so the next pull-up asks for page 2.
        loadData(1);
    }


    /**
     * 获取E支付订单
     */
    private void loadData(int startIndex) {
        userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        final String url = UrlConstant.URL_EPAY_ORDER_LIST;
        if (userInfo != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            params.put("merchantUserId", String.valueOf(userInfo.getId()));
            params.put("sysToken", userInfo.getSysToken());
            params.put("userType", String.valueOf(userInfo.getIsService()));
            params.put("startDate", sdf.format(new Date()));
            params.put("endDate", sdf.format(new Date()));
            params.put("startIndex", String.valueOf(startIndex));
            params.put("pageSize", String.valueOf(pageSize));

            Log.d(TAG, "获取E支付订单: " + url + params);
            VolleyRequest.RequestPost(this, url, "getEpayOrder", params, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            String data = jsonObject.optString("data");
                            Log.d("+++", "onMySuccess: " + data);
                            // A success reply without data ends the refresh but leaves pageIndex
                            // unchanged, unlike the other empty or failed cases.
                            if (!jsonObject.has("data")) {
                                epayOrderListView.onRefreshComplete();
                                return;
                            }
                            // The totals describe the whole day, so each page replaces them rather
                            // than adding to them. A missing totalMoney, total or list throws
                            // JSONException, which the catch handles like a failed page.
                            txtOrderSum.setText(jsonObject.getJSONObject("data").getInt("totalMoney") + ".00");
                            txtOrderCount.setText(String.valueOf(jsonObject.getJSONObject("data").getInt("total")));
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            // Parsing into a raw List gives a list of maps. Each map is turned
                            // back into JSON and parsed as an EPayOrderInfo.
                            List<Map<String, Object>> list = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                            if (!list.isEmpty()) {
                                for (Map<String, Object> map : list) {
                                    EPayOrderInfo orderInfo = gson.fromJson(gson.toJson(map), EPayOrderInfo.class);
                                    // contains relies on EPayOrderInfo.equals, so an order that
                                    // comes back on a later page is added only if it is not equal
                                    // to one already listed.
                                    if (!mDataList.contains(orderInfo)) {
                                        mDataList.add(orderInfo);
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(EPayTodayOrderActivity.this, "全部加载完毕", Toast.LENGTH_SHORT).show();
                                // An empty page means no more orders. Stepping back lets a later
                                // pull-up retry this page: at page 3 empty, pageIndex returns to 2
                                // and the next pull-up asks for 3 again.
                                pageIndex--;
                            }
                        } else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(EPayTodayOrderActivity.this, info, Toast.LENGTH_SHORT).show();
                            pageIndex--;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pageIndex--;
                    }
                    epayOrderListView.onRefreshComplete();
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(EPayTodayOrderActivity.this, "InterNetError", Toast.LENGTH_SHORT).show();
                    pageIndex--;
                    epayOrderListView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * 初始化listview
     */
    private void setData() {
        mAdapter = new EPayOrderInfoAdapter(EPayTodayOrderActivity.this, mDataList);
        epayOrderListView.setAdapter(mAdapter);
        epayOrderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the page and clearing the list before the request makes the reload
                // start at page 1. Notifying the adapter removes the old rows from the screen at
                // once.
                pageIndex = 1;
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment stores the new page number before requesting it, so 1 becomes 2
                // and page 2 is fetched.
                loadData(++pageIndex);
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        txtOrderSum = (TextView) findViewById(R.id.txt_orderSum);
        txtOrderCount = (TextView) findViewById(R.id.txt_orderCount);
        merchantLogo = (RoundedImageView) findViewById(R.id.merchant_logo);
        epayOrderListView = (PullToRefreshListView) findViewById(R.id.epay_order_listView);

        // On first run userInfo is still null here, because loadData, which also sets it, runs
        // after initView.
        if (userInfo == null) {
            userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        }
        if (userInfo != null) {
            //设置商家LOGO
            ImageUtil.setImage(merchantLogo, userInfo.getMerchantLogo());
        }
    }
}
