/*
 * Shows the logged-in merchant's purchase orders requested with state=0 in a pull-to-refresh list,
 * three per page, and lets the user pay for or cancel them. initView sets up the list, the adapter
 * and the refresh handlers, then loads page 1, so the list and the adapter exist before any
 * response arrives. The adapter and the network callbacks share mDataList and pageIndex: each page
 * is appended to the list, and a failed or empty page steps pageIndex back so the next pull-up
 * retries it. Cancelling goes through a reason popup and closeOrder, which on success empties the
 * list and reloads from page 1.
 */
package com.dradalia.fragments.orders;

import android.content.Intent;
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
import com.dradalia.activity.myshopingmall.ordermanager.OrderDetailStockUpPendingPaySendActivity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.adapter.PurchaseOrderAdapter;
import com.dradalia.constant.UrlConstant;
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
 * A simple {@link Fragment} subclass.
 * Use the {@link StockupOrderPendingpaymentFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StockupOrderPendingpaymentFragment extends Fragment{
    /**
     * Bundle keys under which newInstance stores its two string arguments and from which onCreate
     * reads them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private UserInfo mUserInfo;
    private PurchaseOrderAdapter mAdapter;

    private PullToRefreshListView pendingpaymentOrderlist;
    /**
     * One-based number of the last page requested, sent as startIndex; it goes up before each
     * pull-up request and is decremented when the page is empty or fails, e.g. after page 2 loads,
     * a pull-up asks for 3, and an empty reply puts it back to 2.
     */
    private int pageIndex = 1;
    /**
     * Three orders per page, so a page with fewer than three rows comes before the empty reply
     * that shows the all-loaded toast.
     */
    private int pageSize = 3;
    /**
     * Reason choices shown by the cancel popup; the chosen one is shown in a toast but not sent to
     * the server.
     */
    private String[] mtextlist = {"我不想买了", "信息填写错误", "其他原因"};
    private String mtitle = "请选择取消订单的理由";

    /**
     * Owned here and handed to PurchaseOrderAdapter by reference, so rows change only by editing
     * this list and then calling notifyDataSetChanged.
     */
    private List<PurchaseOrderInfo> mDataList = new ArrayList<>();
    private PowerfulAdapter.PowerfulListener mPowerfullistener;



    public StockupOrderPendingpaymentFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment StockupOrderPendingpaymentFragment.
     */
    public static StockupOrderPendingpaymentFragment newInstance(String param1, String param2) {
        // Arguments go through a Bundle rather than constructor fields because the framework can
        // re-create the fragment with the empty constructor and restore only the arguments.
        StockupOrderPendingpaymentFragment fragment = new StockupOrderPendingpaymentFragment();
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
        // initView also starts the first load, after the list and the adapter are in place.
        initView(view);
        return view;
    }

    private void initView(final View view) {
        pendingpaymentOrderlist = view.findViewById(R.id.send_receive_listView);
        pendingpaymentOrderlist.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        pendingpaymentOrderlist.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        pendingpaymentOrderlist.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

        mAdapter = new PurchaseOrderAdapter(getActivity(), mDataList);
        // Wires the per-row actions: pay opens the detail screen and cancel asks for a reason;
        // confirm receipt does nothing in this list.
        mAdapter.setmOnPurchaseOrderListener(new PurchaseOrderAdapter.OnPurchaseOrderListener() {
            @Override
            public void onPayOrder(PurchaseOrderInfo orderInfo) {
                // The order is passed to the detail screen as a JSON string with nulls kept,
                // together with the fixed state "pendingPayment".
                Intent intent = new Intent(getActivity(), OrderDetailStockUpPendingPaySendActivity.class);
                intent.putExtra("orderState", "pendingPayment");
                Gson gson = new GsonBuilder().serializeNulls().create();
                String data = gson.toJson(orderInfo);
                intent.putExtra("orderInfo", data);
                startActivity(intent);
            }

            @Override
            public void onCancelOrder(final PurchaseOrderInfo orderInfo) {
                // The popup is anchored to the fragment's root view; only a confirmed choice calls
                // closeOrder.
                new DelayPopupWindow(getActivity(), view, mtextlist, new DelayPopupWindow.ResultListener() {
                    @Override
                    public void onBtnSelected(String selectedReason, Boolean confirmed) {
                        if (confirmed) {
                            closeOrder(orderInfo.getId());
                        }
                        // Shown for every button result, whether or not the user confirmed, as the
                        // reason text followed by the flag, e.g. a confirmed choice ends in
                        // "true".
                        Toast.makeText(getActivity(), selectedReason + confirmed, Toast.LENGTH_SHORT).show();
                    }
                }, mtitle);
            }

            @Override
            public void oncheckReceive(PurchaseOrderInfo orderInfo) {
            }
        });
        pendingpaymentOrderlist.setAdapter(mAdapter);
        pendingpaymentOrderlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request lets the fresh first page fill the list instead of
                // being skipped by the contains check against rows from the earlier load.
                pageIndex = 1;
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pre-increment keeps the request and pageIndex on the same page, and the
                // callbacks undo it if the page yields nothing.
                loadData(++pageIndex);
            }
        });
        // The first load comes last, so its callbacks always find pendingpaymentOrderlist and
        // mAdapter already set.
        loadData(pageIndex);
    }

    private void loadData(int startIndex) {
        String url = UrlConstant.URL_PURCHASE_ORDER_LIST;
        // The session user is read again for every request; with no logged-in user, nothing is
        // sent.
        mUserInfo = SessionUtils.getInstance(getActivity().getApplicationContext()).getLoginUserInfo();
        if (mUserInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            // Same identity and paging fields as the other order lists, with startIndex set to the
            // page number; state=0 narrows the server's result.
            map.put("merchantId", String.valueOf(mUserInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(mUserInfo.getId()));
            map.put("sysToken", mUserInfo.getSysToken());
            map.put("userType", String.valueOf(mUserInfo.getIsService()));
            map.put("startIndex", String.valueOf(startIndex));
            map.put("pageSize", String.valueOf(pageSize));
            map.put("state", String.valueOf(0));
            VolleyRequest.RequestPost(getActivity(), url, "purchaseOrderList", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    // A response that arrives after the fragment has left its activity is dropped,
                    // since toasts and list updates need a live context.
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            String data = jsonObject.optString("data");
                            // Logs the raw data string before it is parsed.
                            Log.d("+++", "onMySuccess: " + data);
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            // data.list is parsed into generic maps, then each map is
                            // re-serialized and parsed as PurchaseOrderInfo, because the raw
                            // List.class parse does not yield typed orders.
                            List<Map<String, Object>> list = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                            if(!list.isEmpty()){
                                for (Map<String, Object> map : list){
                                    PurchaseOrderInfo orderInfo = gson.fromJson(gson.toJson(map), PurchaseOrderInfo.class);
                                    // Orders already present, judged by PurchaseOrderInfo.equals,
                                    // are skipped, so overlapping pages do not add duplicate rows.
                                    if(!mDataList.contains(orderInfo)){
                                        mDataList.add(orderInfo);
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }else{
                                // An empty page means the end of the list, so pageIndex goes back
                                // to the last page that had rows.
                                Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                                pageIndex--;
                            }
                        }else{
                            // The server reported failure; its info text is shown, and the page
                            // counter is rolled back.
                            String info = jsonObject.optString("info");
                            Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                            pageIndex--;
                        }
                    } catch (JSONException e) {
                        // A missing data object, a missing list array or malformed JSON lands here
                        // and also rolls the page counter back.
                        e.printStackTrace();
                        pageIndex--;
                    }
                    // Runs after every parsed reply, so the refresh indicator stops on success, on
                    // an empty page and on a server failure alike.
                    pendingpaymentOrderlist.onRefreshComplete();
                }
                @Override
                public void onMyError(VolleyError error) {
                    // stop the refresh indicator so it does not spin forever
                    pageIndex--;
                    // Also rolls back the page number, so the next pull-up requests the same page
                    // again.
                    pendingpaymentOrderlist.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Posts the order id with the same identity fields as loadData; success reloads the list from
     * the start, and failure only shows a message.
     */
    private void closeOrder(int orderId){
        String url = UrlConstant.URL_CLOSE_PURCHASE_ORDER;
        mUserInfo = SessionUtils.getInstance(getActivity()).getLoginUserInfo();
        if (mUserInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(mUserInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(mUserInfo.getId()));
            map.put("sysToken", mUserInfo.getSysToken());
            map.put("userType", String.valueOf(mUserInfo.getIsService()));
            map.put("orderId", String.valueOf(orderId));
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
                            // Clearing and restarting at page 1 drops the cancelled order's old
                            // row and rebuilds the list from the server rather than merging with
                            // stale entries.
                            mDataList.clear();
                            mAdapter.notifyDataSetChanged();
                            pageIndex = 1;
                            loadData(pageIndex);

                            Toast.makeText(getActivity(), "取消成功", Toast.LENGTH_SHORT).show();
                        }else{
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
                    // Any network failure of the cancel request shows this single generic message.
                    Toast.makeText(getActivity(), "interNetError", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
