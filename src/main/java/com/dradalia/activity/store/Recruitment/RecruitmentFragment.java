/*
 * Lists recruitment postings filtered by a state chosen through the factory argument, with
 * pull-to-refresh paging, and opens BargaingingAcctionWeb for a tapped row or its action button.
 * newInstance stores a key in the arguments, onCreate maps that key to listType, and loadData
 * sends listType as the state filter unless it is 3. Postings are appended to mDataList with
 * duplicates skipped through mIds, as in the activity. pageNo is advanced by pull-up and
 * decremented after an empty page, a rejected reply, bad JSON or a network error, so the next
 * pull-up asks for the same page again.
 */
package com.dradalia.activity.store.Recruitment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.dradalia.activity.fans.vipmanager.bargainingacction.BargaingingAcctionWeb;
import com.dradalia.adapter.KillPriceAllAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.RecruitmentListInfo;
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

public class RecruitmentFragment extends Fragment implements View.OnClickListener {
    private String mParam1;
    private String mParam2;
    private PullToRefreshListView allList;
    private List<RecruitmentListInfo> mDataList = new ArrayList<RecruitmentListInfo>();
    private KillPriceAllAdapter<RecruitmentListInfo> myAdapter = null;
    private KillPriceAllAdapter.PowerfulListener mPowerfulListener;
    private List<Integer> mIds = new ArrayList<>();
    private List<String> mUrldetails = new ArrayList<String>();
    private List<String> mUrlActiondata = new ArrayList<String>();
    private UserInfo userInfo;
    /**
     * The values 0, 1 and 2 are sent as the state filter, and 3 means no filter. It stays 0 when
     * there are no arguments or the key matches no case.
     */
    private int listType;
    private int pageNo = 1;
    private int pageSize=10;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The key is stored in the arguments, which the framework restores when it recreates the
     * fragment.
     */
    public static RecruitmentFragment newInstance(String param1) {
        RecruitmentFragment fragment = new RecruitmentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public RecruitmentFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            // For example, "starting" sets listType to 1, so loadData sends state=1, while "all"
            // sets 3 and no state is sent.
            switch (mParam1){
                case "all":
                    listType=3;
                    break;
                case "nostart":
                    listType=0;
                    break;
                case "starting":
                    listType=1;
                    break;
                case "end":
                    listType=2;
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_recruitment,container,false);
        // The reply is handled in a callback that uses allList and myAdapter, and initUI and
        // setData set those up right after this call.
        loadData(pageNo);
        initUI(view);
        setData();
        return view;
    }

    private void initUI(View v) {
        allList = (PullToRefreshListView) v.findViewById(R.id.alllist);
    }

