/*
 * Lists purchase orders fetched with state filter 1, paged by pull-to-refresh, and opens a detail
 * screen for a tapped order. onCreateView sends the page-1 request and then builds the list in
 * initView. Pull-down clears the list and reloads page 1, and pull-up asks for the next page.
 * Responses append new orders to mDataList, which the adapter shows, and any empty, rejected or
 * failed page rolls pageIndex back.
 */
package com.dradalia.fragments.orders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.activity.myshopingmall.ordermanager.OrderDetailStockUpPendingPaySendActivity;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class StockUpPendingSendFragment extends Fragment {
    private PullToRefreshListView pendingpaymentOrderlist;
    /**
     * Backing list shared with the adapter; the item click handler also reads orders from it by
     * position.
     */
    private List<PurchaseOrderInfo> mDataList;
    private PurchaseOrderAdapter mAdapter;
    /**
     * 1-based page number sent as startIndex; raised on pull-up and lowered after any page that
     * adds nothing.
     */
    private int pageIndex = 1;
    /**
     * Number of orders requested per page.
     */
    private int pageSize = 10;


    public StockUpPendingSendFragment() {
        mDataList = new ArrayList<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pending_send_and_receive, container, false);
        // The request precedes initView, and its callback uses the list view and adapter that
        // initView sets up.
        loadData(pageIndex);
        initView(view);
        return view;
    }


    private void initView(View view) {
        pendingpaymentOrderlist = (PullToRefreshListView) view.findViewById(R.id.send_receive_listView);
        pendingpaymentOrderlist.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        pendingpaymentOrderlist.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        pendingpaymentOrderlist.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        // No order listener is set on this adapter; taps are handled by the item click listener
        // below.
        mAdapter = new PurchaseOrderAdapter(getActivity(), mDataList);
        pendingpaymentOrderlist.setAdapter(mAdapter);
        pendingpaymentOrderlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment: after page 1 has loaded, a pull-up requests page 2.
                loadData(++pageIndex);
            }
        });

        // The click position is shifted down by one before indexing mDataList, so position 1 opens
        // mDataList.get(0). The order is passed as JSON with null fields kept, together with
        // orderState "pendingSend".
        pendingpaymentOrderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDetailStockUpPendingPaySendActivity.class);
                intent.putExtra("orderState", "pendingSend");
                Gson gson = new GsonBuilder().serializeNulls().create();
                String dataJson = gson.toJson(mDataList.get(position - 1));
                intent.putExtra("orderInfo", dataJson);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the user's credentials plus page, page size and a fixed state filter of 1, tagged
     * "purchaseOrderList"; nothing is sent without a logged-in user.
     */
    private void loadData(int startIndex) {
        String url = UrlConstant.URL_PURCHASE_ORDER_LIST;
        UserInfo userInfo = SessionUtils.getInstance(getActivity().getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("startIndex", String.valueOf(startIndex));
            map.put("pageSize", String.valueOf(pageSize));
            map.put("state", String.valueOf(1));
            VolleyRequest.RequestPost(getActivity(), url, "purchaseOrderList", map, new VolleyInterface() {

                @Override
                public void onMySuccess(String result) {
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            String data = jsonObject.optString("data");
                            Log.d("+++", "onMySuccess: " + data);
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            // Reads the array as a list of maps, then converts each map into a
                            // PurchaseOrderInfo through a JSON round trip; a missing "data" or
                            // "list" throws JSONException.
                            List<Map<String, Object>> list = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                            if (!list.isEmpty()) {
                                for (Map<String, Object> map : list) {
                                    PurchaseOrderInfo orderInfo = gson.fromJson(gson.toJson(map), PurchaseOrderInfo.class);
                                    // An order is added only when no equal PurchaseOrderInfo is
                                    // already present.
                                    if (!mDataList.contains(orderInfo)) {
                                        mDataList.add(orderInfo);
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                                // An empty page rolls back so the next pull-up repeats it; for
                                // example, if pageIndex is 2 and the page is empty, it becomes 1
                                // and the next pull-up asks for 2 again.
                                pageIndex--;
                            }
                        } else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                            pageIndex--;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Bad JSON rolls the page back as well.
                        pageIndex--;

                    }
                    // Stops the refresh indicator after every handled response.
                    pendingpaymentOrderlist.onRefreshComplete();
                }

                @Override
                public void onMyError(VolleyError error) {
                    // The fragment is detached, so no toast is shown and the list is not touched.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "interNetError", Toast.LENGTH_SHORT).show();
                    pageIndex--;
                    pendingpaymentOrderlist.onRefreshComplete();
                }
            });
        }
    }

}
