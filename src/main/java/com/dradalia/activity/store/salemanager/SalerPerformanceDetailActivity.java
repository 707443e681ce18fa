/*
 * Shows one salesperson's order performance, chosen by the id and name extras, as a paged
 * pull-to-refresh list filtered by a start and an end date. loadData posts the session user's
 * identifiers, the page number, the salesperson id and both date texts. It then appends parsed
 * SalesPerformance rows and keeps pageIndex on the last page loaded. The adapter's convert fills
 * six text views per row and colors the store-collection status. The search icon and pull-down
 * clear the list and reload page 1, while pull-up requests the next page.
 */
package com.dradalia.activity.store.salemanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.SalesPerformance;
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

/**
 * <p>
 * Description:业务员的业绩明细
 */
public class SalerPerformanceDetailActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView performanceList;
    private int pageIndex = 1;
    /**
     * Rows per request, sent as pageSize.
     */
    private int pageSize = 10;
    private PowerfulAdapter<SalesPerformance> adapter = null;
    private List<SalesPerformance> list = new ArrayList<>();
    /**
     * These match getIsStatement values: 0 paints the status cell tintOrange and 1 paints it
     * colorOrange.
     */
    private static final int NOT_GATHERING = 0;
    private static final int GATHERING = 1;
    private EditText selectDate1;
    private EditText selectDate2;
    private ImageView image_search;
    private TextView headtitle;
    /**
     * Salesperson id from the id extra; sent as salesmanId on every request.
     */
    private String salerId = "";
    private LinearLayout line_backe_image;
    private LinearLayout timeset;
    private TextView tv_devide_line;
    private String msaleName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletin);
        // initdata runs first so salerId is set before loadData. finish() does not end onCreate,
        // so with an empty id the remaining steps still run before the screen closes.
        initdata();
        initView();
        // loadData reads both date fields as it builds the request. This first call runs before
        // setData writes today's date into selectDate2, so it sends whatever the fields hold at
        // that moment.
        loadData(pageIndex);
        setData();
        setListener();
    }

    private void initdata() {
        salerId = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(salerId)) {
            Toast.makeText(SalerPerformanceDetailActivity.this, "业务员ID空，不能访问", Toast.LENGTH_LONG).show();
            finish();
        } else {
            // name is read only when the id is present. When it is null or empty, setData leaves
            // the title unset.
            msaleName = getIntent().getStringExtra("name");
        }

    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        selectDate1 = (EditText) findViewById(R.id.selectDate1);
        selectDate2 = (EditText) findViewById(R.id.selectDate2);
        image_search = (ImageView) findViewById(R.id.image_search);
        performanceList = (PullToRefreshListView) findViewById(R.id.bulletin_list);
        // As on the sales list, only the pull-up loading layout gets these labels.
        performanceList.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        performanceList.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        performanceList.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

        timeset = (LinearLayout) findViewById(R.id.timeset);
        timeset.setVisibility(View.VISIBLE);
        tv_devide_line = (TextView) findViewById(R.id.tv_devide_line);
        tv_devide_line.setVisibility(View.VISIBLE);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);
    }

    private void setData() {
        if (msaleName != null && !msaleName.equals("")) {
            headtitle.setText(msaleName + "的业绩明细");
        }


        //结束日期默认为当前时间
        selectDate2.setText(DateUtils.getNowTime("yyyy-MM-dd"));

        //初始化时间控件
        DateUtils.initDatePick(SalerPerformanceDetailActivity.this, selectDate1, false, null);
        DateUtils.initDatePick(SalerPerformanceDetailActivity.this, selectDate2, false, null);
        // The adapter shares the list instance, so rows appended by loadData appear after
        // notifyDataSetChanged.
        adapter = new PowerfulAdapter<SalesPerformance>(this, list, R.layout.performance_item) {
            @Override
            public void convert(ViewHolder holder, SalesPerformance salesPerformance) {
                //适配数据
                final String[] args = {"交易成功时间：" + salesPerformance.getEndtime(),
                        "会员昵称:" + salesPerformance.getUserNickName(),
                        "订单编号：" + salesPerformance.getOrderNumber(),
                        "订单金额：" + salesPerformance.getPayPrice(),
                        salesPerformance.getIsStatement() == 1 ? "店铺已收款" : "店铺未收款",
                        "" + salesPerformance.getPercentageMoney()};
                // ids[i] receives args[i], so both arrays must keep the same length and order. For
                // example, index 4 puts the collection-status text into R.id.shopstate, and that
                // text reads as collected only when getIsStatement is 1.
                final int[] ids = {R.id.transactionTime,
                        R.id.memberId,
                        R.id.ordercode,
                        R.id.orderAmount,
                        R.id.shopstate,
                        R.id.tv_margin};
                for (int i = 0; i < ids.length; i++) {
                    holder.setTextToTextView(ids[i], args[i]);

                }
                TextView transtion = (TextView) holder.getView(R.id.shopstate);
                // The background follows the same status. 0 and 1 get distinct colors, while any
                // other value leaves the background as it was.
                switch (salesPerformance.getIsStatement()) {
                    case NOT_GATHERING:
                        transtion.setBackgroundColor(SalerPerformanceDetailActivity.this.getResources().getColor(R.color.tintOrange));
                        break;
                    case GATHERING:
                        transtion.setBackgroundColor(SalerPerformanceDetailActivity.this.getResources().getColor(R.color.colorOrange));
                        break;
                }


            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {

            }
        };
        performanceList.setAdapter(adapter);
    }

    private void setListener() {
        image_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads from page 1 using the date texts currently in the fields.
                list.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                loadData(1);
            }
        });
        performanceList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Increments before requesting. loadData's failure and empty-page paths decrement
                // it back, so an empty page 4, for example, leaves pageIndex at 3.
                loadData(++pageIndex);
            }
        });


    }


    /**
     * The value goes under the key startIndex, but it carries the 1-based page number from
     * pageIndex.
     */
    public void loadData(int startIndex) {
        String url = UrlConstant.URL_SALESMAN_0RDER_LIST;
        Map<String, String> map = new HashMap<>();

        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        map.put("merchantUserId", String.valueOf(userInfo.getId()));
        //sysToken
        map.put("sysToken", userInfo.getSysToken());
        map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
        map.put("userType", String.valueOf(userInfo.getIsService()));

        map.put("startIndex", String.valueOf(startIndex));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("salesmanId", salerId);
        // Both dates go as typed text and may be empty, since nothing checks them here.
        map.put("beginTime", selectDate1.getText().toString());
        map.put("endTime", selectDate2.getText().toString());
        VolleyRequest.RequestPost(SalerPerformanceDetailActivity.this, url, "mysalesmanlist", map, new VolleyInterface() {

            @Override
            public void onMySuccess(String result) {
                Log.d("tag", "onResponse: " + result);
                try {
                    // 得到的JSON对象
                    JSONObject jsonObject = new JSONObject(result);
                    // 得到该JSON对象的state值判断是请求成功还是失败
                    boolean state = jsonObject.optBoolean("success");
                    //如果成功
                    if (state) {
                        Gson gson = new Gson();
                        // getJSONObject and getJSONArray throw JSONException when data or list is
                        // absent, which is handled like a failed load.
                        List<Map<String, Object>> list2 = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                        if (!list2.isEmpty()) {// 集合不为空
                            for (Map<String, Object> map : list2) {//遍历
                                SalesPerformance data = gson.fromJson(gson.toJson(map), SalesPerformance.class);// 把Map对象转换成SalesPerformance对象
                                // Uses SalesPerformance.equals, so a row already shown is not
                                // added again.
                                if (!list.contains(data)) {
                                    list.add(data);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(SalerPerformanceDetailActivity.this, "全部加载完毕", Toast.LENGTH_SHORT).show();
                            // No rows means no more pages. pageIndex steps back so the next
                            // pull-up retries the same page.
                            pageIndex--;
                        }

                    } else {
                        pageIndex--;
                        Toast.makeText(SalerPerformanceDetailActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    pageIndex--;
                    e.printStackTrace();
                }
                // Stops the refresh indicator after a success, a server failure or a JSON error.
                performanceList.onRefreshComplete();
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(SalerPerformanceDetailActivity.this, "NetWorkError", Toast.LENGTH_SHORT).show();
                pageIndex--;
                performanceList.onRefreshComplete();
            }


        });
    }


    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener, in initView.
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
        }
    }

    /**
     * Checks the start date first, so with both dates empty only the start-date toast shows.
     * Passing both checks does nothing more.
     */
    private void submit() {
        // validate
        String selectDate1String = selectDate1.getText().toString().trim();
        if (TextUtils.isEmpty(selectDate1String)) {
            Toast.makeText(this, "selectDate1String不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String selectDate2String = selectDate2.getText().toString().trim();
        if (TextUtils.isEmpty(selectDate2String)) {
            Toast.makeText(this, "selectDate2String不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
