/*
 * Loads the logged-in merchant's orders from the URL_TODAY_ORDER endpoint and shows them in a
 * pull-to-refresh list. onCreateView inflates the layout and calls initView, which binds an
 * OrderListAdapter to mDataList and finds the empty-state views; then loadData posts the session
 * values and paging values. The success callback appends each order whose object and id are not
 * already held, notifies the adapter once, and then shows the empty-state text and image only
 * while mDataList is empty. loadData must run after initView, because the callback uses the views
 * that initView looks up.
 */
package com.dradalia.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.adapter.OrderListAdapter;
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
 * 今日订单
 */
public class TodayOrderFragment extends Fragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ImageView image_non_order;
    private PullToRefreshListView list_today_order;
    private OrderListAdapter mAdapter;
    /**
     * Given to OrderListAdapter in initView and afterwards only appended to, with
     * notifyDataSetChanged called after each batch.
     */
    private List<SaleOrderInfo> mDataList = new ArrayList<>();
    /**
     * Ids of the orders in mDataList, added in the same step as each order, so a later response
     * that repeats an id is skipped.
     */
    private List<Integer> idList = new ArrayList<>();
    private TextView tv_non_order;
    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * Sent unchanged as pageSize with every request.
     */
    private int pageSize = 10;
    /**
     * Page number sent as startIndex; with the defaults the first request sends startIndex=1 and
     * pageSize=10.
     */
    private int pageIndex = 1;

    /**
     * Stores both values in the arguments Bundle, which the framework keeps when it recreates the
     * fragment through the empty constructor; onCreate reads them back.
     */
    public static TodayOrderFragment newInstance(String param1, String param2) {
        TodayOrderFragment fragment = new TodayOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public TodayOrderFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_today_order, container, false);
        initView(view);
        // The first load always requests page 1. pageIndex starts at 1 and never goes below it.
        loadData(pageIndex);
        return view;
    }

    private void initView(View view) {
        mAdapter=new OrderListAdapter(mDataList,getActivity());
        list_today_order = (PullToRefreshListView) view.findViewById(R.id.list_today_order);
        list_today_order.setAdapter(mAdapter);
        tv_non_order = (TextView) view.findViewById(R.id.tv_non_order);
        image_non_order = (ImageView) view.findViewById(R.id.image_non_order);
    }


    /**
     * Sends one POST for the given page number; the list and empty-state views change only in the
     * success callback.
     */
    private void loadData(int startIndex) {
        String url = UrlConstant.URL_TODAY_ORDER;
        HashMap<String, String> map = new HashMap();
        UserInfo userinfo = SessionUtils.getInstance(getActivity()).getLoginUserInfo();
        // Without a logged-in user no request is sent, and the list keeps whatever it already
        // holds.
        if (userinfo != null) {
            map.put("merchantId", String.valueOf(userinfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userinfo.getId()));
            map.put("sysToken", userinfo.getSysToken());
            map.put("userType", String.valueOf(userinfo.getIsService()));
            map.put("pageSize", String.valueOf(pageSize));
            map.put("startIndex", String.valueOf(startIndex));
            VolleyRequest.RequestPost(getActivity(), url, "todayOrder", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    // The response can arrive after the fragment has left its activity; the Toasts
                    // below need that activity.
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optBoolean yields false when "success" is missing, so such a reply takes
                        // the failure branch.
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            String data = jsonObject.optString("data");
                            Log.d("+++", "onMySuccess: " + data);
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            // getJSONObject and getJSONArray throw when "data" or "list" is
                            // missing, which jumps to the catch and skips the visibility update.
                            // Gson turns each element into a Map.
                            List<Map<String, Object>> list = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                            if (!list.isEmpty()) {
                                for (Map<String, Object> map : list) {
                                    // Each Map is written back to JSON and read again as
                                    // SaleOrderInfo; serializeNulls keeps null fields in that
                                    // round trip.
                                    SaleOrderInfo saleOrderInfo = gson.fromJson(gson.toJson(map), SaleOrderInfo.class);
                                    // Both checks must pass: for example, with ids 5 and 7 held, a
                                    // reply of 5, 7 and 9 adds only 9.
                                    if (!mDataList.contains(saleOrderInfo) && !idList.contains(saleOrderInfo.getId())) {
                                        mDataList.add(saleOrderInfo);
                                        idList.add(saleOrderInfo.getId());
                                        Log.d("+++", "onMySuccess: "+saleOrderInfo.getOrderNumber());
                                    }

                                }
                                mAdapter.notifyDataSetChanged();
                            }else {
                                Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_SHORT).show();
                                // An empty page moves the page counter back by one, never below page 1.
                                if (pageIndex > 1) {
                                    pageIndex--;
                                }
                            }
                        } else {
                            if (jsonObject.has("info")) {
                                Toast.makeText(getActivity(), jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Runs after both success and a server-reported failure, so an earlier
                        // non-empty list keeps the placeholder hidden.
                        if (mDataList.size() == 0) {
                            tv_non_order.setVisibility(View.VISIBLE);
                            image_non_order.setVisibility(View.VISIBLE);
                        }else{
                            tv_non_order.setVisibility(View.GONE);
                            image_non_order.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A failed request leaves the list and the empty-state views as they were.
                @Override
                public void onMyError(VolleyError error) {

                }
            });
        }

    }

}
