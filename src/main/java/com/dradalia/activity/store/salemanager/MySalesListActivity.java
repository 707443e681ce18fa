/*
 * Shows the logged-in merchant's salespeople in a paged pull-to-refresh list backed by the list
 * field, with a name search box. loadData posts the session user's identifiers, the page number
 * and an optional name filter, then appends parsed SalesInfo rows and keeps pageIndex on the last
 * page actually loaded. getRoles fills roleList, and the add and long-press actions pass those
 * roles as JSON to SalesEditActivity. Resume, search, text change and pull-down each clear the
 * list, notify the adapter and reload page 1. Tapping a row opens SalerPerformanceDetailActivity
 * with its id and name.
 */
package com.dradalia.activity.store.salemanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.adapter.MySaleListAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.Role;
import com.dradalia.entity.SalesInfo;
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
 * Description:我的业务员
 */
public class MySalesListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MySalesListActivity";

    private PullToRefreshListView sales_list;
    /**
     * Number of the last page requested. Pull-up increments it before requesting, and each failed
     * or empty load decrements it back. For example, a pull from 2 that returns nothing goes 2 to
     * 3 to 2, so the next pull asks for page 3 again.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per request; sent as pageSize with every page.
     */
    private int pageSize = 20;
    private MySaleListAdapter adapter = null;
    /**
     * Backing data for the adapter. Loads append to it and reloads clear it, and each change is
     * followed by adapter.notifyDataSetChanged so the view matches.
     */
    private List<SalesInfo> list = new ArrayList<>();

    private ImageView add_action;
    private TextView headtitle;
    private LinearLayout search_bar_liner;

    private EditText searchcontent;
    private ImageView search_button;
    /**
     * Trimmed search text. loadData sends it as name only when it is non-empty, so an empty value
     * means no name filter.
     */
    private String mSearchcontentString = "";
    private LinearLayout line_backe_image;
    /**
     * Roles filled by getRoles. The list stays empty until that request succeeds, and the add
     * action is gated on it being non-empty.
     */
    private List<Role> roleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletin);
        // Starts the role request before anything else. loadData runs before setdata, but its
        // response handler calls adapter.notifyDataSetChanged, so the adapter must exist by the
        // time a response is handled.
        getRoles();
        initView();
        loadData(pageIndex);
        setdata();
        setListener();
    }

    @Override
    protected void onPostResume() {
        // Runs on every resume, including right after creation and on returning from the edit or
        // detail screens. It discards loaded pages and reloads from page 1, and it needs the
        // adapter that setdata built in onCreate.
        super.onPostResume();
        list.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        loadData(1);
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        sales_list = (PullToRefreshListView) findViewById(R.id.bulletin_list);
        // getLoadingLayoutProxy(false, true) selects only the bottom, pull-up loading layout, so
        // these labels apply to loading more and not to pull-down refresh.
        sales_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        sales_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        sales_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        add_action = (ImageView) findViewById(R.id.add_action);
        add_action.setVisibility(View.VISIBLE);
        searchcontent = (EditText) findViewById(R.id.searchcontent);
        searchcontent.setHint("输入业务员名称");
        search_button = (ImageView) findViewById(R.id.search_button);
        search_bar_liner = (LinearLayout) findViewById(R.id.search_bar_liner);
        search_bar_liner.setVisibility(View.VISIBLE);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
    }


    private void setdata() {
        headtitle.setText("我的业务员");
        // The adapter wraps this same list instance, so in-place changes to list show after
        // notifyDataSetChanged; assigning a new list to the field would leave the adapter on the
        // old one.
        adapter = new MySaleListAdapter(list, MySalesListActivity.this);
        sales_list.setAdapter(adapter);
    }

    private void setListener() {
        searchcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, so each keystroke restarts from page 1 with the new
                // trimmed text. Clearing the box reloads the unfiltered list, because loadData
                // then omits name.
                mSearchcontentString = searchcontent.getText().toString().trim();
                list.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                loadData(1);
            }
        });

        line_backe_image.setOnClickListener(this);
        add_action.setOnClickListener(this);
        search_button.setOnClickListener(this);
        sales_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MySalesListActivity.this, SalerPerformanceDetailActivity.class);
                // PullToRefreshListView adds its loading header as the first ListView row, so
                // adapter item i arrives as position i+1. Subtracting 1 maps it back to the list
                // index.
                intent.putExtra("id", String.valueOf(list.get(position - 1).getId()));
                intent.putExtra("name", list.get(position - 1).getName());
                startActivity(intent);
            }
        });
        sales_list.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MySalesListActivity.this, SalesEditActivity.class);
                Bundle bundle = new Bundle();
                // serializeNulls writes null fields as JSON null, so the receiving screen gets
                // every SalesInfo key.
                Gson gson = new GsonBuilder().serializeNulls().create();
                String data = gson.toJson(list.get(position - 1));
                // roleList is attached only when roles have loaded; otherwise the edit screen
                // receives no roleList extra.
                if (roleList != null && roleList.size() > 0) {
                    String roles = gson.toJson(roleList);
                    bundle.putString("roleList", roles);
                }
                bundle.putString("salesInfo", data);
                bundle.putString("type", "editSale");
                intent.putExtras(bundle);
                startActivity(intent);
                // Returning true consumes the long press so it is not also delivered as a click.
                return true;
            }
        });
        sales_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Increments before requesting so the next page is asked for. loadData's failure
                // and empty-page paths decrement it back.
                loadData(++pageIndex);
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_button:
                // isValid also stores the trimmed text. With an empty box the button does nothing,
                // and unlike editing the text it does not clear the filter.
                if (isValid()) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    pageIndex = 1;
                    loadData(1);
                }
                break;
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.add_action:
                Intent intent = new Intent(this, SalesEditActivity.class);
                Bundle bundle = new Bundle();
                Gson gson = new GsonBuilder().serializeNulls().create();
                // The add screen opens only once roles have loaded. Before that, the tap only
                // asks for the roles again.
                if (roleList != null && roleList.size() > 0) {
                    String roles = gson.toJson(roleList);
                    bundle.putString("roleList", roles);
                    bundle.putString("type", "addSale");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    getRoles();
                }

                break;
        }
    }

    /**
     * Refreshes mSearchcontentString from the box before reporting whether that text is non-empty.
     */
    private boolean isValid() {
        mSearchcontentString = searchcontent.getText().toString().trim();
        if (TextUtils.isEmpty(mSearchcontentString)) {
            return false;
        }
        return true;
    }

    /**
     * startIndex is sent as pageNo, a 1-based page number rather than a row offset. The response
     * handler appends to list and adjusts pageIndex, so callers that want a fresh list clear list
     * and reset pageIndex first.
     */
    public void loadData(int startIndex) {
        String url = UrlConstant.URL_MY_SALESMAN_LIST;
        Map<String, String> map = new HashMap<>();
        //用户id
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        map.put("merchantUserId", String.valueOf(userInfo.getId()));
        //sysToken
        map.put("sysToken", userInfo.getSysToken());
        map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
        map.put("userType", String.valueOf(userInfo.getIsService()));

        map.put("pageNo", String.valueOf(startIndex));
        map.put("pageSize", String.valueOf(pageSize));
        if (mSearchcontentString != null && !mSearchcontentString.equals("")) {
            map.put("name", mSearchcontentString);
        }

        VolleyRequest.RequestPost(MySalesListActivity.this, url, "mysalesmanlist", map, new VolleyInterface() {

            @Override
            public void onMySuccess(String result) {
                Log.d("tag", "onResponse: " + result);
                try {
                    // 得到的JSON对象
                    JSONObject jsonObject = new JSONObject(result);
                    // 得到该JSON对象的state值判断是请求成功还是失败
                    boolean state = jsonObject.optBoolean("success");
                    //如果成功
                    if (state) {
                        // 得到结果一个的JSON对象info
                        String data = jsonObject.optString("data");
                        // A missing or non-object data value throws JSONException here, which is
                        // handled like a failed load.
                        JSONObject jsonObjectTemp = new JSONObject(data);
                        int total = jsonObjectTemp.optInt("total");
                        Log.d(TAG, "data: " + data);
                        Gson gson = new Gson();
                        // Gson parses the array into a List of generic maps. Each map is then
                        // serialized again and parsed as SalesInfo to get typed rows.
                        List<Map<String, Object>> list2 = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                        if (!list2.isEmpty()) {// 集合不为空
                            for (Map<String, Object> map : list2) {//遍历
                                SalesInfo data1 = gson.fromJson(gson.toJson(map), SalesInfo.class);// 把Map对象转换成SalesInfo对象
                                // Skips rows already in list, as judged by SalesInfo.equals, so
                                // overlapping pages do not add duplicates.
                                if (!list.contains(data1)) {
                                    list.add(data1);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(MySalesListActivity.this, "全部加载完毕", Toast.LENGTH_SHORT).show();
                            // An empty page means there is no more data. pageIndex steps back so
                            // the next pull-up requests the same page number again.
                            pageIndex--;
                        }

                    } else {
                        // The server reported failure, so the increment is undone and the server's
                        // info message is shown.
                        pageIndex--;
                        Toast.makeText(MySalesListActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    pageIndex--;
                    e.printStackTrace();
                }
                // Ends the refresh indicator after a success, a server failure or a JSON error.
                sales_list.onRefreshComplete();
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(MySalesListActivity.this, "NetWorkError", Toast.LENGTH_SHORT).show();
                pageIndex--;
                sales_list.onRefreshComplete();
            }


        });
    }

    /**
     * 获取角色列表
     */
    private List<Role> getRoles() {
        // Requests only while roleList is empty, so calls after a successful load send nothing.
        // Request failures and parse exceptions are ignored and leave roleList empty, so the next
        // add tap asks again.
        if (roleList == null || roleList.isEmpty()) {
            String url = UrlConstant.URL_GET_ROLE;
            Map<String, String> map = new HashMap<>();
            //用户id
            UserInfo userInfo = SessionUtils.getInstance(getApplication()).getLoginUserInfo();
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            //sysToken
            map.put("sysToken", userInfo.getSysToken());
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("type", "3");

            VolleyRequest.RequestPost(getApplication(), url, "role_list", map, new VolleyInterface() {

                @Override
                public void onMySuccess(String result) {
                    Log.d("tag", "onResponse: " + result);
                    try {
                        // 得到的JSON对象
                        JSONObject jsonObject = new JSONObject(result);
                        // 得到该JSON对象的state值判断是请求成功还是失败
                        boolean state = jsonObject.optBoolean("success");
                        //如果成功
                        if (state) {
                            //解析数据
                            Gson gson = new Gson();
                            List<Map<String, Object>> list2 = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                            if (!list2.isEmpty()) {// 集合不为空
                                for (Map<String, Object> map : list2) {//遍历
                                    Role data1 = gson.fromJson(gson.toJson(map), Role.class);
                                    // Uses Role.equals, so a repeated response does not add the
                                    // same role twice.
                                    if (!roleList.contains(data1)) {
                                        roleList.add(data1);
                                    }
                                }
                            }

                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onMyError(VolleyError error) {

                }
            });
        }
        // Returns the field itself, not a copy. Its content comes from the success callback above.
        return roleList;
    }
}
