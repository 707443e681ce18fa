/*
 * Shows the logged-in merchant's recruitment postings in a pull-to-refresh list, fetches them page
 * by page from the server, and lets the user open, add or delete a posting. loadData posts the
 * session credentials with a page number and a page size of 10, turns each entry of the reply's
 * data.list into a RecruitmentListInfo and appends it to mDataList unless its id is already in
 * mIds, then refreshes the adapter. mDataList and mIds are shared by every callback and are always
 * emptied together before page 1 is requested again: on resume, on pull-down and after a
 * successful delete. pageNo moves forward on pull-up and moves back when a later page fails to
 * load. setData builds the adapter and the list listeners, so it must run after initUI has looked
 * up the views.
 */
package com.dradalia.activity.store.Recruitment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.adapter.KillPriceAllAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.RecruitmentListInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.popupwindow.PutupGoodsWindow;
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

public class RecruitmentActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout line_backe_image;
    private PullToRefreshListView allList;
    private RelativeLayout rll_null,rll_have;
    /**
     * Backing list for the adapter. It is cleared and filled in place and never reassigned, so the
     * list handed to the adapter in setData stays the one being filled.
     */
    private List<RecruitmentListInfo> mDataList = new ArrayList<RecruitmentListInfo>();
    private KillPriceAllAdapter<RecruitmentListInfo> myAdapter = null;
    private KillPriceAllAdapter.PowerfulListener mPowerfulListener;
    /**
     * Ids of the postings already in mDataList. loadData checks it so that a posting returned on
     * two pages is added only once.
     */
    private List<Integer> mIds = new ArrayList<>();
    /**
     * Re-read from the session on each loadData and deleteInfo call. convert reads the merchant
     * name from it for every row.
     */
    private UserInfo userInfo;
    /**
     * One-based page number, sent to the server as startIndex.
     */
    private int pageNo = 1;
    private int pageSize=10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruitment);
        // The reply is handled in a callback that uses allList and myAdapter, and initUI and
        // setData set those up right after this call.
        loadData(pageNo);
        initUI();
        setData();
    }

    private void setListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so the first display requests page 1 twice. The ids
        // are cleared here, so the first reply fills the list and the second reply's postings are
        // all skipped as duplicates. setData then rebuilds the adapter, so returning from
        // AddRecruitmentActivity shows a fresh list.
        pageNo=1;
        mDataList.clear();
        mIds.clear();
        loadData(pageNo);
        setData();
        Log.e("onResume","onResume"+pageNo);
    }

    private void initUI() {
        ((TextView) findViewById(R.id.headtitle)).setText("招聘");
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        allList = (PullToRefreshListView) findViewById(R.id.pull_recruitment);
        rll_null = (RelativeLayout) findViewById(R.id.rll_recruitment_null);
        rll_have = (RelativeLayout) findViewById(R.id.rll_recruitment_have);
        findViewById(R.id.rll_recruitment_push).setOnClickListener(this);
        line_backe_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.rll_recruitment_push:
                Intent intent=new Intent(RecruitmentActivity.this,AddRecruitmentActivity.class);
                // Type 1 is sent with no posting. Item clicks send type 0 together with the
                // posting under the key addRecruitmen.
                intent.putExtra("type",1);
                startActivity(intent);
                break;
        }
    }

    private void setData() {
        // Each row shows the logged-in merchant's name from userInfo as the company, not a field
        // of the posting.
        myAdapter = new KillPriceAllAdapter<RecruitmentListInfo>(this, mDataList,
                R.layout.item_recruitment_list) {
            @Override
            public void convert(ViewHolder holder, RecruitmentListInfo info) {
                holder.setTextToTextView(R.id.tv_recruitment_item_name, info.getJobsName());
                holder.setTextToTextView(R.id.tv_recruitment_item_wage,info.getSalary());
                holder.setTextToTextView(R.id.tv_recruitment_item_company,userInfo.getMerchantName());
                holder.setTextToTextView(R.id.tv_recruitment_item_address,info.getAddress());
                holder.setTextToTextView(R.id.tv_recruitment_item_year,info.getWorkingYear());
                holder.setTextToTextView(R.id.tv_recruitment_item_degree,info.getEducationBackground());
                holder.setTextToTextView(R.id.tv_recruitment_item_hr,info.getContact());
            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {
                // Clicks on the tv_bargaining_action view in each row are routed to the listener
                // that the adapter passes in.
                holder.setListenerToView(R.id.tv_bargaining_action, listener);
            }
        };
        myAdapter.setPowerfulListener(mPowerfulListener);
        allList.setAdapter(myAdapter);
        allList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both lists are emptied before the request. Without clearing mIds, every posting
                // on the reloaded page 1 would be skipped as a duplicate.
                pageNo=1;
                mDataList.clear();
                mIds.clear();
                myAdapter.notifyDataSetChanged();
                loadData(pageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment, so the request is for the next page. For example, with pageNo at
                // 2 this requests page 3, and onMyError moves it back to 2 if the request fails.
                loadData(++pageNo);
            }
        });
        allList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(RecruitmentActivity.this,AddRecruitmentActivity.class);
                Bundle bundle=new Bundle();
                // The list view's position is one ahead of the mDataList index, so position 1 maps
                // to mDataList.get(0).
                bundle.putSerializable("addRecruitmen",(Serializable) mDataList.get(position-1));
                intent.putExtra("type",0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The long-click listener is set on the inner ListView. Returning true consumes the press,
        // so the item click does not also fire.
        allList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                String[] mTextList = {"是否删除招聘信息？","确定", "取消"};

                // The window is given the data index position-1, and onchecked uses its id
                // argument as that index to find the posting to delete.
                new PutupGoodsWindow(RecruitmentActivity.this, view, position-1, new PutupGoodsWindow.ResultListener() {
                    @Override
                    public void onchecked(int id, View view) {
                        RecruitmentListInfo infon = mDataList.get(id);
                        deleteInfo(infon.getId());
                    }
                }, mTextList).showAtLocation(view, Gravity.BOTTOM, 0, 0);
                return true;
            }
        });
    }

    private void deleteInfo(int id){
        // If no user is logged in, no request is sent and the user gets no message.
        userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            String url = UrlConstant.URL_DEL_RECRUITMENT;
            HashMap<String, String> map = new HashMap<>();
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            // The posting's server id is sent here, not its index in the list.
            map.put("recruitmentId", String.valueOf(id));
            VolleyRequest.RequestPost(this, url, "delectInfo", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        // After a delete, the whole list is reset and page 1 is reloaded instead
                        // of removing a single row, so paging starts over.
                        if (state) {
                            pageNo=1;
                            mDataList.clear();
                            mIds.clear();
                            myAdapter.notifyDataSetChanged();
                            loadData(pageNo);
                            Toast.makeText(RecruitmentActivity.this, "已删除", Toast.LENGTH_SHORT).show();
                        } else {
                            String info = jsonObject.optString("info");
                            if (info != null) {
                                Toast.makeText(RecruitmentActivity.this, info, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON is only logged; no message is shown to
                        // the user.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(RecruitmentActivity.this, "NetWorkError", Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    /**
     * Requests one page (startIndex is the page number, not a row offset) and appends the postings
     * not already in the list. Results arrive in the callbacks, which also end the refresh
     * animation.
     */
    private void loadData(final int startIndex) {
        userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            String url = UrlConstant.URL_RECRUITMENT;
            HashMap<String, String> map = new HashMap<>();
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("startIndex", String.valueOf(startIndex));
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("pageSize",String.valueOf(pageSize));
            VolleyRequest.RequestPost(this, url, "recruitment", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            JSONObject data = jsonObject.getJSONObject("data");
                            // The array is first parsed into generic maps, and each map is then
                            // converted back to JSON and bound to RecruitmentListInfo.
                            // serializeNulls keeps null fields in that intermediate JSON.
                            List<Map<String, Object>> list = gson.fromJson(data.getJSONArray("list").toString(), List.class);
                            if (!list.isEmpty()) {
                                for (Map<String, Object> map : list) {
                                    RecruitmentListInfo infonfo = gson.fromJson(gson.toJson(map), RecruitmentListInfo.class);
                                    if (!mIds.contains(infonfo.getId())) {
                                        mDataList.add(infonfo);
                                        mIds.add(infonfo.getId());
                                    }
                                }
                                allList.onRefreshComplete();
                               myAdapter.notifyDataSetChanged();
                            } else {
                                allList.onRefreshComplete();
                                myAdapter.notifyDataSetChanged();
                                Toast.makeText(RecruitmentActivity.this, "全部加载完毕", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            //错误
                            String info = jsonObject.optString("info");
                            if (info != null) {
                                Toast.makeText(RecruitmentActivity.this, info, Toast.LENGTH_SHORT).show();
                            }
                            allList.onRefreshComplete();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // Only later pages are rolled back. For example, if a pull-up from page 2 to
                    // page 3 fails, pageNo returns to 2 and the next pull-up requests page 3
                    // again.
                    if (startIndex > 1) {
                        pageNo--;
                    }
                    allList.onRefreshComplete();
                }

            });
        }
    }
}
