/*
 * Shows a paged list of recommended businesses loaded from the server, filtered by a "state" value
 * passed as a fragment argument. A pull-to-refresh list drives `loadData`: pull-down clears the
 * list and reloads page 1, and pull-up asks for the next page. Every response appends items not
 * already held to the shared `list` that backs a `PowerfulAdapter`. `pageIndex` is shared between
 * the refresh callbacks and the response handlers, which step it back whenever a page brings
 * nothing new. An empty-state layout, which opens the new-recommendation screen when tapped, stays
 * in place until a response adds items.
 */
package com.dradalia.fragments.recommendbusiness;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.activity.store.recommend.RecommendDetailActivity;
import com.dradalia.activity.store.recommend.RecommendNewBussinessActivity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.BusinessInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RecommendFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RecommendFragment extends Fragment {
    /**
     * Argument keys: "title" is stored by `newInstance` but not read in this class, while "state"
     * filters the request and names its tag.
     */
    private static final String ARG_PARAM1 = "title";
    private static final String ARG_PARAM2 = "state";

    private PullToRefreshListView recommend_list;
    private LinearLayout line_non_recommend;
    /**
     * The 1-based page number last requested; `pageSize` is sent with every request as the number
     * of items per page.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private PowerfulAdapter<BusinessInfo> adapter = null;
    /**
     * This list backs the adapter and is changed in place (cleared on pull-down, appended on load)
     * and then followed by `notifyDataSetChanged`.
     */
    private List<BusinessInfo> list = new ArrayList<>();

    public RecommendFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment RecommendFragment.
     */
    public RecommendFragment newInstance(String param, String state) {
        RecommendFragment fragment = new RecommendFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param);
        args.putString(ARG_PARAM2, state);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recommend_list = (PullToRefreshListView) view.findViewById(R.id.recommend_list);
        line_non_recommend = (LinearLayout) view.findViewById(R.id.line_non_recommend);

        // Only the pull-up (end) labels are customised; the arguments select the end loading
        // layout and leave the start one alone.
        ILoadingLayout endLabels = recommend_list.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("放开以加载");// 上拉达到一定距离时，显示的提示

        adapter = new PowerfulAdapter<BusinessInfo>(getActivity(), list, R.layout.recommend_item) {
            @Override
            public void convert(ViewHolder holder, BusinessInfo businessInfo) {
                // Each row shows the business name and its creation time; `setListener` wires
                // nothing extra.
                holder.setTextToTextView(R.id.tv_business_name,businessInfo.getName());
                holder.setTextToTextView(R.id.tv_recommend_time,businessInfo.getCreatetime());
            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {

            }
        };
        recommend_list.setAdapter(adapter);

        recommend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), RecommendDetailActivity.class);
                Bundle bundle = new Bundle();
                // `position - 1` maps the clicked row back to the data list, which assumes one row
                // sits ahead of the items. The chosen business is passed to the detail screen as a
                // Serializable extra.
                bundle.putSerializable("businessInfo", (Serializable) list.get(position - 1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        recommend_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over: it resets to page 1 and empties the adapter before
                // fetching, so stale rows never mix with the new first page.
                pageIndex = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is incremented before the call, so for example after page 1 this
                // asks for page 2. The response handlers undo the step if nothing is added.
                loadData(++pageIndex);
            }
        });

        // The request is asynchronous, so `list` is still empty when the check below runs on first
        // creation.
        loadData(pageIndex);

        // The empty-state view therefore shows at first and is hidden by `onMySuccess` once a
        // response adds items.
        if (list == null || list.size() == 0) {
            line_non_recommend.setVisibility(View.VISIBLE);
            recommend_list.setVisibility(View.GONE);
            line_non_recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RecommendNewBussinessActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    public void loadData(int startIndex) {
        String url = UrlConstant.URL_RECOMMEND_MERCHANT_LIST;
        //传key-value
        Map<String, String> map = new HashMap<>();
        // The tag becomes, for example, "recommend_1" for state "1". Without arguments it stays
        // "recommend_" and the map is sent empty.
        String tag = "recommend_";
        if (getArguments() != null) {
            // The session user is read without a null check, so this path requires a logged-in
            // user.
            UserInfo userInfo = SessionUtils.getInstance(getActivity().getApplicationContext()).
                    getLoginUserInfo();
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("state", getArguments().getString(ARG_PARAM2));
            map.put("pageNo", String.valueOf(startIndex));
            map.put("pageSize", String.valueOf(pageSize));
            tag += getArguments().getString(ARG_PARAM2);
        }

        VolleyRequest.RequestPost(getContext(), url, tag, map, new VolleyInterface() {

            @Override
            public void onMySuccess(String result) {
                Log.d("tag", "onResponse: " + result);
                // Skips the response if the fragment is no longer attached to an activity, since
                // the toasts and views below need it.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        Gson gson = new Gson();
                        // Gson parses the array into generic maps, and each map is then
                        // re-serialised and parsed again into a `BusinessInfo`.
                        List<Map<String, Object>> list2 = gson.fromJson(jsonObject.getJSONObject("data")
                                .getJSONArray("list").toString(), List.class);
                        if (!list2.isEmpty()) {
                            for (Map<String, Object> map : list2) {
                                BusinessInfo bi = gson.fromJson(gson.toJson(map),
                                        BusinessInfo.class);
                                // Skips an item equal to one already held, as decided by
                                // `BusinessInfo.equals`. This avoids repeats when pages overlap.
                                if (!list.contains(bi)) {
                                    list.add(bi);
                                }
                            }
                            if (list != null && list.size() > 0) {
                                line_non_recommend.setVisibility(View.GONE);
                                recommend_list.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT)
                                    .show();
                            // An empty page means nothing more to load, so the counter steps back
                            // and the same page is asked for on the next pull-up.
                            pageIndex--;
                        }
                    } else {
                        pageIndex--;
                        Toast.makeText(getActivity(), jsonObject.optString("info"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is handled like a failed page: the counter steps back and
                    // the error is only logged.
                    pageIndex--;
                    e.printStackTrace();
                }
                // Runs for every outcome of a success callback, so the pull indicator always stops
                // spinning.
                recommend_list.onRefreshComplete();
            }

            @Override
            public void onMyError(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "NetWorkError", Toast.LENGTH_SHORT).show();
                // A network error also steps the page back and ends the refresh indicator.
                pageIndex--;
                recommend_list.onRefreshComplete();
            }
        });
    }
}
