/*
 * Shows one member's order history in a paged pull-to-refresh list and opens an order's detail
 * screen when a row is tapped. onCreate reads the member id, builds the views, attaches the
 * adapter and listeners, then requests page 1. Each reply appends new orders to mDataList, which
 * the adapter reads from. pageIndex is shared by the refresh listeners and the request callback: a
 * pull changes it before a request, and an empty page or a failed request moves it back, so the
 * next pull asks for the same page again.
 */
package com.dradalia.activity.fans.vipmanager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.dradalia.activity.cashier.OrderIncomDetailActivity;
import com.dradalia.adapter.PurchaseOrderAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.PurchaseOrderInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipOrderInfoActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "VipOrderInfoActivity";
    private LinearLayout line_backe_image;
    private TextView headtitle;
    private PullToRefreshListView bulletin_list;
    private PurchaseOrderAdapter mAdapter;

    /**
     * Page counter sent to the server as startIndex. It starts at 1 and moves by one per pull,
     * with pageSize 5 rows asked for on each page.
     */
    private int pageIndex = 1;
    private int pageSize = 5;

    /**
     * Backing list shared with mAdapter. It must stay the same instance passed to the adapter,
     * because the code only changes its contents and then calls notifyDataSetChanged.
     */
    private List<PurchaseOrderInfo> mDataList = new ArrayList<>();
    private int mVipId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletin);
        // The order of these calls matters: mVipId must be read before loadData sends it, and the
        // views must exist before setData attaches the adapter that the response callback
        // notifies.
        initData();
        initView();
        setData();
        setListener();
        loadData(pageIndex);
    }

    private void initData() {
        // With no "vipId" extra the id falls back to 0, and that 0 is still sent as userId.
        mVipId = getIntent().getIntExtra("vipId",0);
    }

    private void initView() {
        headtitle =(TextView)findViewById(R.id.headtitle);
        headtitle.setText("交易记录");
        line_backe_image=(LinearLayout)findViewById(R.id.line_backe_image);
        bulletin_list = (PullToRefreshListView) findViewById(R.id.bulletin_list);
        bulletin_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        bulletin_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        bulletin_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
    }

    private void setData() {
        mAdapter = new PurchaseOrderAdapter(this,mDataList);
        bulletin_list.setAdapter(mAdapter);

        bulletin_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //item详情
                Gson gson = new GsonBuilder().serializeNulls().create();
                // Position is one past the data index because the pull-to-refresh list counts its
                // header row as position 0, so tapping the first order gives position 1 and
                // mDataList index 0. The order is passed on as a JSON string that keeps its null
                // fields.
                String data = gson.toJson(mDataList.get(position-1));
                Intent intent = new Intent(VipOrderInfoActivity.this,OrderIncomDetailActivity.class);
                intent.putExtra("dataJson",data);
                startActivity(intent);

            }
        });
        bulletin_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets to page 1 and empties the list first, so old rows disappear at once and
                // the reply starts a fresh list.
                pageIndex = 1;
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment: on page 2 a pull-up sets pageIndex to 3 and asks for page 3. If
                // that page comes back empty or fails, the callback sets it back to 2.
                loadData(++pageIndex);
            }
        });
    }

    private void setListener() {
        line_backe_image.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.line_backe_image:
                finish();
                break;
        }
    }

    /*
    获取订单方法
     */
    private void loadData(int startIndex) {
        String url = UrlConstant.URL_GET_USER_ORDER_INFO;
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();

        HashMap<String, String> map = new HashMap<String, String>();
        // The request is made only when a login session exists. Without one, the method returns
        // without sending anything.
        if (userInfo !=null){
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId",String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("userId",String.valueOf(mVipId));
            map.put("startIndex",String.valueOf(startIndex));
            map.put("pageSize",String.valueOf(pageSize));

            VolleyRequest.RequestPost(this, url, "vipOrderInfo", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        Log.d("+++", "url: " + url + String.valueOf(map));
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state){
                            String data = jsonObject.optString("data");
                            Log.d(TAG, "onMySuccess: "+data);
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            // The list is first read as raw maps. Each map is then turned back
                            // into JSON and parsed as a PurchaseOrderInfo, so the typed object is
                            // built one row at a time.
                            List<Map<String, Object>> list = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                            if (!list.isEmpty()) {
                                for (Map<String, Object> map :
                                        list) {
                                    PurchaseOrderInfo orderInfo = gson.fromJson(gson.toJson(map), PurchaseOrderInfo.class);
                                    // Each order loaded here gets state 5 before it is stored,
                                    // whatever value the parse produced.
                                    orderInfo.setState(5);
                                    // The duplicate check relies on PurchaseOrderInfo's equals, so
                                    // a row already shown from an earlier page is skipped.
                                    if (!mDataList.contains(orderInfo)) {
                                        mDataList.add(orderInfo);
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }else {
                                // An empty page means there is no more data. The toast reports
                                // this and the counter returns to the last page that had rows, for
                                // example from 4 back to 3.
                                Toast.makeText(VipOrderInfoActivity.this,"全部加载完毕",Toast.LENGTH_SHORT).show();
                                pageIndex--;
                            }
                        }else {
                            // A server-side failure also rolls the page back. The message comes
                            // from "info"; if that key is missing, getString throws and the catch
                            // below only prints the trace.
                            pageIndex--;
                            String info = jsonObject.getString("info");
                            Toast.makeText(VipOrderInfoActivity.this, info, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This runs after the try/catch, so the pull animation is stopped both on
                    // success and on a parse failure.
                    bulletin_list.onRefreshComplete();
                }

                @Override
                public void onMyError(VolleyError error) {
                    // A network error rolls the page back and stops the animation without showing
                    // a message.
                    pageIndex--;
                    bulletin_list.onRefreshComplete();
                }
            });
        }
    }

}
