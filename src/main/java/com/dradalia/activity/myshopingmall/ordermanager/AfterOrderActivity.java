/*
 * Shows a merchant's after-sale orders as a paged pull-to-refresh list, filtered by three tabs
 * that set afterType 2 (return and refund), 1 (refund only) or 3 (exchange), and shows a count for
 * each type. mMAP holds the login parameters, page size, afterType and current startIndex, and
 * every list request reuses it. pageIndex and mDataList are shared by the pull handlers, the tab
 * clicks and the load callback. Taps from AfterOrderListAdapter either open RefundsActivity or
 * After_sale_order_solution_detailActivity with the order as JSON, or, in states 4 and 6, confirm
 * receipt or ship goods through a popup and a POST. After a successful action only the counts are
 * reloaded, through getAfterOrderCount.
 */
package com.dradalia.activity.myshopingmall.ordermanager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.dradalia.adapter.AfterOrderListAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.AfterOrderCont;
import com.dradalia.entity.AfterOrderInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.popupwindow.LogisticsPopupWindow;
import com.dradalia.popupwindow.PutupGoodsWindow;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/// 售后管理
public class AfterOrderActivity extends BaseActivity implements View.OnClickListener
{
    private TextView headtitle;
    private LinearLayout line_refunds,line_return_money,line_return_goods,line_backe_image;
    /**
     * Pulling down reloads from page 1; pulling up appends the next page.
     */
    private PullToRefreshListView send_receive_listView;
    /**
     * Each tab has a count and a title; the selected tab's pair is drawn orange and the other two
     * black.
     */
    private TextView tv_refunds_num,tv_refunds_title;
    private TextView tv_return_money_num,tv_return_money_title;
    private TextView tv_return_goods_num,tv_return_goods_title;

