/*
 * Shows the merchant's orders in state 1 as a pull-to-refresh list that pages through the
 * order-list endpoint, and opens the shipping screen for a tapped order. onCreateView sends the
 * first page request, then initView binds mAdapter to mDataList and wires pull-down (start again
 * at page 1) and pull-up (next page). loadData posts the session user's credentials with the page
 * number. Its callback appends orders not already held, tracked by mIdsList, and steps pageIndex
 * back whenever a page yields nothing. mDataList, mIdsList and pageIndex are shared between the
 * refresh listeners and the request callback.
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
import com.dradalia.activity.myshopingmall.ordermanager.SendGoodsActivity;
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
 * 待发货
 * 点击列表中的订单进入发货页面。
 */
public class PedningSendFragment extends Fragment {


    private PullToRefreshListView send_receive_listView;
    private List<SaleOrderInfo> mDataList = new ArrayList<>();
    private List<Integer> mIdsList = new ArrayList<>(); //存放已加载订单的ID，用于去重
    /**
     * Page number last requested, starting at 1 and sent as startIndex, so it counts pages, not
     * rows.
     */
    private int pageIndex = 1 ;
    /**
     * Orders asked for per request; the third page goes out as startIndex 3 with pageSize 4.
     */
    private int pageSize = 4 ;
    private SaleOrderMemberListAdapter mAdapter;
    /**
     * Sent as the state filter of the order-list request.
     */
    private int mState = 1 ;

    public PedningSendFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pending_send_and_receive, container, false);
        // The reply is handled in a callback that uses mAdapter and send_receive_listView, which
        // initView assigns just below, so that callback depends on both being set by the time it
        // runs.
        loadData(pageIndex); //第一次进入 在这儿加载数据初始化ListView
        initView(view);
        return view;
    }

    private void initView(View view){
        send_receive_listView = view.findViewById(R.id.send_receive_listView);
        // The labels go on the bottom (pull-up) loading layout only: false leaves out the start
        // layout and true includes the end one.
        send_receive_listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        send_receive_listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        send_receive_listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

        // The adapter is built on mDataList itself, so rows change by editing that list and then
        // calling notifyDataSetChanged.
        mAdapter = new SaleOrderMemberListAdapter(mDataList, getActivity());
        send_receive_listView.setAdapter(mAdapter);
        send_receive_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉重加载
                // Pull-down starts over: back to page 1 with both the rows and the seen IDs
                // emptied, so orders reloaded from page 1 are not dropped as duplicates.
                pageIndex = 1;
                mDataList.clear();
                mIdsList.clear();
                // Notifying before the request clears the visible rows at once rather than when
                // the reply arrives.
                mAdapter.notifyDataSetChanged();
                loadData(pageIndex);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { //上拉刷新
                // Pre-increment so the request asks for the next page; if that page fails or is
                // empty the callback decrements it again, e.g. 2 goes to 3 and back to 2, and the
                // next pull asks for page 3 again.
                loadData(++pageIndex);
            }
        });
        send_receive_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SendGoodsActivity.class);
                Gson gson = new GsonBuilder().serializeNulls().create();
                // The pull-to-refresh list counts its header row in position, so position 1 is the
                // first order, at index 0 of mDataList.
                SaleOrderInfo saleOrderInfo = mDataList.get(position-1);
                // The whole order reaches SendGoodsActivity as a JSON string under datajson, and
                // serializeNulls keeps null fields as explicit nulls in it.
                String data = gson.toJson(saleOrderInfo);
                intent.putExtra("datajson",data);
                startActivity(intent);

            }
        });
    }

    /**
     * Posts one page request, where startIndex is a page number; a successful non-empty reply
     * merges into mDataList, and every other outcome leaves the list as it is and undoes the page
     * step.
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
                try {
                    JSONObject jsonObject = new JSONObject(result);//String 转换为JsONObject
                    // optBoolean yields false when success is missing, so such a reply takes the
                    // failure branch and shows info.
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        String data = jsonObject.optString("data");
                        Log.d("+++", "onMySuccess: " + data);
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // Parsing with the raw List.class gives untyped maps, so each element is
                        // turned back into JSON and parsed again as SaleOrderInfo below; a reply
                        // with no data object or no list array throws JSONException here.
                        List<Map<String, Object>> list =
                                gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                        if (!list.isEmpty()) {
                            for (Map<String, Object> map : list) {
                                SaleOrderInfo saleOrderInfo = gson.fromJson(gson.toJson(map), SaleOrderInfo.class);
                                // An order is kept only if no equal entry is in mDataList and its
                                // ID is not in mIdsList, so pages that overlap do not add it
                                // twice.
                                if (!mDataList.contains(saleOrderInfo)
                                         && !mIdsList.contains(saleOrderInfo.getId())) {  //跳过重复数据
                                    mDataList.add(saleOrderInfo);
                                    mIdsList.add(saleOrderInfo.getId());
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                            }
                            // An empty page means there is nothing more to load, so the page
                            // number returns to the last one that had data.
                            pageIndex--;
                        }
                    } else {
                        String info = jsonObject.optString("info");
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                        }
                        pageIndex--;
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    // Malformed JSON, or data without list, also rolls the page back.
                    pageIndex--;
                }
                // Each path through the try block ends here, dismissing the list's loading
                // indicator.
                send_receive_listView.onRefreshComplete();

            }

            @Override
            public void onMyError(VolleyError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "InterNetError", Toast.LENGTH_SHORT).show();
                }
                // A network failure rolls the page back too, so the next pull-up requests the same
                // page.
                pageIndex--;
                send_receive_listView.onRefreshComplete();
            }
        });


    }
}
