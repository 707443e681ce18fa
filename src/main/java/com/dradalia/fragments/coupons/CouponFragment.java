package com.dradalia.fragments.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.adapter.CouponListAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.CouponInfo;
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
 * 优惠券列表: the shop's coupons of one state ("1" ongoing, "2" ended, "3" voided), one tab of the
 * coupon screen. Tapping a coupon opens it in the coupon form ("edit" mode).
 */
public class CouponFragment extends Fragment {
    private static final String ARG_PARAM1 = "title";
    private static final String ARG_PARAM2 = "state";

    private PullToRefreshListView coupon_list;
    /**
     * 1-based page number, the page last requested. A failed or empty page steps it back, so the
     * next pull-up asks for the same page again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private CouponListAdapter adapter = null;
    private List<CouponInfo> list = new ArrayList<>();
    private List<Integer> mIds = new ArrayList<>();
    private String mState = "";

    public CouponFragment() {
        // Required empty public constructor
    }

    /**
     * @param title the tab title
     * @param state the coupon state listed: "1", "2" or "3"
     */
    public static CouponFragment newInstance(String title, String state) {
        CouponFragment fragment = new CouponFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, title);
        args.putString(ARG_PARAM2, state);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mState = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon, container, false);
        initView(view);
        return view;
    }

    /**
     * Every resume, the first one included, reloads page 1, so a coupon added or voided on the
     * form shows up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageIndex = 1;
        list.clear();
        mIds.clear();
        adapter.notifyDataSetChanged();
        loadData(pageIndex);
    }

    private void initView(View view) {
        coupon_list = (PullToRefreshListView) view.findViewById(R.id.coupon_list);
        // Pull down reloads, pull up loads the next page.
        coupon_list.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout endLabels = coupon_list.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("放开以加载");// 上拉达到一定距离时，显示的提示

        adapter = new CouponListAdapter(getActivity(), list);
        coupon_list.setAdapter(adapter);

        coupon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each coupon screen opens the coupon form beside it.
                Class<?> detail = getActivity() instanceof com.dradalia.activity.salemanager.CouponActivity
                        ? com.dradalia.activity.salemanager.CouponDetailAndAddActivity.class
                        : com.dradalia.activity.fans.coupons.CouponDetailAndAddActivity.class;
                Intent intent = new Intent(getActivity(), detail);
                Bundle bundle = new Bundle();
                bundle.putString("title", "edit");
                // The pull-to-refresh list counts its loading header as row 0.
                bundle.putSerializable("coupon", list.get(position - 1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        coupon_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                list.clear();
                mIds.clear();
                adapter.notifyDataSetChanged();
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(++pageIndex);
            }
        });
    }

    /**
     * 按状态查询优惠券: merchantUserId, sysToken, merchantId, userType, state, startIndex (page
     * number), pageSize. Reads data.list.
     */
    public void loadData(int startIndex) {
        UserInfo userInfo = SessionUtils.getInstance(getActivity().getApplicationContext()).getLoginUserInfo();
        if (userInfo == null) {
            coupon_list.onRefreshComplete();
            return;
        }
        String url = UrlConstant.URL_LIST_STATE_COUPON;
        Map<String, String> map = new HashMap<>();
        map.put("merchantUserId", String.valueOf(userInfo.getId()));
        map.put("sysToken", userInfo.getSysToken());
        map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
        map.put("userType", String.valueOf(userInfo.getIsService()));
        map.put("state", mState);
        map.put("startIndex", String.valueOf(startIndex));
        map.put("pageSize", String.valueOf(pageSize));

        // One tag per state, so the three tabs' requests do not cancel each other.
        VolleyRequest.RequestPost(getContext(), url, "coupon_" + mState, map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        Gson gson = new Gson();
                        // Each map is written back to JSON and read as a CouponInfo.
                        List<Map<String, Object>> list2 = gson.fromJson(jsonObject.getJSONObject("data")
                                .getJSONArray("list").toString(), List.class);
                        if (!list2.isEmpty()) {
                            for (Map<String, Object> map : list2) {
                                CouponInfo couponInfo = gson.fromJson(gson.toJson(map), CouponInfo.class);
                                // Coupons already listed (by id) are skipped.
                                if (!mIds.contains(couponInfo.getId())) {
                                    list.add(couponInfo);
                                    mIds.add(couponInfo.getId());
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                            pageIndex--;
                        }
                    } else {
                        pageIndex--;
                        Toast.makeText(getActivity(), jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    pageIndex--;
                    e.printStackTrace();
                }
                coupon_list.onRefreshComplete();
            }

            @Override
            public void onMyError(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "NetWorkError", Toast.LENGTH_SHORT).show();
                pageIndex--;
                coupon_list.onRefreshComplete();
            }
        });
    }
}
