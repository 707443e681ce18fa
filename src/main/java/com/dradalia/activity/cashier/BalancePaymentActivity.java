/*
 * Shows the merchant's balance ledger: four totals handed in by the caller and a paged
 * pull-to-refresh list of income and spending records filtered by a type spinner. loadData
 * requests one page for the current pageIndex and mbalanceType and appends records not already
 * shown. Pull-down and a spinner change clear the rows and restart at page 1, while pull-up
 * advances the page. pageIndex is rolled back whenever a page brings nothing or fails, so the next
 * pull-up asks for that page again. Tapping a record serializes it to JSON and opens a detail
 * screen chosen by its type.
 */
package com.dradalia.activity.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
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
import com.dradalia.entity.IncomSpending;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户平台-销售管理收支明细-余额支付
 */
public class BalancePaymentActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "cwj";

    /**
     * Rows shown by the adapter. The list reads this list directly, so each change is followed by
     * notifyDataSetChanged.
     */
    private List<IncomSpending> mDataList = new ArrayList<>();
    private LinearLayout line_backe_image;
    private TextView tab_title_num1;
    private TextView tab_title_num2;
    private TextView tab_title_num3;
    private TextView tab_title_num4;
    private TextView tab_title1;
    private TextView tab_title2;
    private TextView tab_title3;
    private TextView tab_title4;
    private PullToRefreshListView balance_payment_list;
    private PowerfulAdapter<IncomSpending> adapter;
    private TextView headtitle;
    private Spinner spinner_headtitle;
    /**
     * Filter keys from a string-array resource, indexed by spinner position. It needs an entry for
     * each of the five spinner labels built in initView.
     */
    private String[] types = new String[]{};
    /**
     * A 1-based page number sent as startIndex. It is raised before a pull-up request and lowered
     * again if that request brings nothing.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Current filter label; empty or unmatched means no type filter.
     */
    private String mbalanceType = "";
    private double mTotalIncom = 0;
    private double mTotalWithDraw = 0;
    private double mTotalPurchase = 0;
    private Intent mIntent;
    private UserInfo userInfo;
    private String merchantBalance = "";
    /**
     * Ids of records already in mDataList, used to drop repeats when the same page is loaded twice
     * or pages overlap. It is cleared whenever mDataList is.
     */
    private List<Integer> idList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_payment);
        // The request goes out before initdata and initView run. Its callback uses adapter and
        // balance_payment_list, so it relies on the reply being handled after onCreate has
        // finished.
        loadData(pageIndex);
        initdata();
        initView();
        setdata();

    }

    private void initdata() {
        types = getResources().getStringArray(R.array.balancepayments);
        // 获取传过来的余额、总收入、总提现、总进货
        merchantBalance = getIntent().getExtras().getString("余额");
        mTotalIncom = getIntent().getExtras().getDouble("总收入");
        mTotalWithDraw = getIntent().getExtras().getDouble("总提现");
        mTotalPurchase = getIntent().getExtras().getDouble("总进货");
    }

    private void initView() {
        tab_title_num1 = (TextView) findViewById(R.id.tab_title_num1);
        tab_title_num2 = (TextView) findViewById(R.id.tab_title_num2);
        tab_title_num3 = (TextView) findViewById(R.id.tab_title_num3);
        tab_title_num4 = (TextView) findViewById(R.id.tab_title_num4);
        tab_title_num1.setTextColor(getResources().getColor(R.color.colorOrange));
        tab_title_num2.setTextColor(getResources().getColor(R.color.colorOrange));
        tab_title_num3.setTextColor(getResources().getColor(R.color.colorOrange));
        tab_title_num4.setTextColor(getResources().getColor(R.color.colorOrange));

// 收入、提现、进货、余额 标题控件
        tab_title1 = (TextView) findViewById(R.id.tab_title1);
        tab_title2 = (TextView) findViewById(R.id.tab_title2);
        tab_title3 = (TextView) findViewById(R.id.tab_title3);
        tab_title4 = (TextView) findViewById(R.id.tab_title4);
//进入界面PullToRefreshListView刷新文字描述
        balance_payment_list = (PullToRefreshListView) findViewById(R.id.balance_payment_list);
        balance_payment_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        balance_payment_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        balance_payment_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);
        //PullToRefreshListView列表适配器
        adapter = new PowerfulAdapter<IncomSpending>(this, mDataList, R.layout.withdraw_cash_recorder_list_item) {

            @Override
            public void convert(ViewHolder holder, final IncomSpending incomSpending) {
                holder.setTextToTextView(R.id.withdraw_cash_bank_text, incomSpending.getTypestr());
                holder.setTextToTextView(R.id.withdraw_cash_time_text, incomSpending.getCreatetime());
                // Shows at most two decimals in locale format, e.g. 1234.567 appears as 1,234.57
                // in an English locale.
                NumberFormat nf = NumberFormat.getInstance();
                nf.setMaximumFractionDigits(2);
                holder.setTextToTextView(R.id.withdraw_cash_state_text, String.valueOf(nf.format(incomSpending.getBanlance())));
                holder.setTextToTextView(R.id.withdraw_cash_money_text, incomSpending.getMoneyStr());
            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {

            }
        };
        balance_payment_list.setAdapter(adapter);
        balance_payment_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                // idList is cleared with the rows; otherwise a reloaded page 1 would have every
                // record dropped as a duplicate.
                mDataList.clear();
                idList.clear();
                adapter.notifyDataSetChanged();
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the next page, and loadData lowers pageIndex again if that page is
                // empty or fails.
                pageIndex++;
                loadData(pageIndex);
            }
        });
        balance_payment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // List positions run one ahead of mDataList, so position 1 maps to index 0.
                IncomSpending incomSpending = mDataList.get(position - 1);
                Gson gson = new GsonBuilder().serializeNulls().create();
                String dataJson = gson.toJson(incomSpending);
                Log.d("+++", "onItemClick: " + dataJson);
                if (incomSpending != null) {
                    // The record's type picks the detail screen: 0 OrderIncomActivity, 1
                    // StockupDetailActivity, 2 WithdrowCashDetalActivity with title
                    // "balancePament", 3 RecommendBusinessActivity. Any other type opens nothing.
                    // Each screen gets the record as JSON with nulls kept.
                    switch (mDataList.get(position - 1).getType()) {
                        case 0:
                            mIntent = new Intent(BalancePaymentActivity.this, OrderIncomActivity.class);
                            mIntent.putExtra("order", dataJson);
                            startActivity(mIntent);
                            break;
                        case 1:
                            mIntent = new Intent(BalancePaymentActivity.this, StockupDetailActivity.class);
                            mIntent.putExtra("stockUp", dataJson);
                            startActivity(mIntent);
                            break;
                        case 2:

                            mIntent = new Intent(BalancePaymentActivity.this, WithdrowCashDetalActivity.class);
                            mIntent.putExtra("withdraw", dataJson);
                            mIntent.putExtra("title", "balancePament");
                            startActivity(mIntent);
                            break;
                        case 3:
                            mIntent = new Intent(BalancePaymentActivity.this, RecommendBusinessActivity.class);
                            mIntent.putExtra("recommend", dataJson);
                            startActivity(mIntent);
                            break;
                    }
                }
            }
        });