    /**
     * 1-based page number sent as startIndex. It is incremented before a pull-up load and
     * decremented when that load returns nothing or fails, so the next pull asks for the same page
     * again.
     */
    private int pageIndex = 1;
    /**
     * Read only by initMap, so changing it after onCreate does not change the pageSize that
     * requests carry.
     */
    private int pageSize = 10;
    private UserInfo mUserInfo;
    /**
     * List request parameters. Empty when no user is logged in, which makes loadData send nothing.
     * loadData writes startIndex into it and tab clicks replace afterType, so it holds the current
     * tab and the last requested page.
     */
    private HashMap<String, String> mMAP = new HashMap<>();
    /**
     * Starts at 2, the same afterType that initMap puts in mMAP.
     */
    private int mAfterType = 2;
    /**
     * Passed to mAdapter; each change to it here is followed by notifyDataSetChanged.
     */
    private List<AfterOrderInfo> mDataList = new ArrayList<>();
    private AfterOrderListAdapter mAdapter;
    /**
     * Question and two button labels handed to PutupGoodsWindow: "confirm receipt?", "OK",
     * "Cancel".
     */
    private String[] mArgs = new String[]{"是否确认收货", "确定", "取消"};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_order);
        // Null when there is no session user; then mMAP stays empty, and loadData,
        // checkReceiveAndSend and getAfterOrderCount send nothing.
        mUserInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        // initMap must run before loadData so the first request carries the credentials and
        // afterType 2. The request is sent before initView and setdata, and its success handler
        // uses send_receive_listView and mAdapter, which those two calls create later in this
        // method.
        initMap();
        loadData(pageIndex,mMAP);
        initView();
        setdata();
        setListener();
    }

    private void initView()
    {
        headtitle = findViewById(R.id.headtitle);
        tv_refunds_num = findViewById(R.id.tv_refunds_num);//退款商品
        tv_refunds_title = findViewById(R.id.tv_refunds_title);
        line_refunds = findViewById(R.id.line_refunds);
        tv_return_money_num = findViewById(R.id.tv_return_money_num);//退款
        tv_return_money_title = findViewById(R.id.tv_return_money_title);
        line_return_money = findViewById(R.id.line_return_money);
        tv_return_goods_num = findViewById(R.id.tv_return_goods_num);//换货
        tv_return_goods_title = findViewById(R.id.tv_return_goods_title);
        line_return_goods = findViewById(R.id.line_return_goods);
        send_receive_listView = findViewById(R.id.send_receive_listView);

        // The (false, true) proxy covers only the end loading layout, the one shown while the next
        // page is loading.
        send_receive_listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");// 刚上拉时，显示的提示
        send_receive_listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 加载时
        send_receive_listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");// 上拉达到一定距离时，显示的提示



        line_backe_image = findViewById(R.id.line_backe_image);

    }

    private void initMap(){
        if (mUserInfo != null) {
            // Every value is stored as a string because the request helper takes a String map.
            mMAP.put("merchantId", String.valueOf(mUserInfo.getMerchantId()));
            mMAP.put("merchantUserId", String.valueOf(mUserInfo.getId()));
            mMAP.put("sysToken", mUserInfo.getSysToken());
            mMAP.put("userType", String.valueOf(mUserInfo.getIsService()));
            mMAP.put("pageSize",String.valueOf(pageSize));
            // afterType 2 is the filter of the first tab, line_refunds.
            mMAP.put("afterType",String.valueOf(2));
        }
    }

    private void setdata(){
        headtitle.setText("售后管理");
        mAdapter = new AfterOrderListAdapter(mDataList, this, R.layout.after_sale_order_goodslist_item);
        // onlistener handles an order's action and onDealListener opens the solution detail
        // screen. Both pick the target from afterType and do nothing for values other than 1, 2
        // and 3.
        mAdapter.setmOnServiceListener(new AfterOrderListAdapter.OnServiceListener() {
            @Override
            public void onlistener(final AfterOrderInfo orderInfo) {
                // Serializes the whole order, nulls included, so the next screen can rebuild it
                // from the dataJson extra; the title extra selects the mode.
                Gson gson = new GsonBuilder()
                        .serializeNulls()
                        .create();
                String data = gson.toJson(orderInfo);
                switch (orderInfo.getAfterType()){
                    case 1:// 仅退款
                        Intent intent1 = new Intent(AfterOrderActivity.this,RefundsActivity.class);
                        intent1.putExtra("dataJson", data);
                        intent1.putExtra("title","returnMoney");
                        startActivity(intent1);
                        break;
                    case 2:// 退款退货
                        // For afterType 2 and 3, state 4 shows a confirmation with mArgs instead
                        // of opening a screen. Confirming a return refunds it (refundAgree); confirming an
                        // exchange marks the goods received (checkReceiveAndSend), to ship the new one.
                        if (orderInfo.getState() == 4){
                            // onchecked does not read id or view; any call goes straight to
                            // refundAgree with this order's id.
                            new PutupGoodsWindow(AfterOrderActivity.this,mArgs,new PutupGoodsWindow.ResultListener(){
                                @Override
                                public void onchecked(int id, View view) {
                                    refundAgree(orderInfo.getId());
                                }
                            });
                        }else {
                            Intent intent = new Intent(AfterOrderActivity.this,RefundsActivity.class);
                            intent.putExtra("dataJson", data);
                            intent.putExtra("title","refunds");
                            startActivity(intent);
                        }
                        break;
                    case 3:// 换货
                        if (orderInfo.getState() == 4){
                            new PutupGoodsWindow(AfterOrderActivity.this,mArgs,new PutupGoodsWindow.ResultListener(){
                                @Override
                                public void onchecked(int id, View view) {
                                    // The logistics fields are empty strings here; state 4 and
                                    // afterType 3 go with the order id.
                                    checkReceiveAndSend(orderInfo.getId(),orderInfo.getState(),orderInfo.getAfterType(),"","","");
                                }
                            });
                        }else if (orderInfo.getState() == 6){// 填写物流信息后发货
                            // Nothing is sent until the popup's listener returns the logistics
                            // name, number and code, which are posted along with state 6.
                            final LogisticsPopupWindow popupWindow = new LogisticsPopupWindow(AfterOrderActivity.this);
                            popupWindow.setmOnLogisticsListener(new LogisticsPopupWindow.OnLogisticsListener() {
                                @Override
                                public void Onlistener(String logisticsName, String logisticsNo, String LogisticsCode) {
                                    checkReceiveAndSend(orderInfo.getId(),orderInfo.getState(),orderInfo.getAfterType(),logisticsName,logisticsNo,LogisticsCode);
                                }
                            });
                        }else {
                            // Exchanges in any state other than 4 and 6 open RefundsActivity in
                            // changeGoods mode.
                            Intent intent2 = new Intent(AfterOrderActivity.this,RefundsActivity.class);
                            intent2.putExtra("dataJson", data);
                            intent2.putExtra("title","changeGoods");
                            startActivity(intent2);
                        }
                        break;
                }
            }

            @Override
            public void onDealListener(AfterOrderInfo orderInfo) {
                Gson gson = new GsonBuilder()
                        .serializeNulls()
                        .create();
                String data = gson.toJson(orderInfo);
                // Uses the same title mapping as onlistener (1 returnMoney, 2 refunds, 3
                // changeGoods), but always opens the detail activity, whatever the state.
                switch (orderInfo.getAfterType()){
                    case 1:// 退款
                        Intent intent2 = new Intent(AfterOrderActivity.this,After_sale_order_solution_detailActivity.class);
                        intent2.putExtra("title","returnMoney");
                        intent2.putExtra("dataJson",data);
                        startActivity(intent2);
                        break;
                    case 2: // 退款
                        Intent intent = new Intent(AfterOrderActivity.this,After_sale_order_solution_detailActivity.class);
                        intent.putExtra("title","refunds");
                        intent.putExtra("dataJson",data);
                        startActivity(intent);
                        break;
                    case 3: // 换货
                        Intent intent1 = new Intent(AfterOrderActivity.this,After_sale_order_solution_detailActivity.class);
                        intent1.putExtra("title","changeGoods");
                        intent1.putExtra("dataJson",data);
                        startActivity(intent1);
                        break;
                }
            }
        });
        send_receive_listView.setAdapter(mAdapter);
        send_receive_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 and clearing first makes the reload replace the list instead
                // of adding to it.
                pageIndex = 1;
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                loadData(pageIndex,mMAP);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment requests the page after the last one loaded, e.g. 2 after the
                // first load; loadData steps it back if that page is empty or fails.
                loadData(++pageIndex,mMAP);
            }
        });
        // Counts load once here, after the adapter is set, and again after each successful action.
        getAfterOrderCount();
    }

    private void setListener(){
        line_refunds.setOnClickListener(this);
        line_return_money.setOnClickListener(this);
        line_return_goods.setOnClickListener(this);
        line_backe_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.line_backe_image:
                finish();
                break;
            // Tab clicks replace afterType, empty the list and restart at page 1. Later pulls
            // reuse mMAP, so they keep this filter.
            case R.id.line_refunds: /// 退款订单
                // The selected tab's number and title turn orange, and the other two turn black.
                tv_refunds_num.setTextColor(getResources().getColor(R.color.colorOrange));
                tv_refunds_title.setTextColor(getResources().getColor(R.color.colorOrange));
                tv_return_money_num.setTextColor(getResources().getColor(R.color.auto_color_000000));
                tv_return_money_title.setTextColor(getResources().getColor(R.color.auto_color_000000));
                tv_return_goods_num.setTextColor(getResources().getColor(R.color.auto_color_000000));
                tv_return_goods_title.setTextColor(getResources().getColor(R.color.auto_color_000000));

                if (mMAP.containsKey("afterType")){mMAP.remove("afterType");}
                mMAP.put("afterType",String.valueOf(2));
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                pageIndex = 1;
                loadData(pageIndex,mMAP);
                break;
            case R.id.line_return_money: /// 退款
                tv_refunds_num.setTextColor(getResources().getColor(R.color.auto_color_000000));
                tv_refunds_title.setTextColor(getResources().getColor(R.color.auto_color_000000));
                tv_return_money_num.setTextColor(getResources().getColor(R.color.colorOrange));
                tv_return_money_title.setTextColor(getResources().getColor(R.color.colorOrange));
                tv_return_goods_num.setTextColor(getResources().getColor(R.color.auto_color_000000));
                tv_return_goods_title.setTextColor(getResources().getColor(R.color.auto_color_000000));

                if (mMAP.containsKey("afterType")){mMAP.remove("afterType");}
                // afterType 1 is refund only, the same value that case 1 in the adapter callbacks
                // handles.
                mMAP.put("afterType",String.valueOf(1));
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                pageIndex = 1;
                loadData(pageIndex,mMAP);
                break;
            case R.id.line_return_goods: // 换货
                tv_refunds_num.setTextColor(getResources().getColor(R.color.auto_color_000000));
                tv_refunds_title.setTextColor(getResources().getColor(R.color.auto_color_000000));
                tv_return_money_num.setTextColor(getResources().getColor(R.color.auto_color_000000));
                tv_return_money_title.setTextColor(getResources().getColor(R.color.auto_color_000000));
                tv_return_goods_num.setTextColor(getResources().getColor(R.color.colorOrange));
                tv_return_goods_title.setTextColor(getResources().getColor(R.color.colorOrange));
                if (mMAP.containsKey("afterType")){mMAP.remove("afterType");}
                // afterType 3 is exchange, the only type whose rows can be shipped through
                // LogisticsPopupWindow.
                mMAP.put("afterType",String.valueOf(3));
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                pageIndex = 1;
                loadData(pageIndex,mMAP);
                break;
        }
    }

    /**
     * Posts the request for one page of the list. The guard tests mMAP while the request sends
     * map; every caller passes mMAP, so both are the same map.
     */
    private void loadData(int startIndex,HashMap<String,String> map){
        String url  =  UrlConstant.URL_ORDER_AFTER_LIST;
        if (mMAP != null && !mMAP.isEmpty()) {
            // startIndex carries the page number, not a row offset: page 2 with pageSize 10 sends
            // startIndex 2.
            map.put("startIndex",String.valueOf(startIndex));
            VolleyRequest.RequestPost(this, url, "afterOrderList", map, new VolleyInterface()
            {
                @Override
                public void onMySuccess(String result)
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(result);
                        // optBoolean gives false when "success" is absent, so such a response is
                        // treated as a failure.
                        boolean state = jsonObject.optBoolean("success");
                        if (state){
                            Gson gson = new GsonBuilder()
                                    .serializeNulls()
                                    .create();
                            // With the raw List.class, Gson yields a list of maps; each map is
                            // written back to JSON and read as AfterOrderInfo. getJSONObject
                            // throws when "data" or "list" is absent, and the catch below then
                            // rolls pageIndex back.
                            List<Map<String, Object>> list = gson.fromJson(
                                    jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                            if (!list.isEmpty()) {
                                for (Map<String, Object> map : list) {
                                    AfterOrderInfo orderInfo = gson.fromJson(gson.toJson(map), AfterOrderInfo.class);
                                    // Skips any entry that mDataList.contains reports as present,
                                    // which depends on AfterOrderInfo.equals.
                                    if (!mDataList.contains(orderInfo)){
                                    mDataList.add(orderInfo);
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            } else{
                                // An empty page ends paging: an "all loaded" toast, and pageIndex
                                // steps back. For example, if page 4 comes back empty, pageIndex
                                // returns to 3 and the next pull-up asks for 4 again.
                                Toast.makeText(AfterOrderActivity.this,"全部加载完毕", Toast.LENGTH_SHORT).show();
                                pageIndex--;
                            }
                        }else{
                            // The server's "info" text is shown as it stands, and the page number
                            // is rolled back as for an empty page.
                            String info = jsonObject.optString("info");
                            Toast.makeText(AfterOrderActivity.this,info, Toast.LENGTH_SHORT).show();
                            pageIndex--;
                        }
                    }catch (JSONException e)
                    {
                        e.printStackTrace();
                        pageIndex--;
                    }
                    // Runs after every success callback, parsed or not, so the pull indicator
                    // stops.
                    send_receive_listView.onRefreshComplete();
                }

                @Override
                public void onMyError(VolleyError error)
                {
                    // A network failure shows a toast and stops the pull indicator. pageIndex is
                    // rolled back, as for a failed response.
                    Toast.makeText(AfterOrderActivity.this,"interNetError", Toast.LENGTH_SHORT).show();
                    pageIndex--;
                    send_receive_listView.onRefreshComplete();
                }
            });
        }
    }

    /*
    * 换货 - 填写物流信息并发货
    * */
    private void checkReceiveAndSend(int orderAfterId,int state,int afterType,String logisticsName,String logisticsNo,String LogisticsCode){
        // Serves two steps: confirming receipt of an exchanged item (state 4, empty logistics) and
        // shipping the replacement (state 6, logistics from the popup). It sends nothing without a
        // session user.
        String url = UrlConstant.URL_ORDER_AFTER_CONFIRM_RECEIVE;
        if (mUserInfo != null) {
            HashMap<String,String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(mUserInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(mUserInfo.getId()));
            map.put("sysToken", mUserInfo.getSysToken());
            map.put("userType", String.valueOf(mUserInfo.getIsService()));
            map.put("sellLogisticsName",logisticsName);
            map.put("sellLogisticsNo",logisticsNo);
            map.put("sellLogisticsCode",LogisticsCode);
            // The order's state and type are passed as they were when the row was tapped.
            map.put("state",String.valueOf(state));
            map.put("afterType",String.valueOf(afterType));
            map.put("orderAfterId",String.valueOf(orderAfterId));// 售后订单号

            VolleyRequest.RequestPost(this, url, "comfirmReceive", map, new VolleyInterface()
            {
                @Override
                public void onMySuccess(String result)
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state){
                            // The "shipped" toast shows for both the state 4 and the state 6 call.
                            Toast.makeText(AfterOrderActivity.this,"发货成功", Toast.LENGTH_SHORT).show();
                            // Only the counts are refreshed; the list is not reloaded, so the row
                            // keeps its old state until the next pull or tab change.
                            getAfterOrderCount();
                        }else{
                            String info = jsonObject.optString("info");
                            Toast.makeText(AfterOrderActivity.this,info, Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error)
                {
                    Toast.makeText(AfterOrderActivity.this,"interNetError", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /*
    * 售后管理 - 确认收货后提交退款
    * */
    private void refundAgree(int id){
        // Sends only the after-sale order id, with no credentials, and runs whether or not a user
        // is logged in.
        String url = UrlConstant.URL_REFUNDS_AGREEMENT;
        HashMap<String,String> map = new HashMap<>();
        map.put("id",String.valueOf(id));
        VolleyRequest.RequestPost(this, url, "refundAgree", map, new VolleyInterface()
        {
            @Override
            public void onMySuccess(String result)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state){
                        // On success it shows "refund submitted" and refreshes the counts, not the
                        // list.
                        Toast.makeText(AfterOrderActivity.this,"退款已提交", Toast.LENGTH_SHORT).show();
                        getAfterOrderCount();
                    }else{
                        String info = jsonObject.optString("info");
                        Toast.makeText(AfterOrderActivity.this,info, Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error)
            {
                Toast.makeText(AfterOrderActivity.this,"interNetError", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
     * 售后订单统计
     * */
    private void getAfterOrderCount(){
        // Fetches the three per-type counts shown on the tabs; it is skipped without a session
        // user.
        String url  =  UrlConstant.URL_AFTER_ORDER_COUNT;
        if (mUserInfo != null) {
            HashMap<String,String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(mUserInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(mUserInfo.getId()));
            map.put("sysToken", mUserInfo.getSysToken());
            map.put("userType", String.valueOf(mUserInfo.getIsService()));
            Log.d("+++", "getSaleOrderCount: " + url);
            VolleyRequest.RequestPost(this, url, "getSaleOrderCount", map, new VolleyInterface()
            {
                @Override
                public void onMySuccess(String result)
                {
                    Log.d("+++", "onMySuccess: " + result);
                    try
                    {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            // "data" is read as a string and then parsed by Gson. When it is
                            // absent, optString gives an empty string, Gson returns null for that,
                            // and the null check below skips the update.
                            String data = jsonObject.optString("data");
                            Gson gson = new GsonBuilder()
                                    .serializeNulls()
                                    .create();
                            AfterOrderCont morderCount = gson.fromJson(data, AfterOrderCont.class);
                            // The view checks guard the update; the views are set once initView
                            // has run, which happens before setdata makes the first call.
                            if (morderCount != null && tv_refunds_num != null && tv_return_money_num != null && tv_return_goods_num != null) {
                                // goodsMoneyCount goes to the first tab (afterType 2), moneyCount
                                // to refund only (1) and exchangeGoodsCount to exchange (3).
                                tv_refunds_num.setText(String.valueOf(morderCount.getGoodsMoneyCount()));
                                tv_return_money_num.setText(String.valueOf(morderCount.getMoneyCount()));
                                tv_return_goods_num.setText(String.valueOf(morderCount.getExchangeGoodsCount()));
                            }
                        } else{
                            String info = jsonObject.optString("info");
                            // A failed count request shows the server's "info" text and leaves the
                            // previous numbers on screen.
                            Toast.makeText(AfterOrderActivity.this,info, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error)
                {
                    // A network error leaves the previous counts on screen and only shows a toast.
                    Toast.makeText(AfterOrderActivity.this,"interNetError!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
