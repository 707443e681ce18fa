/*
 * Shows one page-by-page list of sale orders for the logged-in user, filtered by a state code that
 * the fragment argument selects. initView wires a pull-to-refresh list to an adapter that shares
 * mDataList, then loads page 1. loadData posts the session credentials, page number, page size and
 * state, and the callback appends new orders to mDataList, using mIds to skip duplicates. Pulling
 * down resets to page 1 and clears both lists, while pulling up asks for the next page. When a
 * page fails or comes back empty, pageIndex is rolled back so that the next pull-up asks for that
 * page again.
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
 * Use the {@link TransactionDealFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TransactionDealFragment extends Fragment {
    /**
     * Bundle key that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";

    private String mParam1;
    private String mParam2;
    private PullToRefreshListView transactionDealList;
    private SaleOrderMemberListAdapter mAdapter;
    /**
     * Backing list shared with the adapter, which is refreshed by notifyDataSetChanged after
     * in-place edits, so this list must be changed in place rather than reassigned.
     */
    private List<SaleOrderInfo> mDataList=new ArrayList<>();
    /**
     * Ids of orders already shown, kept in step with mDataList so that overlapping pages do not
     * add the same order twice.
     */
    private  List<Integer> mIds=new ArrayList<>();
    /**
     * pageIndex is the page last requested and is sent as startIndex, starting at 1; every request
     * asks for 30 rows.
     */
    private int pageIndex=1,pageSize=30;
    /**
     * State filter sent with each request; it stays 0 unless onCreate matches the argument.
     */
    private int mState=0;
    public TransactionDealFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment TransactionDealFragment.
     */
    public static TransactionDealFragment newInstance(String param1) {
        TransactionDealFragment fragment = new TransactionDealFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            // Switching on a String throws NullPointerException when the argument is missing from
            // the bundle; any value other than the two cases leaves mState at 0.
            switch (mParam1){
                case "transactionDeal":
                    mState=4;
                    break;
                case "closed":
                    mState=6;
                    break;
                 }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pending_send_and_receive, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        transactionDealList = (PullToRefreshListView) view.findViewById(R.id.send_receive_listView);
        // getLoadingLayoutProxy(false, true) targets only the end (pull-up) loading layout, so
        // these labels appear when loading more, and the pull-down header keeps the library's
        // defaults.
        transactionDealList.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        transactionDealList.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        transactionDealList.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        // The adapter is given mDataList itself, so the edits made in the callbacks show up after
        // notifyDataSetChanged.
        mAdapter = new SaleOrderMemberListAdapter(mDataList,getActivity());
        transactionDealList.setAdapter(mAdapter);
        transactionDealList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both lists are emptied before the reload, so the duplicate check starts fresh
                // and page 1 rebuilds the list.
                pageIndex=1;
                mDataList.clear();
                mIds.clear();
                mAdapter.notifyDataSetChanged();
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment: after page 2 this requests page 3, and the callback decrements
                // pageIndex again if page 3 fails or is empty.
                loadData(++pageIndex);
                Log.d("+++","onPullUpToRefres:"+mDataList.size());
            }
        });

        //第一次加载数据
        loadData(pageIndex);
    }
    /**
     * Builds the POST parameters from the session user plus paging and state, and the response is
     * handled later in the callback; startIndex receives a page number such as 1 or 2, not a row
     * offset.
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
                // The reply can arrive after the fragment has detached, and then it returns before
                // touching toasts or views, which also skips onRefreshComplete.
                if (getActivity() == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        String data = jsonObject.optString("data");
                        Log.d("+++","onMySuccess: "+data);
                        Gson gson=new GsonBuilder().serializeNulls().create();
                        // Parses data.list into generic maps; a missing data object or list throws
                        // JSONException, which the catch below turns into a page rollback.
                        List<Map<String,Object>> list =gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(),List.class);
                        if (!list.isEmpty()){
                            for (Map<String,Object>map:list){
                                // Each map is serialized back to JSON and parsed as a
                                // SaleOrderInfo.
                                SaleOrderInfo saleOrderInfo=gson.fromJson(gson.toJson(map),SaleOrderInfo.class);
                                // An order is added only when neither an equal object nor its id
                                // is already present.
                                if (!mDataList.contains(saleOrderInfo)&&!mIds.contains(saleOrderInfo.getId())){
                                    mDataList.add(saleOrderInfo);
                                    mIds.add(saleOrderInfo.getId());
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }else{
                            // An empty page means nothing is left, so it rolls back: if page 4 was
                            // empty, pageIndex returns to 3 and the next pull-up asks for 4 again.
                            Toast.makeText(getActivity(),"全部加载完毕",Toast.LENGTH_SHORT).show();
                            pageIndex--;
                        }
                    } else {
                        String info = jsonObject.optString("info");
                        Toast.makeText(getActivity(),info,Toast.LENGTH_SHORT).show();

                        // The server reported failure, so its info text is shown and the page is
                        // rolled back just as for an empty page.
                        pageIndex--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pageIndex--;
                }
                // Stops the refresh indicator after every outcome of a delivered response,
                // including a parse error.
                transactionDealList.onRefreshComplete();

            }

            @Override
            public void onMyError(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(),"InterNetError",Toast.LENGTH_SHORT).show();
                // A network error also rolls back the page number before the indicator is stopped.
                pageIndex--;
                transactionDealList.onRefreshComplete();
            }
        });
    }


}
