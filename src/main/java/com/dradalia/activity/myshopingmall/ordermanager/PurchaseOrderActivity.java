/*
 * Shows the logged-in merchant's purchase orders in a pull-to-refresh list, with four filter tabs
 * (all, pending payment, pending shipment, pending receipt), a search box and per-tab counts
 * fetched from the server. One request map, mMAP, holds the session credentials from initdata, and
 * the tab and search handlers add or remove "state" and "searchNumber" in it. loadData writes the
 * page counter pageIndex into that map as "startIndex" and appends the parsed rows to mDataList,
 * the list the adapter displays. The adapter's buttons open the payment detail screen, cancel an
 * order through a reason popup, or confirm receipt; a successful cancel or confirmation reloads
 * the list and the counts.
 */
package com.dradalia.activity.myshopingmall.ordermanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.dradalia.adapter.PurchaseOrderAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.PurchaseOrderCount;
import com.dradalia.entity.PurchaseOrderInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.popupwindow.DelayPopupWindow;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采购管理---我的采购单界面
 */

public class PurchaseOrderActivity extends BaseActivity implements View.OnClickListener{
    private EditText search_edit;
    private ImageView search_image_btn;
    private TextView tv_all_num , tv_all_title ,tv_pending_pay_num , tv_pending_pay_title1 , tv_pending_send_num ,
            tv_pending_send_title ,  tv_pending_receive_num ,  tv_pending_receive_title;
    private LinearLayout line_all , line_pending_pay , line_pending_send ,line_pending_receive , line_backe_image;
    private PullToRefreshListView send_receive_listView;
    /**
     * One-based page counter sent as "startIndex". Pull-up increments it before loading, and
     * loadData decrements it when a page comes back empty, fails or errors, so the next pull asks
     * for the same page again.
     */
    private int pageIndex = 1;
    /**
     * Copied into mMAP only once, in initdata, so changing it later does not affect requests.
     */
    private int pageSize = 10;
    /**
     * Shared request parameters for the order list. The credentials are fixed after initdata;
     * "state", "searchNumber" and "startIndex" change with each tab, search or load. The map stays
     * empty when no user is logged in, and loadData then sends nothing.
     */
    private HashMap<String ,String>mMAP;
    private UserInfo mUserInfo;
    private PurchaseOrderCount morderCount;
    private PurchaseOrderAdapter mAdapter;
    /**
     * Reasons shown in the cancel popup. onBtnSelected ignores the chosen text, and closeOrder
     * sends only the order id.
     */
    private String [] mtextlist = {"我不想买了" , "信息填写错误" , "其他原因"};
    private String mtitle = "请选择取消订单的理由";
    /**
     * Set by isValid from the trimmed search box text and read only by the search button handler.
     */
    private String mSearchNumber = "";//订单号或者商品名称
    /**
     * The same instance is handed to the adapter, so it is changed in place (clear/add followed by
     * notifyDataSetChanged) and never reassigned.
     */
    private List<PurchaseOrderInfo> mDataList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_purchase_order, null);
        setContentView(view);
        initdata();
        loadData(pageIndex , mMAP);
        initView();
        setData(view);
        setListener();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        tv_all_num.setTextColor(getResources().getColor(R.color.colorOrange));
        tv_all_title.setTextColor(getResources().getColor(R.color.colorOrange));
        tv_pending_pay_num.setTextColor(getResources().getColor(R.color.text_color_333333));
        tv_pending_pay_title1.setTextColor(getResources().getColor(R.color.text_color_333333));
        tv_pending_send_num.setTextColor(getResources().getColor(R.color.text_color_333333));
        tv_pending_send_title.setTextColor(getResources().getColor(R.color.text_color_333333));
        tv_pending_receive_num.setTextColor(getResources().getColor(R.color.text_color_333333));
        tv_pending_receive_title.setTextColor(getResources().getColor(R.color.text_color_333333));
        // The list is cleared before the reload so page 1 is not appended behind stale rows. Rows
        // from the earlier onCreate load that arrive later are merged through the contains check
        // in loadData.
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
        pageIndex = 1;
        if (mMAP.containsKey("state")){
            mMAP.remove("state");
        }
        if (mMAP.containsKey("searchNumber")){
            mMAP.remove("searchNumber");
        }
        loadData(pageIndex , mMAP);
    }

    /**
     * Fills mMAP from the session user: merchant id, user id, token, user type and page size. With
     * no logged-in user the map stays empty, and every list load is skipped.
     */
    private void initdata(){
        mMAP = new HashMap<>();

        mUserInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (mUserInfo != null){
            mMAP.put("merchantId" ,String.valueOf(mUserInfo.getMerchantId()));
            mMAP.put("merchantUserId" ,String.valueOf(mUserInfo.getId()));
            mMAP.put("sysToken" ,mUserInfo.getSysToken());
            mMAP.put("userType" ,String.valueOf(mUserInfo.getIsService()));
            mMAP.put("pageSize" ,String.valueOf(pageSize));
        }
    }

    private void initView(){
        search_edit = (EditText) findViewById(R.id.search_edit);
        search_image_btn = (ImageView) findViewById(R.id.search_image_btn);

        tv_all_num = (TextView) findViewById(R.id.tv_all_num);
        tv_all_title = (TextView) findViewById(R.id.tv_all_title);
        line_all = (LinearLayout) findViewById(R.id.line_all);

        tv_pending_pay_num = (TextView) findViewById(R.id.tv_pending_pay_num);
        tv_pending_pay_title1 = (TextView) findViewById(R.id.tv_pending_pay_title1);
        line_pending_pay = (LinearLayout) findViewById(R.id.line_pending_pay);

        tv_pending_send_num = (TextView) findViewById(R.id.tv_pending_send_num);
        tv_pending_send_title = (TextView) findViewById(R.id.tv_pending_send_title);
        line_pending_send = (LinearLayout) findViewById(R.id.line_pending_send);

        tv_pending_receive_num = (TextView) findViewById(R.id.tv_pending_receive_num);
        tv_pending_receive_title = (TextView) findViewById(R.id.tv_pending_receive_title);
        line_pending_receive = (LinearLayout) findViewById(R.id.line_pending_receive);

        // The three labels below are set only on the end (pull-up) loading layout, because
        // getLoadingLayoutProxy(false, true) selects the end layout and not the start. The
        // pull-down header keeps the library's default text.
        send_receive_listView = (PullToRefreshListView) findViewById(R.id.send_receive_listView);//订单列表
        //定义PullToRefreshListView的显示文字
        send_receive_listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");// 刚上拉时，显示的提示
        send_receive_listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 开始刷新时
        send_receive_listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");// 上拉达到一定距离时，显示的提示
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        // The starting highlight matches the All tab, which is also the unfiltered state of mMAP
        // after initdata.
        tv_all_num.setTextColor(getResources().getColor(R.color.colorOrange));
        tv_all_title.setTextColor(getResources().getColor(R.color.colorOrange));
        tv_pending_pay_num.setTextColor(getResources().getColor(R.color.text_color_333333));
        tv_pending_pay_title1.setTextColor(getResources().getColor(R.color.text_color_333333));
        tv_pending_send_num.setTextColor(getResources().getColor(R.color.text_color_333333));
        tv_pending_send_title.setTextColor(getResources().getColor(R.color.text_color_333333));
        tv_pending_receive_num.setTextColor(getResources().getColor(R.color.text_color_333333));
        tv_pending_receive_title.setTextColor(getResources().getColor(R.color.text_color_333333));
    }
    /**
     * view is the inflated root; it is passed to DelayPopupWindow when a cancel is requested. The
     * counts are requested first, and the adapter is built over the shared mDataList.
     */
    private void setData(final View view){
        getPurchaseOrderCount();//初始化数量
        mAdapter = new PurchaseOrderAdapter(this , mDataList);
        mAdapter.setmOnPurchaseOrderListener(new PurchaseOrderAdapter.OnPurchaseOrderListener() {
            @Override
            public void onPayOrder(final PurchaseOrderInfo orderInfo) {//去付款按钮
                // The whole order is serialized to JSON with nulls kept and passed as the
                // "orderInfo" extra, together with orderState "pendingPayment". finish() then
                // closes this list screen.
                Intent intent = new Intent(PurchaseOrderActivity.this , OrderDetailStockUpPendingPaySendActivity.class);
                intent.putExtra("orderState" , "pendingPayment");
                Gson gson = new GsonBuilder().serializeNulls().create();
                String data = gson.toJson(orderInfo);
                intent.putExtra("orderInfo" , data);
                startActivity(intent);
                finish();
            }

            @Override
            public void onCancelOrder(final PurchaseOrderInfo orderInfo) {//取消订单按钮
                DelayPopupWindow window = new DelayPopupWindow(PurchaseOrderActivity.this, view, mtextlist, new DelayPopupWindow.ResultListener() {

                    @Override
                    public void onBtnSelected(String selected, Boolean isSubmit) {
                        // Only a submit triggers the server call. Dismissing the popup without
                        // submitting leaves the order untouched.
                        if (isSubmit){
                            closeOrder(orderInfo.getId());
                        }
                    }
                },
                        mtitle);
            }

            @Override
            public void oncheckReceive(final PurchaseOrderInfo orderInfo) {//确认收货按钮
                // The toast below fires right away, before the server has replied. On success,
                // the counts are reloaded and a second toast is shown from the callback.
                confirmReceive(orderInfo.getId());
                Toast.makeText(PurchaseOrderActivity.this , "确认收货" , Toast.LENGTH_SHORT).show();
            }
        });
        send_receive_listView.setAdapter(mAdapter);
        //设置监听器，上拉加载，下拉刷新
        send_receive_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The refresh keeps the current "state" and "searchNumber" in mMAP, so it stays
                // within the active tab or search.
                pageIndex = 1;
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                loadData(pageIndex, mMAP);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after page 1 has loaded, a pull-up sets pageIndex to 2 and sends
                // startIndex=2. If the server returns an empty list, loadData sets pageIndex back
                // to 1.
                ++pageIndex;
                loadData(pageIndex , mMAP);
            }
        });
    }
    private void setListener(){
        search_image_btn.setOnClickListener(this);
        line_all.setOnClickListener(this);
        line_pending_pay.setOnClickListener(this);
        line_pending_send.setOnClickListener(this);
        line_pending_receive.setOnClickListener(this);
        line_backe_image.setOnClickListener(this);
    }
    /**
     * Has a side effect: stores the trimmed text in mSearchNumber. Empty input shows a toast and
     * returns false, so the search handler changes nothing.
     */
    private boolean isValid() {
        mSearchNumber = search_edit.getText().toString().trim();
        if (TextUtils.isEmpty(mSearchNumber)){
            Toast.makeText(this, "请输入商品名称或者订单号", Toast.LENGTH_SHORT).show();
        }else {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Each tab case colours its own number and title orange and the others grey, resets to
        // page 1, removes the old filter and search term, sets its own state code and reloads.
        // notifyDataSetChanged runs right after the request is sent, so the cleared list shows
        // before the response arrives.
        switch (v.getId()){
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.line_all://全部
                tv_all_num.setTextColor(getResources().getColor(R.color.colorOrange));
                tv_all_title.setTextColor(getResources().getColor(R.color.colorOrange));
                tv_pending_pay_num.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv_pending_pay_title1.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv_pending_send_num.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv_pending_send_title.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv_pending_receive_num.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv_pending_receive_title.setTextColor(getResources().getColor(R.color.text_color_333333));
                mDataList.clear();
                pageIndex = 1;
                // The All tab puts no "state" key back, so its request carries no state filter.
                if (mMAP.containsKey("state")){
                    mMAP.remove("state");
                }
                if (mMAP.containsKey("searchNumber")){
                    mMAP.remove("searchNumber");
                }
                loadData(pageIndex , mMAP);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.line_pending_pay://待付款
                tv_all_num.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv_all_title.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv_pending_pay_num.setTextColor(getResources().getColor(R.color.colorOrange));
                tv_pending_pay_title1.setTextColor(getResources().getColor(R.color.colorOrange));
                tv_pending_send_num.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv_pending_send_title.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv_pending_receive_num.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv_pending_receive_title.setTextColor(getResources().getColor(R.color.text_color_333333));
                mDataList.clear();
                pageIndex = 1;
                if (mMAP.containsKey("state")){
                    mMAP.remove("state");
                }
                if (mMAP.containsKey("searchNumber")){
                    mMAP.remove("searchNumber");
                }
                mMAP.put("state" , String.valueOf(0));//等于0的时候是待付款
                loadData(pageIndex , mMAP);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.line_pending_send://待发货
                tv_all_num.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv_all_title.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv_pending_pay_num.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv_pending_pay_title1.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv_pending_send_num.setTextColor(getResources().getColor(R.color.colorOrange));
                tv_pending_send_title.setTextColor(getResources().getColor(R.color.colorOrange));
                tv_pending_receive_num.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv_pending_receive_title.setTextColor(getResources().getColor(R.color.text_color_333333));
                mDataList.clear();
                pageIndex = 1;
                if (mMAP.containsKey("state")){
                    mMAP.remove("state");
                }
                if (mMAP.containsKey("searchNumber")){
                    mMAP.remove("searchNumber");
                }
                mMAP.put("state" , String.valueOf(1));//等于1的时候是待发货
                loadData(pageIndex , mMAP);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.line_pending_receive://待收货
                tv_all_num.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv_all_title.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv_pending_pay_num.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv_pending_pay_title1.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv_pending_send_num.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv_pending_send_title.setTextColor(getResources().getColor(R.color.text_color_333333));
                tv_pending_receive_num.setTextColor(getResources().getColor(R.color.colorOrange));
                tv_pending_receive_title.setTextColor(getResources().getColor(R.color.colorOrange));
                mDataList.clear();
                pageIndex = 1;
                if (mMAP.containsKey("state")){
                    mMAP.remove("state");
                }
                if (mMAP.containsKey("searchNumber")){
                    mMAP.remove("searchNumber");
                }
                mMAP.put("state" , String.valueOf(2));//等于2的时候是待收货
                loadData(pageIndex , mMAP);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.search_image_btn://搜索按钮
                if (isValid()){
                    // Search leaves "state" in place, so it is limited to the selected tab. The
                    // term stays in mMAP for later pull refreshes until a tab is tapped or the
                    // screen resumes.
                    mMAP.put("searchNumber" ,mSearchNumber);
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    pageIndex = 1;
                    loadData(pageIndex ,mMAP);
                }
                break;
        }
    }
    /**
    * 加载订单列表信息
    * */
    private void loadData(final int startIndex, final HashMap<String, String> map) {
        String url = UrlConstant.URL_PURCHASE_ORDER_LIST;
        // The check reads mMAP while the writes go to map. Every caller passes mMAP, so both name
        // the same object, and "startIndex" stays in the shared map after the call.
        if (mMAP != null && !mMAP.isEmpty()){
            map.put("startIndex",String.valueOf(startIndex));
            VolleyRequest.RequestPost(PurchaseOrderActivity.this , url ,
                    "purchaseOrderList", map, new VolleyInterface() {
                        @Override
                        public void onMySuccess(String result) {
                            try {
                                //判断是否成功
                                JSONObject jsonObject = new JSONObject(result);
                                boolean state = jsonObject.optBoolean("success");
                                if (state){
                                    String data = jsonObject.optString("data");
                                    Log.d("+++" , "onMySuccess: "+data);
                                    Gson gson = new GsonBuilder().serializeNulls().create();
                                    // "data.list" is parsed into generic maps, and each map is
                                    // turned back into JSON and read as PurchaseOrderInfo.
                                    // getJSONObject and getJSONArray throw JSONException when
                                    // "data" or "list" is missing, which falls into the catch that
                                    // undoes the page increment.
                                    List<Map<String, Object>> list = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                                    if (!list.isEmpty()) {
                                        for (Map<String, Object> map : list) {
                                            PurchaseOrderInfo orderInfo = gson.fromJson(gson.toJson(map), PurchaseOrderInfo.class);
                                            // The duplicate check relies on PurchaseOrderInfo
                                            // equality. An order returned by overlapping or
                                            // repeated page-1 loads is added only once.
                                            if (!mDataList.contains(orderInfo)){
                                                mDataList.add(orderInfo);
                                            }
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    }else {
                                        Toast.makeText(PurchaseOrderActivity.this , "全部加载完毕" , Toast.LENGTH_SHORT).show();
                                        // An empty page means nothing more to load; the increment
                                        // is undone so the next pull-up retries this page number.
                                        pageIndex--;
                                    }
                                }else {
                                    String info = jsonObject.optString("info");
                                    Toast.makeText(PurchaseOrderActivity.this, info, Toast.LENGTH_SHORT).show();
                                    // A server-reported failure shows the server's "info" text and
                                    // undoes the page increment in the same way.
                                    pageIndex--;
                                }
                            }catch (JSONException e) {
                                e.printStackTrace();
                                pageIndex--;
                            }
                            // Placed after the try/catch so the indicator stops on both the
                            // success and the JSON failure paths. onMyError stops it separately.
                            send_receive_listView.onRefreshComplete();//刷新完毕
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            // A network error undoes the page increment without showing any
                            // message.
                            pageIndex--;
                            send_receive_listView.onRefreshComplete();
                        }
                    });
        }

    }
    /**
     * 取消订单
     * */
    private void closeOrder(final int orderId){
        String url = UrlConstant.URL_CLOSE_PURCHASE_ORDER;
        if (mUserInfo != null){
            HashMap<String,String> map = new HashMap<>();
            map.put("merchantId" ,String.valueOf(mUserInfo.getMerchantId()));
            map.put("merchantUserId" ,String.valueOf(mUserInfo.getId()));
            map.put("sysToken" ,mUserInfo.getSysToken());
            map.put("userType" ,String.valueOf(mUserInfo.getIsService()));
            map.put("orderId" , String.valueOf(orderId));
            VolleyRequest.RequestPost(PurchaseOrderActivity.this , url ,
                    "closeOrder", map, new VolleyInterface() {
                        @Override
                        public void onMySuccess(String result) {
                            try {
                                //判断是否成功
                                JSONObject jsonObject = new JSONObject(result);
                                boolean state = jsonObject.optBoolean("success");
                                if (state){
                                    mDataList.clear();
                                    mAdapter.notifyDataSetChanged();
                                    // pageIndex is reset together with the list clear, so the
                                    // reload starts from the first page of the new filter.
                                    pageIndex = 1;
                                    if (mMAP.containsKey("state")){
                                        mMAP.remove("state");
                                    }
                                    mMAP.put("state" , String.valueOf(0));
                                    loadData(pageIndex , mMAP);
                                    getPurchaseOrderCount();
                                    Toast.makeText(PurchaseOrderActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                                }else {
                                    String info = jsonObject.optString("info");
                                    Toast.makeText(PurchaseOrderActivity.this, info, Toast.LENGTH_SHORT).show();
                                }
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            Toast.makeText(PurchaseOrderActivity.this, "interNetError", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
    /**
     * 确认收货
     * */
    private void confirmReceive(final int orderId){
        String url = UrlConstant.URL_CONFIRM_PURCHASE_ORDER_RECEIVE;
        if (mUserInfo != null){
            HashMap<String,String> map = new HashMap<>();
            map.put("merchantId" ,String.valueOf(mUserInfo.getMerchantId()));
            map.put("merchantUserId" ,String.valueOf(mUserInfo.getId()));
            map.put("sysToken" ,mUserInfo.getSysToken());
            map.put("userType" ,String.valueOf(mUserInfo.getIsService()));
            map.put("orderId" , String.valueOf(orderId));
            VolleyRequest.RequestPost(PurchaseOrderActivity.this , url ,
                    "closeOrder", map, new VolleyInterface() {
                        @Override
                        public void onMySuccess(String result) {
                            try {
                                //判断是否成功
                                JSONObject jsonObject = new JSONObject(result);
                                boolean state = jsonObject.optBoolean("success");
                                if (state){
                                    mDataList.clear();
                                    mAdapter.notifyDataSetChanged();
                                    pageIndex = 1;
                                    if (mMAP.containsKey("state")){
                                        mMAP.remove("state");
                                    }
                                    // State 2 matches the pending-receipt tab code used in
                                    // onClick.
                                    mMAP.put("state" , String.valueOf(2));
                                    loadData(pageIndex , mMAP);
                                    getPurchaseOrderCount();
                                    Toast.makeText(PurchaseOrderActivity.this, "确认收货成功", Toast.LENGTH_SHORT).show();
                                }else {
                                    String info = jsonObject.optString("info");
                                    Toast.makeText(PurchaseOrderActivity.this, info, Toast.LENGTH_SHORT).show();
                                }
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            Toast.makeText(PurchaseOrderActivity.this, "interNetError", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
    /**
     * 获取采购单数量
     * */
    private void getPurchaseOrderCount(){
        String url = UrlConstant.URL_PURCHASE_GET_ORDER_COUNT;
        if (mUserInfo != null){
            HashMap<String,String> map = new HashMap<>();
            map.put("merchantId" ,String.valueOf(mUserInfo.getMerchantId()));
            map.put("merchantUserId" ,String.valueOf(mUserInfo.getId()));
            map.put("sysToken" ,mUserInfo.getSysToken());
            map.put("userType" ,String.valueOf(mUserInfo.getIsService()));
            VolleyRequest.RequestPost(PurchaseOrderActivity.this , url ,
                    "getPurchaseOrderCount", map, new VolleyInterface() {
                        @Override
                        public void onMySuccess(String result) {
                            try {
                                //判断是否成功
                                JSONObject jsonObject = new JSONObject(result);
                                boolean state = jsonObject.optBoolean("success");
                                if (state){
                                    // The new instance is replaced at once by the Gson result. If
                                    // "data" is absent, optString yields an empty string and Gson
                                    // returns null, and the null check below skips the update.
                                    morderCount = new PurchaseOrderCount();
                                    String data = jsonObject.optString("data");
                                    Gson gson = new GsonBuilder().serializeNulls().create();
                                    morderCount = gson.fromJson(data,  PurchaseOrderCount.class);
                                    // The view null checks guard against a reply arriving before
                                    // initView. In onCreate, initView already runs before setData
                                    // issues this request.
                                    if (morderCount != null && tv_all_num != null
                                            && tv_pending_pay_num != null && tv_pending_receive_num != null
                                            && tv_pending_send_num != null) {
                                        tv_all_num.setText(String.valueOf(morderCount.getAllOrderCount()));
                                        tv_pending_pay_num.setText(String.valueOf(morderCount.getNoPayCount()));//待付款
                                        // The send count fills the pending-receipt tab, and the
                                        // no-send count fills the pending-shipment tab.
                                        tv_pending_receive_num.setText(String.valueOf(morderCount.getSendCount()));//待收货
                                        tv_pending_send_num.setText(String.valueOf(morderCount.getNoSendCount()));//待发货
                                    }
                                }else {
                                    String info = jsonObject.optString("info");
                                    Toast.makeText(PurchaseOrderActivity.this, info, Toast.LENGTH_SHORT).show();
                                }
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Network errors are ignored here, so the tabs keep the last counts shown.
                        @Override
                        public void onMyError(VolleyError error) {

                        }
                    });
        }
    }
}
