/*
 * Lists the logged-in merchant's bargaining activities, filtered by status, in a paged
 * pull-to-refresh list, and launches BargaingingAcctionWeb to edit, view or add one. The factory
 * argument picks the filter in onCreate, onCreateView starts the first request and builds the
 * list, and each reply appends rows not seen before. Four lists are kept side by side (activities,
 * ids, detail URLs and activity-data URLs). They are appended and cleared together, so index i
 * refers to the same activity in each. pageNo moves before every pull request and moves back on an
 * empty page or any failure.
 */
package com.dradalia.activity.fans.vipmanager.bargainingacction;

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
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.adapter.KillPriceAllAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.BargainingInfo;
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
 * Use the {@link AllFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AllFragment extends Fragment implements View.OnClickListener{

    private View view;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private PullToRefreshListView allList;
    /**
     * Backing list read by myAdapter. Row i here matches entry i in mIds, mUrldetails and
     * mUrlActiondata.
     */
    private List<BargainingInfo> mDataList = new ArrayList<>();
    private KillPriceAllAdapter<BargainingInfo> myAdapter = null;
    private KillPriceAllAdapter.PowerfulListener mPowerfulListener;
    /**
     * Status filter code: 3 means no filter, while 0, 1 and 2 are sent to the server as the state
     * parameter.
     */
    private int listType;
    /**
     * Ids already listed. They are used to skip rows that show up again in a later reply.
     */
    private  List<Integer> mIds = new ArrayList<>();
    private List<String> mUrldetails = new ArrayList<>();
    private List<String> mUrlActiondata= new ArrayList<>();
    private UserInfo userInfo;
    private int pageNo = 1;
    private int pageSize = 10;

    public AllFragment() {
        // Required empty public constructor
    }

    /**
     * Only param1 is stored in the arguments; onCreate maps it to listType.
     */
    public static AllFragment newInstance(String param1) {
        AllFragment fragment = new AllFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            // Maps tab names to filter codes; for example, "starting" gives 1 and later sends
            // state=1. A name not listed here leaves listType at its default of 0, the same as
            // "nostart".
            switch (mParam1) {
                case "all":
                    listType = 3;
                    break;
                case "nostart":
                    listType = 0;
                    break;
                case "starting":
                    listType = 1;
                    break;
                case "end":
                    listType = 2;
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all, container, false);
        // The request starts before the list view and adapter are built. Its callback uses allList
        // and myAdapter, which initUI and setData create on the next lines.
        loadData(pageNo);
        initUI(view);
        setData();
        return view;
    }

    private void initUI(View v) {
        allList = (PullToRefreshListView) v.findViewById(R.id.alllist);
        v.findViewById(R.id.rll_bargaining_addaction).setOnClickListener(this);
    }

    private void setData() {

        myAdapter = new KillPriceAllAdapter<BargainingInfo>(getActivity(),
                mDataList, R.layout.bargainingall_item) {
            // Binds one activity to its row: thumbnail, name, retail and minimum price, bargain
            // count, and the start and end dates joined by two spaces.
            @Override
            public void convert(ViewHolder holder, BargainingInfo bargainingInfo) {
                holder.setUrlToImageView(R.id.item_allIma, bargainingInfo.getProductThumbnail());
                holder.setTextToTextView(R.id.item_allName, bargainingInfo.getProductName());
                holder.setTextToTextView(R.id.item_allprice, "零售价:￥" + bargainingInfo.getPrice());
                holder.setTextToTextView(R.id.item_alllowprice, "最低价:￥" + bargainingInfo.getSaleProce());
                holder.setTextToTextView(R.id.item_allkillcount, "可砍数量:" + bargainingInfo.getBargainCount());
                holder.setTextToTextView(R.id.item_allTime, bargainingInfo.getStartDate() + "  " + bargainingInfo.getEndDate());

            }

            @Override
            public void setListener(ViewHolder holder, final int position, View.OnClickListener listener) {
                // Only the row's action button is given the listener that the adapter passes in.
                holder.setListenerToView(R.id.tv_bargaining_action, listener);

            }
        };
        mPowerfulListener = new KillPriceAllAdapter.PowerfulListener() {
            @Override
            public void onClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.tv_bargaining_action:
                        Intent intent = new Intent(getActivity(), BargaingingAcctionWeb.class);
                        Bundle b = new Bundle();
                        // This position comes from the adapter rather than the list view, so it is
                        // used directly as the mDataList index with no header offset. typeWeb 0
                        // opens the web screen in edit mode for this activity.
                        b.putSerializable("bargaining", (Serializable) mDataList.get(position));
                        intent.putExtra("typeWeb", 0);
                        intent.putExtras(b);
                        startActivity(intent);
                        break;
                }
            }
        };

        myAdapter.setPowerfulListener(mPowerfulListener);
        allList.setAdapter(myAdapter);

        allList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down clears all four lists together and shows the empty list before
                // asking for page 1, which keeps the lists aligned.
                pageNo = 1;
                mDataList.clear();
                mIds.clear();
                mUrlActiondata.clear();
                mUrldetails.clear();
                myAdapter.notifyDataSetChanged();
                loadData(pageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment: from page 1 a pull-up asks for page 2 with pageSize 10. A failure
                // or an empty page sets pageNo back to 1.
                loadData(++pageNo);
            }
        });
        allList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BargaingingAcctionWeb.class);
                Bundle b = new Bundle();
                // Subtracts one because the pull-to-refresh list's header takes position 0.
                // typeWeb 1 selects the detail mode listed in onClick's type codes.
                b.putSerializable("bargaining", (Serializable) mDataList.get(position - 1));
                intent.putExtras(b);
                intent.putExtra("typeWeb", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取砍价活动列表
     */
    private void loadData(int startIndex) {
        // The session is read fresh on each load. With no logged-in user nothing is sent, and
        // pageNo is left as the pull set it.
        userInfo = SessionUtils.getInstance(getActivity().getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            String url = UrlConstant.URL_BARGAINING_ALL;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("startIndex", String.valueOf(startIndex));
            map.put("pageSize", String.valueOf(pageSize));
            // The "all" tab leaves out state, so the request carries no status filter; the other
            // tabs send 0, 1 or 2.
            if (listType != 3) {
                map.put("state", String.valueOf(listType));
            }
            VolleyRequest.RequestPost(getActivity(), url, "bargaining", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            List<Map<String, Object>> list = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                            if (!list.isEmpty()) {
                                for (Map<String, Object> map :
                                        list) {
                                    BargainingInfo posterInfo = gson.fromJson(gson.toJson(map), BargainingInfo.class);
                                    // Deduplicating by id keeps the four lists in step. An
                                    // activity already present, say id 42 from page 1, is not
                                    // added again if page 2 returns it.
                                    if (!mIds.contains(posterInfo.getId())) {
                                        mDataList.add(posterInfo);
                                        mIds.add(posterInfo.getId());
                                        mUrldetails.add(posterInfo.getDetailedUrl());
                                        mUrlActiondata.add(posterInfo.getActiveDataUrl());
                                    }

                                }
                                // Every path of this callback, including the catch and onMyError,
                                // ends the pull animation.
                                allList.onRefreshComplete();
                                myAdapter.notifyDataSetChanged();
                            } else {
                                allList.onRefreshComplete();
                                // getActivity() can be null if the fragment was detached before
                                // the reply arrived, and the toast is skipped in that case.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity().getApplicationContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                                }
                                pageNo--;
                            }
                        } else {
                            allList.onRefreshComplete();
                            // The server's failure message is shown only while the fragment is
                            // still attached, and the page is rolled back either way.
                            String info = jsonObject.optString("info");
                            if (info != null && getActivity() != null) {
                                Toast.makeText(getActivity().getApplicationContext(), info, Toast.LENGTH_SHORT).show();
                            }
                            pageNo--;
                        }
                    } catch (JSONException e) {
                        // Parse errors are handled like a failed reply: the animation is stopped
                        // and the page is rolled back.
                        e.printStackTrace();
                        allList.onRefreshComplete();
                        pageNo--;
                    }

                }

                @Override
                public void onMyError(VolleyError error) {
                    allList.onRefreshComplete();
                    pageNo--;
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rll_bargaining_addaction:
                // The add flow sends typeWeb 2 and no bargaining extra, since there is no existing
                // activity to pass.
                Intent intent = new Intent(getActivity(), BargaingingAcctionWeb.class);
                /*type 值：
                0为 编辑
                1为 详情
                2为添加
                 */
                intent.putExtra("typeWeb", 2);
                startActivity(intent);
                break;
        }
    }
}
