/*
 * Shows a paged, pull-to-refresh list of sale orders fetched with state filter 0, and opens a
 * price-change screen for a chosen order. onCreateView starts loading page 1 and then builds the
 * list in initView. onResume and pull-down clear everything and reload page 1, while pull-up asks
 * for the next page. mDataList and mIdsList are shared between the adapter and loadData's
 * callback, which appends new orders and then notifies the adapter. pageIndex is advanced before a
 * request and rolled back whenever a page adds nothing.
 */
package com.dradalia.fragments.orders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.dradalia.activity.myshopingmall.ordermanager.ChangePriceActivity;
import com.dradalia.adapter.SaleOrderMemberListAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.SaleOrderInfo;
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
 * Use the {@link Pending_payment_Fragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Pending_payment_Fragment extends Fragment {

    /**
     * Created in initView over mDataList itself, so changes made to that list appear only after
     * notifyDataSetChanged is called.
     */
    private SaleOrderMemberListAdapter mAdapter;
    private List<SaleOrderInfo> mDataList;
    private PullToRefreshListView pending_payment_Fragment_listView;
    /**
     * 1-based page number sent as startIndex; pull-up increments it before requesting, and every
     * empty, rejected or failed response decrements it again.
     */
    private int pageIndex = 1;
    /**
     * Number of orders requested per page.
     */
    private int pageSize = 3;
    /**
     * Sent as the state filter on every request; nothing in this class changes it.
     */
    private int mState = 0;

    /**
     * Ids of orders already in mDataList, cleared together with it; loadData skips any order whose
     * id is here, so a reload that overlaps rows already shown does not duplicate them.
     */
    private List<Integer> mIdsList = new ArrayList<>();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * The list is created here so it exists before initView hands it to the adapter and before any
     * response callback appends to it.
     */
    public Pending_payment_Fragment() {
        mDataList = new ArrayList<>();
    }


    /**
     * Stores both strings in the arguments bundle, which onCreate reads back, including when the
     * framework re-creates the fragment.
     */
    public static Pending_payment_Fragment newInstance(String param1, String param2) {
        Pending_payment_Fragment fragment = new Pending_payment_Fragment();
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
        // The request is sent before initView runs, but its callback uses the list view and
        // adapter that initView creates.
        loadData(pageIndex);
        initView(view);
        return view;
    }



    /**
     * Reloads on every resume; clearing the ids as well as the rows is what lets page 1 be added
     * again. mAdapter is already set because onCreateView runs before the first onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        mIdsList.clear();
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
        pageIndex = 1;
        loadData(pageIndex);
    }

    private void initView(View view) {
        pending_payment_Fragment_listView = (PullToRefreshListView) view.findViewById(R.id.send_receive_listView);
        // getLoadingLayoutProxy(false, true) selects only the end (pull-up) loading layout, so
        // these labels change the footer and not the pull-down header.
        pending_payment_Fragment_listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        pending_payment_Fragment_listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        pending_payment_Fragment_listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

        mAdapter = new SaleOrderMemberListAdapter(mDataList, getActivity());
        mAdapter.setOnOrderListener(new SaleOrderMemberListAdapter.OnOrderListener() {
            @Override
            public void OnCheckLogistics(String com, String nu) {

            }

            // The position indexes mDataList directly; the order is serialized with null fields
            // kept and passed to ChangePriceActivity under "dataJson".
            @Override
            public void OnChangePrice(int position) {
                //改价
                SaleOrderInfo orderInfo = mDataList.get(position);
                Intent intent = new Intent(getActivity(), ChangePriceActivity.class);
                Gson gson = new GsonBuilder().serializeNulls().create();
                String data = gson.toJson(orderInfo);
                intent.putExtra("dataJson", data);
                startActivity(intent);
            }

            @Override
            public void OnDelayReceive(View view, int position) {

            }

        });
        pending_payment_Fragment_listView.setAdapter(mAdapter);
        pending_payment_Fragment_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets in order: page back to 1, rows and ids dropped, empty list redrawn, then
                // page 1 requested.
                pageIndex = 1;
                mDataList.clear();
                mIdsList.clear();
                mAdapter.notifyDataSetChanged();
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment, so after page 2 has loaded a pull-up requests page 3.
                loadData(++pageIndex);
            }
        });
    }

    /**
     * Posts the logged-in user's merchant id, user id, token and service flag together with page,
     * page size and state, tagged "orderlist"; the response is merged into mDataList in the
     * callback.
     */
    protected void loadData(int startIndex) {
        UserInfo userInfo = SessionUtils.getInstance(getActivity().getApplicationContext()).getLoginUserInfo();
        String url = UrlConstant.URL_SALE_ORDER_LIST;
        HashMap<String, String> map = new HashMap<>();
        map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
        map.put("merchantUserId", String.valueOf(userInfo.getId()));
        map.put("sysToken", userInfo.getSysToken());
        map.put("userType", String.valueOf(userInfo.getIsService()));

        map.put("startIndex", String.valueOf(startIndex));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("state", String.valueOf(mState));
        VolleyRequest.RequestPost(getActivity(), url, "orderlist", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                // The fragment is detached, so the callback returns before it shows any toast or
                // touches the list.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");

                    if (state) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // Two-step conversion: the array is first read as a list of maps, and each
                        // map is then re-serialized and parsed as a SaleOrderInfo. A missing
                        // "data" or "list" throws JSONException, which is handled below.
                        List<Map<String, Object>> list = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                        if (!list.isEmpty()){
                            for (Map<String, Object> map : list) {
                                SaleOrderInfo saleOrderInfo = gson.fromJson(gson.toJson(map), SaleOrderInfo.class);
                                // An order is added only if no equal object and no order with the
                                // same id is already present.
                                if (!mDataList.contains(saleOrderInfo) && !mIdsList.contains(saleOrderInfo.getId())) {
                                    mDataList.add(saleOrderInfo);
                                    mIdsList.add(saleOrderInfo.getId());
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }else {
                            Toast.makeText(getActivity(),"全部加载完毕",Toast.LENGTH_SHORT).show();
                            // An empty page rolls back the counter, so the next pull-up asks for
                            // the same page again; for example, if page 3 returns nothing,
                            // pageIndex drops to 2 and the next pull-up requests 3 once more.
                            pageIndex--;
                        }
                    } else {
                        String info = jsonObject.optString("info");
                        Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                        // A server-side failure shows the server's "info" text and rolls back the
                        // same way.
                        pageIndex--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed or incomplete JSON also rolls the page back.
                    pageIndex--;
                }
                // Reached by every branch that did not return early, so the refresh indicator
                // stops whether the page loaded or not.
                pending_payment_Fragment_listView.onRefreshComplete();
            }

            @Override
            public void onMyError(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "InterNetError", Toast.LENGTH_SHORT).show();
                // Network failure: shows a toast, rolls the page back and stops the indicator.
                pageIndex--;
                pending_payment_Fragment_listView.onRefreshComplete();
            }
        });
    }



}
