/*
 * Lists purchase orders fetched with state filter 2, paged with pull-to-refresh, and lets the user
 * confirm receipt of one of them. loadData and confirmReceive both post with the logged-in user's
 * credentials and send nothing when no user is logged in. When confirmReceive succeeds, it empties
 * mDataList and reloads from page 1 through loadData. Pull-down resets to page 1 and pull-up
 * requests the next page. pageIndex is rolled back whenever a page adds nothing, and the adapter
 * reads mDataList directly, so each callback changes that list and then notifies the adapter.
 */
package com.dradalia.fragments.orders;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.adapter.PowerfulAdapter;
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
 * Use the {@link StockUpPendingReceiveFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StockUpPendingReceiveFragment extends Fragment {
    private PullToRefreshListView send_receive_listView;
    /**
     * Backing list shared with the adapter; loadData adds an order only when no equal
     * PurchaseOrderInfo is already in it.
     */
    private List<PurchaseOrderInfo> mDataList;
    private PurchaseOrderAdapter mAdapter;
    private PowerfulAdapter.PowerfulListener mPowerfulListener;
    /**
     * 1-based page number sent as startIndex; incremented on pull-up and decremented after any
     * empty or failed response.
     */
    private int pageIndex = 1;
    /**
     * Number of orders requested per page.
     */
    private int pageSize = 5;
    /**
     * Read again from SessionUtils on each request; a null value means no request is sent.
     */
    private UserInfo mUserInfo;

    private static final String ARG_PARAM1 = "title";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public StockUpPendingReceiveFragment() {
        mDataList = new ArrayList<>();
    }


    /**
     * Stores the arguments under the keys "title" and "param2"; onCreate reads them back.
     */
    public static StockUpPendingReceiveFragment newInstance(String param1, String param2) {
        StockUpPendingReceiveFragment fragment = new StockUpPendingReceiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pending_send_and_receive, container, false);
        // The request goes out before initView, but the response handler relies on the list view
        // and adapter that initView creates.
        loadData(pageIndex);
        initView(view);

        return view;
    }


    private void initView(View view) {
        send_receive_listView = (PullToRefreshListView) view.findViewById(R.id.send_receive_listView);
        // The proxy call selects only the end (pull-up) loading layout, so these labels apply to
        // the footer.
        send_receive_listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        send_receive_listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        send_receive_listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        mAdapter = new PurchaseOrderAdapter(getActivity(), mDataList);
        // Of the adapter's three callbacks, only receipt confirmation has code; it passes the
        // order id to confirmReceive.
        mAdapter.setmOnPurchaseOrderListener(new PurchaseOrderAdapter.OnPurchaseOrderListener() {
            @Override
            public void onPayOrder(PurchaseOrderInfo orderInfo) {

            }

            @Override
            public void oncheckReceive(PurchaseOrderInfo orderInfo) {
                confirmReceive(orderInfo.getId());
            }

            @Override
            public void onCancelOrder(PurchaseOrderInfo orderInfo) {

            }
        });
        send_receive_listView.setAdapter(mAdapter);
        send_receive_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over: page 1, empty list redrawn, then a fresh request.
                pageIndex = 1;
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment: with pages 1 and 2 loaded, a pull-up requests page 3.
                loadData(++pageIndex);
            }
        });
    }

    /**
     * startIndex is the page number; the state filter is fixed at 2 and the request is tagged
     * "purchaseOrderList".
     */
    private void loadData(int startIndex) {
        String url = UrlConstant.URL_PURCHASE_ORDER_LIST;
        mUserInfo = SessionUtils.getInstance(getActivity().getApplicationContext()).getLoginUserInfo();
        // Without a logged-in user no request is made and the list stays as it is.
        if (mUserInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(mUserInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(mUserInfo.getId()));
            map.put("sysToken", mUserInfo.getSysToken());
            map.put("userType", String.valueOf(mUserInfo.getIsService()));

            map.put("startIndex", String.valueOf(startIndex));
            map.put("pageSize", String.valueOf(pageSize));
            map.put("state", String.valueOf(2));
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
                            // Reads the array as a list of maps, then re-serializes each map and
                            // parses it as a PurchaseOrderInfo; a missing "data" or "list" throws
                            // JSONException, which is handled below.
                            List<Map<String, Object>> list = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                            if (!list.isEmpty()) {
                                for (Map<String, Object> map : list) {
                                    PurchaseOrderInfo orderInfo = gson.fromJson(gson.toJson(map), PurchaseOrderInfo.class);
                                    // Duplicates are detected only through PurchaseOrderInfo's
                                    // equals.
                                    if (!mDataList.contains(orderInfo)) {
                                        mDataList.add(orderInfo);
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                                // Rolls back so the same page is requested again; for example, if
                                // pageIndex is 4 and the page is empty, it becomes 3 and the next
                                // pull-up asks for 4 again.
                                pageIndex--;
                            }
                        } else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                            // Server rejection: shows its "info" text and rolls the page back.
                            pageIndex--;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparseable or incomplete JSON also rolls the page back.
                        pageIndex--;

                    }
                    // Stops the refresh indicator after every handled response.
                    send_receive_listView.onRefreshComplete();
                }

                @Override
                public void onMyError(VolleyError error) {
                    // Network failure rolls the page back and stops the indicator.
                    pageIndex--;
                    send_receive_listView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Posts the order id with the user's credentials, tagged "closeOrder"; on success the whole
     * list is rebuilt from page 1 instead of a single row being updated.
     */
    private void confirmReceive(int id) {
        String url = UrlConstant.URL_CONFIRM_PURCHASE_ORDER_RECEIVE;
        mUserInfo = SessionUtils.getInstance(getActivity()).getLoginUserInfo();
        if (mUserInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(mUserInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(mUserInfo.getId()));
            map.put("sysToken", mUserInfo.getSysToken());
            map.put("userType", String.valueOf(mUserInfo.getIsService()));
            map.put("orderId", String.valueOf(id));
            VolleyRequest.RequestPost(getActivity(), url, "closeOrder", map, new VolleyInterface() {

                @Override
                public void onMySuccess(String result) {
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            // Clearing before the reload means page 1 is added to an empty list,
                            // and pageIndex is reset so later pull-ups continue from page 2.
                            mDataList.clear();
                            mAdapter.notifyDataSetChanged();
                            pageIndex = 1;
                            loadData(pageIndex);
                            Toast.makeText(getActivity(), "确认收货成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // On rejection only the server's "info" text is shown; the list and
                            // the page counter are unchanged.
                            String info = jsonObject.optString("info");
                            Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    if (getActivity() == null) {
                        return;
                    }
                    // A network failure only shows a toast; no reload happens.
                    Toast.makeText(getActivity(), "interNetError", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
