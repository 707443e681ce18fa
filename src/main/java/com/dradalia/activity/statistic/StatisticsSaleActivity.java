/*
 * Lists sales orders page by page for a chosen date range, with totals shown above the list.
 * onCreate wires the date pickers, the query button and a pull-to-refresh list backed by an
 * adapter over the shared list, then requests page 1. loadData posts the user's identity, the date
 * range and the paging values, and its callback writes the totals (first page only) and appends
 * the returned orders. The field pageIndex is shared state: pull-down and the query button reset
 * it to 1 and clear the list, pull-up pre-increments it, and failures or an empty page decrement
 * it so the next pull-up asks for the same page again.
 */
package com.dradalia.activity.statistic;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.StatisticOrder;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.DateUtils;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsSaleActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout line_backe_image;
    private TextView headtitle;
    private ImageButton backImage;
    private TextView startDate;
    private TextView endDate;
    private TextView salesTotal;
    private TextView allTotal;
    private TextView totalEmployeFee;
    private PullToRefreshListView listOrders;
    /**
     * Number of the most recently requested page, starting at 1.
     */
    private int pageIndex = 1;
    /**
     * Rows requested per page, sent as "pageSize".
     */
    private int pageSize = 10;
    private PowerfulAdapter<StatisticOrder> adapter = null;
    /**
     * Backing list owned by the adapter; it is changed in place and followed by
     * notifyDataSetChanged so the rows redraw.
     */
    private List<StatisticOrder> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_sale);
        initView();
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("销量统计");
        startDate = (TextView) findViewById(R.id.startDate);
        endDate = (TextView) findViewById(R.id.endDate);
        line_backe_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnQuery).setOnClickListener(this);
        // The text of these two views is read later in loadData as "beginTime" and "endTime".
        DateUtils.tvDatePick(this, startDate,false);
        DateUtils.tvDatePick(this, endDate,false);
        salesTotal = (TextView) findViewById(R.id.salesTotal);
        allTotal = (TextView) findViewById(R.id.allTotal);
        totalEmployeFee = (TextView) findViewById(R.id.totalEmployeFee);
        listOrders = (PullToRefreshListView) findViewById(R.id.listOrders);
        // getLoadingLayoutProxy(false, true) selects only the end (pull-up) loading layout, so
        // these labels apply to loading more pages, not to pull-down.
        listOrders.getLoadingLayoutProxy(false,true).setPullLabel("上拉刷新");
        listOrders.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        listOrders.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        adapter = new PowerfulAdapter<StatisticOrder>(StatisticsSaleActivity.this, list, R.layout.adpater_statistic_orderlist) {
            @Override
            public void convert(ViewHolder holder, StatisticOrder order) {
                holder.setTextToTextView(R.id.statistic_orderlist_id, String.valueOf(order.getOrderNumber()));
                holder.setTextToTextView(R.id.statistic_orderlist_price, String.valueOf(order.getPayPrice()));
                holder.setTextToTextView(R.id.statistic_orderlist_employeFee, String.valueOf(order.getEmployeFee()));
                holder.setTextToTextView(R.id.statistic_orderlist_status, order.getStateStr());
            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {

            }
        };
        listOrders.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset before reloading so page 1 fills an empty list and the totals are
                // rewritten, since the callback writes totals only while pageIndex is at most 1.
                pageIndex =1;
                list.clear();
                adapter.notifyDataSetChanged();
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment: with pages 1 and 2 loaded, pageIndex is 2 and this requests page
                // 3; if that request fails, the callback decrements it back to 2.
                loadData(++pageIndex);
            }
        });
        listOrders.setAdapter(adapter);
        loadData(pageIndex);
    }

    /**
     * startIndex becomes "pageNo", but the callback reads the pageIndex field, so the two must
     * agree when the response arrives.
     */
    public void loadData(int startIndex) {
        String url = UrlConstant.URL_STATISTIC_SALES;
        Map<String, String> map = new HashMap<String, String>();
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        map.put("merchantUserId", String.valueOf(userInfo.getId()));
        map.put("sysToken", userInfo.getSysToken());
        map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
        map.put("userType", String.valueOf(userInfo.getIsService()));
        map.put("pageNo", String.valueOf(startIndex));
        map.put("beginTime", startDate.getText().toString());
        map.put("endTime", endDate.getText().toString());
        map.put("pageSize", String.valueOf(pageSize));
        Log.d("+++", "loadData: "+url);
        String s = url+map;
        VolleyRequest.RequestPost(this, url, "statistic_analysis", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                Log.d("+++", "onResponse: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Totals are written only for the first page, so appending later pages
                        // does not overwrite them.
                        if(pageIndex<=1) {
                            salesTotal.setText(String.valueOf(data.optDouble("totalSales")));
                            allTotal.setText(String.valueOf(data.optDouble("totalIncome")));
                            totalEmployeFee.setText(String.valueOf(data.optDouble("totalCommission")));
                        }
                        // Each row is first read as a generic map, then turned back into JSON and
                        // parsed as StatisticOrder, so the entity's fields are filled by name.
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        List<Map<String, Object>> list2 = new ArrayList<>();
                        if (data.has("list")) {
                            String datajson = data.optJSONArray("list").toString();
                            if (datajson != null
                                    && !datajson.equals("")) {
                                list2 = (List<Map<String, Object>>) gson
                                        .fromJson(datajson, List.class);
                                if (list2 != null && !list2.isEmpty()) {
                                    for (Map<String, Object> map : list2) {
                                        StatisticOrder si = (StatisticOrder) gson.fromJson(
                                                gson.toJson(map),
                                                StatisticOrder.class);
                                        // Duplicate rows are skipped through list.contains, which
                                        // depends on StatisticOrder's equals.
                                        if (!list.contains(si)) {
                                            list.add(si);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(StatisticsSaleActivity.this, "全部加载完毕", Toast.LENGTH_SHORT).show();
                                    // no more rows: step back to the last loaded page
                                    pageIndex--;
                                }
                            }
                        } else {
                            // A response without a "list" key is also reported to the user as
                            // fully loaded.
                            Toast.makeText(StatisticsSaleActivity.this, "全部加载完毕", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // On a server-reported failure the totals show "0.00", the page counter
                        // steps back and the server's "info" text is shown.
                        salesTotal.setText("0.00");
                        allTotal.setText("0.00");
                        totalEmployeFee.setText("0.00");
                        pageIndex--;
                        Toast.makeText(StatisticsSaleActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // After a parse error the page counter steps back, so the next pull-up
                    // requests the same page.
                    pageIndex--;
                }
                // Called at the end of the success callback on every path, so the loading
                // indicator always closes; the error callback does the same.
                listOrders.onRefreshComplete();
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(StatisticsSaleActivity.this, "NetWorkError", Toast.LENGTH_SHORT).show();
                // Stepping back lets a later pull-up retry the page that failed.
                pageIndex--;
                listOrders.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btnQuery:
                // A query restarts from page 1 with the dates currently picked, clearing the old
                // rows first.
                pageIndex = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                loadData(1);
                break;
        }
    }


    /**
     * Binds only the header's back-button container.
     */
    private void initView() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
    }
}