//Spinner下拉类型相应文字描述
        spinner_headtitle = (Spinner) findViewById(R.id.spinner_headtitle);
        List<String> contents = new ArrayList<>();
        contents.add("全部");
        contents.add("收入");
        contents.add("提现");
        contents.add("进货");
        contents.add("引荐");
        // 建立Adapter并且绑定数据源
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, contents);
        // 设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将adapter 添加到spinner中
        spinner_headtitle.setAdapter(adapter);

        //spinner_headtitle监听
        spinner_headtitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // 选择item的选择点击监听事件
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.colorWhite));// 设置颜色

                // Android also reports the spinner's initial selection here, so startup triggers a
                // second page-1 load; the id check in loadData keeps its rows from doubling.
                mbalanceType = types[position];
                mDataList.clear();
                idList.clear();
                BalancePaymentActivity.this.adapter.notifyDataSetChanged();

                pageIndex =1;
                loadData(pageIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 页面上头四个数字及文字赋值
     */
    private void setdata() {
        // Totals use Double's default text, e.g. 100 shows as "100.0"; the balance string is shown
        // as passed.
        tab_title_num1.setText(mTotalIncom + "");
        tab_title_num2.setText(mTotalWithDraw + "");
        tab_title_num3.setText(mTotalPurchase + "");
        tab_title_num4.setText(String.valueOf(merchantBalance));

        tab_title1.setText("总收入");
        tab_title2.setText("总提现");
        tab_title3.setText("总进货");
        tab_title4.setText("余额");
    }

    /**
     * 返回
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
        }
    }

    /**
     * 获取余额支付的列表
     */
    private void loadData(int startIndex) {
        // Without a logged-in user no request is made and pageIndex is left unchanged.
        userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        String url = UrlConstant.URL_LIST_INCOME_SPENDING;
        if (userInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("startIndex", String.valueOf(startIndex));
            map.put("pageSize", String.valueOf(pageSize));
            // Maps the filter label to the server's type code: "提现" 2, "进货" 1, "订单" 0 and "引荐" 3.
            // Any other value, empty included, sends an empty type, which requests all records.
            // These codes match those onItemClick switches on.
            switch (mbalanceType) {
                case "提现":
                    map.put("type", String.valueOf(2));
                    break;
                case "进货":
                    map.put("type", String.valueOf(1));
                    break;
                case "订单":
                    map.put("type", String.valueOf(0));
                    break;
                case "引荐":
                    map.put("type", String.valueOf(3));
                    break;
                default:
                    map.put("type", "");
                    break;
            }
            Log.d(TAG, "loadData: "+url);
            VolleyRequest.RequestPost(this, url, "balancePayment", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // 返回json数据
                        String data = jsonObject.optString("data");
                        Log.d(TAG, "后台下发数据: " + data);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {// 判断success是否为true
                            JSONObject jsonObject1 = new JSONObject(data);

                            Gson gson = new GsonBuilder().serializeNulls().create();
                            // data.list is parsed into generic maps, then each map is
                            // re-serialized and read back as an IncomSpending.
                            List<Map<String, Object>> list = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                            if (!list.isEmpty()) {
                                for (Map<String, Object> map : list) {
                                    IncomSpending incomSpending = gson.fromJson(gson.toJson(map), IncomSpending.class);
                                    // A record is added only if neither an equal record nor its id
                                    // is already present.
                                    if (!mDataList.contains(incomSpending) && !idList.contains(incomSpending.getId())) {
                                        mDataList.add(incomSpending);
                                        idList.add(incomSpending.getId());
                                        Log.d("+++", "incomSpending.getId: "+incomSpending.getId());
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(BalancePaymentActivity.this, "全部加载完毕", Toast.LENGTH_SHORT).show();
                                // An empty page means there is nothing more. pageIndex steps back
                                // so a later pull-up asks for the same page.
                                pageIndex--;
                            }
                        } else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(BalancePaymentActivity.this, info, Toast.LENGTH_SHORT).show();
                            // A false success flag shows the server's info text and also rolls
                            // back the page.
                            pageIndex--;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pageIndex--;
                    }
                    // Stops the refresh indicator on every path of the success callback, parse
                    // failures included.
                    balance_payment_list.onRefreshComplete();
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(BalancePaymentActivity.this, "InterNetError", Toast.LENGTH_SHORT).show();
                    // A network error also rolls back the page and stops the indicator.
                    pageIndex--;
                    balance_payment_list.onRefreshComplete();
                }
            });
        }
    }
}