    private void setData() {
        myAdapter = new KillPriceAllAdapter<RecruitmentListInfo>(getActivity(), mDataList,
                R.layout.item_recruitment_list) {
            @Override
            public void convert(ViewHolder holder, RecruitmentListInfo info) {
                holder.setTextToTextView(R.id.tv_recruitment_item_name, info.getJobsName());
                holder.setTextToTextView(R.id.tv_recruitment_item_wage,info.getSalary());
                // Each row shows the company name from the logged-in user, not from the posting.
                holder.setTextToTextView(R.id.tv_recruitment_item_company,userInfo.getMerchantName());
                holder.setTextToTextView(R.id.tv_recruitment_item_address,info.getAddress());
                holder.setTextToTextView(R.id.tv_recruitment_item_year,info.getWorkingYear());
                holder.setTextToTextView(R.id.tv_recruitment_item_degree,info.getEducationBackground());
                holder.setTextToTextView(R.id.tv_recruitment_item_hr,info.getContact());
            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {
                holder.setListenerToView(R.id.tv_bargaining_action, listener);
            }
        };
        // The row's action button opens the web screen with typeWeb 0. Its position comes from the
        // adapter and is used directly as the mDataList index.
        mPowerfulListener=new KillPriceAllAdapter.PowerfulListener() {
            @Override
            public void onClick(View v, int position) {
                switch (v.getId()){
                    case R.id.tv_bargaining_action:
                        Intent intent=new Intent(getActivity(),BargaingingAcctionWeb.class);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("bargaining",(Serializable) mDataList.get(position));
                        intent.putExtra("typeWeb",0);
                        intent.putExtras(bundle);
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
                // Both lists are emptied before page 1 is requested again. Without clearing mIds,
                // every reloaded posting would be skipped as a duplicate.
                pageNo = 1;
                mDataList.clear();
                myAdapter.notifyDataSetChanged();
                mIds.clear();
                mUrlActiondata.clear();
                mUrldetails.clear();
                loadData(pageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment requests the next page. Every failure path in loadData, and an
                // empty page, decrement pageNo again.
                loadData(++pageNo);
            }
        });

        allList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BargaingingAcctionWeb.class);
                Bundle bundle=new Bundle();
                // The list view's position is one ahead of the data index. A tap on a row opens
                // the same screen as the button but with typeWeb 1.
                bundle.putSerializable("bargaining",(Serializable) mDataList.get(position - 1));
                intent.putExtras(bundle);
                intent.putExtra("typeWeb",1);
                startActivity(intent);
            }
        });

    }
    private void loadData(final int startIndex) {
        // loadData runs from onCreateView and pull-to-refresh, while the fragment is attached, so
        // getActivity is available at this point.
        userInfo = SessionUtils.getInstance(getActivity().getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            String url = UrlConstant.URL_RECRUITMENT;
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("startIndex", String.valueOf(startIndex));
            map.put("pageSize",String.valueOf(pageSize));
            // An empty job name is sent on every request. The state key is added only when a
            // filter is chosen.
            map.put("jobsName","");
            if(listType!=3){
                map.put("state",String.valueOf(listType));
            }
            VolleyRequest.RequestPost(getActivity(), url, "bargaining", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    // getActivity returns null once the fragment is detached, so a reply that
                    // arrives late is ignored instead of showing a toast.
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            JSONObject data = jsonObject.getJSONObject("data");
                            List<Map<String, Object>> list = gson.fromJson(data.getJSONArray("list").toString(), List.class);
                            if (!list.isEmpty()) {
                                for (Map<String, Object> map : list) {
                                    RecruitmentListInfo posterInfo = gson.fromJson(gson.toJson(map), RecruitmentListInfo.class);
                                    if (!mIds.contains(posterInfo.getId())) {
                                        mDataList.add(posterInfo);
                                        mIds.add(posterInfo.getId());
                                    }
                                }
                                allList.onRefreshComplete();
                                myAdapter.notifyDataSetChanged();
                            } else {
                                allList.onRefreshComplete();
                                Toast.makeText(getActivity().getApplicationContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                                // For example, if page 4 comes back empty, pageNo drops to 3, so
                                // the next pull-up requests 4 again. If a pull-down's page 1 is
                                // empty, pageNo drops to 0 and the next pull-up requests 1.
                                pageNo--;
                            }
                        } else {
                            allList.onRefreshComplete();
                            //错误
                            String info = jsonObject.optString("info");
                            if (info != null) {
                                Toast.makeText(getActivity().getApplicationContext(), info, Toast.LENGTH_SHORT).show();
                            }
                            // A reply with success false also rolls the page back, so the same
                            // page is retried.
                            pageNo--;
                        }
                    } catch (JSONException e) {
                        // Malformed JSON ends the refresh animation and rolls the page back, the
                        // same as a network error.
                        e.printStackTrace();
                        allList.onRefreshComplete();
                        pageNo--;
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // The page is rolled back even for page 1. A failed pull-down therefore leaves
                    // pageNo at 0, and the next pull-up requests page 1.
                    allList.onRefreshComplete();
                    pageNo--;
                }

            });
        }
    }

    @Override
    public void onClick(View v) {

    }
}
