/*
 * Lists a merchant's members with pull-to-refresh paging, search by name and filtering by member
 * group, with a side drawer for adding and deleting groups. Each trigger clears the member list
 * and id list, resets pageIndex to 1 and calls loadData, which posts a page request, merges the
 * returned rows, sets sort letters and sorts them. getBasicInfo keeps groupList and groupListIds
 * in step, with an id 0 "所有会员" entry added first, and its reply also fills baseInfoData, which the
 * member detail screen is given. Group add and delete requests both end by calling getBasicInfo to
 * re-read the groups.
 */
package com.dradalia.activity.fans.vipmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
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
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.adapter.SingleAdapter;
import com.dradalia.adapter.SortAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.UserBasicInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.entity.VipGroupInfo;
import com.dradalia.entity.VipInfo;
import com.dradalia.popupwindow.AddVipGroupPopupWindow;
import com.dradalia.util.CharacterParser;
import com.dradalia.util.PinyinComparator;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;
import com.dradalia.views.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one logged-in merchant user; every request posts that user's id, sysToken, merchantId
 * and service flag, taken from SessionUtils.
 */
public class VipManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Parsed from the basic-info reply; only its group list is read here.
     */
    private UserBasicInfo mbasicInfo = null;
    private TextView headtitle;
    /**
     * Page number sent as startIndex; raised before a pull-up request and lowered again when the
     * request fails or returns no rows.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Rows shown in the list, in sorted order; shared with the SortAdapter and cleared in place on
     * every reload.
     */
    private List<VipInfo> vipInfolist = new ArrayList<VipInfo>();
    /**
     * Ids of the rows in vipInfolist, used to skip a row that is already present when pages or
     * repeated page-1 replies overlap.
     */
    private List<Integer> mIds = new ArrayList<Integer>();
    private ImageView search_image_btn;
    private EditText search_edit;
    private TextView member_count_text;
    /**
     * Trimmed search text; when not empty it is posted as "name", so the server filters the
     * members.
     */
    private String mSearchName = "";
    private PullToRefreshListView member_list;

    private TextView dialog;
    private SortAdapter adapter;
    private SideBar sideBar;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    //获取用户基本信息
    private String baseInfoData = "";
    private LinearLayout line_backe_image;
    private ImageView image_left_menu;
    private DrawerLayout drawerLayout;
    private ListView left_listview;
    private LinearLayout line_add_group;
    private LinearLayout line_delete_group;
    private ImageView image_non_group;
    /**
     * Drawer groups; once getBasicInfo has run, index 0 is the id 0 "所有会员" entry, which loadData
     * updates with the unfiltered total.
     */
    private List<VipGroupInfo> groupList = new ArrayList<VipGroupInfo>();
    /**
     * Group ids kept at the same index as groupList, so additions are de-duplicated by id and a
     * removal by index drops both.
     */
    private List<Integer> groupListIds = new ArrayList<>();
    private SingleAdapter mGroupAdapter;
    /**
     * Group filter for loadData; 0 means no "groupid" parameter, so all members are requested.
     */
    private int mGroupId = 0; //默认为0.
    //用户信息
    private UserInfo mUserInfo;
    //总用户数
    private int toltalNum = 0;


    /**
     * Order matters: views must exist before setData builds the adapter, and mUserInfo is set in
     * setData before loadData reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_manager);
        initView();
        setData();
        getBasicInfo();
        loadData(pageIndex);
        setListener();

    }

    /**
     * Runs after every resume, also right after onCreate, so page 1 is requested a second time;
     * the mIds check keeps that from adding duplicate rows.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        //更新用户列表
        vipInfolist.clear();
        mIds.clear();
        adapter.notifyDataSetChanged();
        // Reset before loading so later pull-ups continue from page 2.
        pageIndex = 1;
        loadData(1);
    }

    private PowerfulAdapter.PowerfulListener mPowerfulListener;

    /**
     * Binds views, sets the title and pull-up labels, and links the letter bar to the list.
     */
    private void initView() {

        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("会员管理");


        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        dialog = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row has that sort letter, so the list is not moved; the header count
                // is added because adapter positions do not include the pull-to-refresh header.
                if (position != -1) {
                    // The pull-to-refresh header is row 0 of the list.
                    member_list.getRefreshableView().setSelection(position + member_list.getRefreshableView().getHeaderViewsCount());
                }

            }
        });

        search_edit = (EditText) findViewById(R.id.search_edit);
        search_image_btn = (ImageView) findViewById(R.id.search_image_btn);
        search_image_btn.setVisibility(View.INVISIBLE);

        member_count_text = (TextView) findViewById(R.id.member_count_text);
        member_count_text.setVisibility(View.GONE);
        member_list = (PullToRefreshListView) findViewById(R.id.member_list);
        //设置上拉加载文本
        member_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        member_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        member_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

        //侧边栏相关的View的初始化
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        image_left_menu = (ImageView) findViewById(R.id.image_left_menu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        left_listview = (ListView) findViewById(R.id.left_listview);
        line_add_group = (LinearLayout) findViewById(R.id.line_add_group);
        line_delete_group = (LinearLayout) findViewById(R.id.line_delete_group);
        image_non_group = (ImageView) findViewById(R.id.image_non_group);
        // groupList is still empty here because getBasicInfo has not run yet, so the "no group"
        // image shows until setGroupData hides it.
        if (groupList==null||groupList.size() == 0) {
            image_non_group.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the session user, attaches the adapter and wires the refresh and group-drawer
     * listeners.
     */
    private void setData() {
        //实例化数据
        mUserInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        //为listview填充数据
        adapter = new SortAdapter(this, vipInfolist);
        member_list.setAdapter(adapter);
        //设置下拉刷新和上拉加载
        member_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                vipInfolist.clear();
                mIds.clear();
                adapter.notifyDataSetChanged();
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The index is raised first, so a pull-up from page 2 posts startIndex 3; if that
                // page is empty it goes back to 2 and the next pull-up asks for 3 again.
                loadData(++pageIndex);
            }
        });


        // Selecting a drawer group marks only that entry as selected, makes its id the filter and
        // reloads from page 1; choosing "所有会员" sets the filter back to 0.
        left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = left_listview;
                // Guard for a position outside the group list; any other position indexes
                // groupList directly.
                if (-1 == position) {
                    return;
                } else {
                    for (int i = 0; i < groupList.size(); i++) {
                        if (i == position) {
                            groupList.get(position).setSelected(true);
                        } else {
                            groupList.get(i).setSelected(false);
                        }
                    }
                    //更新分组id
                    mGroupId = groupList.get(position).getId();
                    //清空原有数据
                    pageIndex = 1;
                    vipInfolist.clear();
                    mIds.clear();
                    adapter.notifyDataSetChanged();
                    //刷新用户数据
                    loadData(pageIndex);
                }
            }
        });

    }

    /**
     * A new SingleAdapter is built on each call over the same groupList, so the drawer always
     * shows the current list.
     */
    private void setGroupData() {
        mGroupAdapter = new SingleAdapter(groupList, getApplicationContext());
        left_listview.setAdapter(mGroupAdapter);
        if (groupList != null && groupList.size() > 0) {
            image_non_group.setVisibility(View.GONE);
        }
    }


    /**
     * Wires search, member taps and the drawer buttons; the buttons go to onClick.
     */
    private void setListener() {

        /**
         * 搜索框的监听
         */
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //搜索用户
                mSearchName = s.toString().trim();
                // Each text change resets paging and posts a new request with the trimmed text, so
                // an emptied box brings back the unfiltered list.
                vipInfolist.clear();
                mIds.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                loadData(pageIndex);

            }
        });
        //member_list的item监听
        member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VipManagerActivity.this, VipDetailMsgActivity.class);
                Bundle bundle = new Bundle();
                // Adapter position 0 is the pull-to-refresh header, so row n of the data is at
                // position n + 1; basic info is passed only once its reply has arrived.
                bundle.putSerializable("vipInfo", (Serializable) vipInfolist.get(position - 1));
                if (baseInfoData.length() > 0) {
                    bundle.putString("basicInfo", baseInfoData);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //返回箭头的监听
        line_backe_image.setOnClickListener(this);

        //侧边栏打开图标的监听
        image_left_menu.setOnClickListener(this);

        //添加分组按钮监听
        line_add_group.setOnClickListener(this);
        //删除分组按钮
        line_delete_group.setOnClickListener(this);

    }

    /**
     * Back closes the screen, the menu icon opens the drawer, and the add and delete rows change
     * groups through the server.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            //侧边栏打开按钮
            case R.id.image_left_menu:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            //侧边栏添加分组
            case R.id.line_add_group:
                // The entered name goes straight to addNewGroup; the list refreshes only after the
                // server confirms it.
                AddVipGroupPopupWindow window = new AddVipGroupPopupWindow(this, v);
                window.setmAddVipGroupListener(new AddVipGroupPopupWindow.AddVipGroupListener() {
                    @Override
                    public void onAdd(String name) {
                        VipGroupInfo info = new VipGroupInfo(name);
                        addNewGroup(name);
                    }
                });
                break;
            //侧边栏删除分组
            case R.id.line_delete_group:
                // Collects the ids of selected groups as a comma list, removing each from
                // groupList and groupListIds.
                String ids = "";
                for (int i = 0; i < groupList.size(); i++) {
                    if (groupList.get(i).isSelected()) {
                        // If the "所有会员" entry is selected, the handler returns here and no delete
                        // request is sent.
                        if (groupList.get(i).getId() == 0) {
                            return;
                        }
                        ids += (groupList.get(i).getId()) + ",";
                        // Decrementing i after the removal keeps the loop from skipping the entry
                        // that moves into slot i.
                        groupList.remove(i);
                        groupListIds.remove(i);
                        i--;
                    }
                }
                if (mGroupAdapter != null) {
                    mGroupAdapter.notifyDataSetChanged();
                }
                // With groups 5 and 7 selected, ids is "5,7," and becomes "5,7" before
                // deleteGroup.
                if (ids.length() > 0) {
                    //去掉末尾的逗号
                    ids = ids.substring(0, ids.length() - 1);
                    deleteGroup(ids);
                } else {
                    // This re-adds the id 0 "所有会员" entry if it is missing and fetches the group
                    // list again; after a deletion deleteGroup does so once it is answered.
                    getBasicInfo();
                }
                break;

        }

    }

    /**
     * Reads and trims the search box into mSearchName; an empty value shows a prompt and gives
     * false.
     */
    private boolean isValid() {
        mSearchName = search_edit.getText().toString().trim();
        boolean ret = true;
        if (TextUtils.isEmpty(mSearchName)) {
            Toast.makeText(this, "请输入搜索的名字", Toast.LENGTH_SHORT).show();
            ret = false;
        }
        return ret;
    }
    /**
     * Posts one page request using the current group filter and search text; the reply merges rows
     * into vipInfolist and updates the total and the "所有会员" count.
     */
    public void loadData(int startIndex) {

        String url = UrlConstant.URL_MY_USER_LIST;
        Map<String, String> map = new HashMap<String, String>();
        map.put("merchantUserId", String.valueOf(mUserInfo.getId()));//商家用户ID
        map.put("sysToken", mUserInfo.getSysToken());
        map.put("merchantId", String.valueOf(mUserInfo.getMerchantId()));
        map.put("userType", String.valueOf(mUserInfo.getIsService()));
        map.put("startIndex", String.valueOf(startIndex));
        map.put("pageSize", String.valueOf(pageSize));
        // Only a chosen group is sent; without "groupid" the server is asked for all members.
        if (mGroupId != 0) {
            map.put("groupid", String.valueOf(mGroupId));
        }
        if (mSearchName != null && !mSearchName.equals("") ){
            map.put("name", mSearchName);
        }
        //请求网络
        VolleyRequest.RequestPost(this, url, "userlist", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                Log.d("tag", "onResponse: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A false or missing "success" shows the server's "info" text and undoes the
                    // page increment.
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        String data = jsonObject.optString("data");
                        JSONObject object = new JSONObject(data);
                        int total = object.optInt("total");

                        member_count_text.setText("共" + total + "个会员");
                        toltalNum = total;
                        //更新全部会员的用户数
                        if (mGroupId == 0 && TextUtils.isEmpty(mSearchName) && groupList != null && groupList.size() > 0) {
                            VipGroupInfo all = groupList.get(0);
                            all.setUserCount(total);
                            if (mGroupAdapter != null) {
                                mGroupAdapter.notifyDataSetChanged();
                            }
                        }
                        Log.d("+++", "onMySuccess: " + data);
                        Gson mGson = new Gson();
                        JSONArray listArray = jsonObject.optJSONObject("data").optJSONArray("list");
                        // A missing "list" is read as an empty array; each element is parsed as a
                        // map and converted to VipInfo through a second JSON round trip.
                        List<Map<String, Object>> list2 = mGson.fromJson(listArray == null ? "[]" : listArray.toString(), List.class);
                        if (!list2.isEmpty()) {
                            for (Map<String, Object> map : list2) {
                                VipInfo vipInfo = mGson.fromJson(mGson.toJson(map), VipInfo.class);
                                // A row is added only if neither an equal object nor its id is
                                // already present.
                                if (!vipInfolist.contains(vipInfo) && !mIds.contains(vipInfo.getId())) {
                                    vipInfolist.add(vipInfo);
                                    mIds.add(vipInfo.getId());
                                }
                            }
                            // filledData sets sort letters in place and returns the list it was
                            // given, so the field still refers to the list the adapter was built
                            // with.
                            vipInfolist = filledData(vipInfolist);

                            // 根据a-z进行排序源数据
                            Collections.sort(vipInfolist, pinyinComparator);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(VipManagerActivity.this, "全部加载完毕", Toast.LENGTH_SHORT).show();
                            // An empty page means the end was reached; lowering pageIndex lets a
                            // later pull-up ask for the same page again.
                            pageIndex--;
                        }
                    } else {
                        Toast.makeText(VipManagerActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                        pageIndex--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed counts as a failed page, so paging goes back
                    // as well.
                    pageIndex--;
                }

                // Called on every success path so the pull indicator stops even after an empty or
                // failed reply.
                member_list.onRefreshComplete();
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(VipManagerActivity.this, "NetWorkError", Toast.LENGTH_SHORT).show();
                pageIndex--;
                member_list.onRefreshComplete();
            }
        });
    }

    /**
     * 获取用户基本信息
     */

    private void getBasicInfo() {
        // Makes sure the id 0 "所有会员" entry exists before the reply is merged; on the first call it
        // lands at index 0.
        if (!groupListIds.contains(0)) {
            groupList.add(new VipGroupInfo(0, "所有会员", 0));
            groupListIds.add(0);
        }
        String url = UrlConstant.URL_USER_BASIC_INFO;
        Map<String, String> map = new HashMap<String, String>();
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        // Without a logged-in user no request is made and only the local "所有会员" entry is kept.
        if (userInfo != null) {
            map.put("merchantUserId", String.valueOf(userInfo.getId()));//商家用户ID
            map.put("sysToken", userInfo.getSysToken());
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("userType", String.valueOf(userInfo.getIsService()));
            //请求网络
            VolleyRequest.RequestPost(this, url, "getBasicInfo", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        boolean state = jsonObject.optBoolean("success");

                        if (state) {
                            // The raw data string is kept and passed to the detail screen; it is
                            // also parsed here for the groups.
                            baseInfoData = jsonObject.optString("data");
                            Gson gson = new GsonBuilder().serializeNulls().create();//创建Gson对象
                            mbasicInfo = gson.fromJson(baseInfoData, UserBasicInfo.class);

                            if (mbasicInfo != null && mbasicInfo.getUserGroup() != null && mbasicInfo.getUserGroup().size() > 0) {
                                //填充分组
                                for (VipGroupInfo bean : mbasicInfo.getUserGroup()) {
                                    // Only groups with new ids are appended, so repeated calls
                                    // after add or delete do not duplicate entries.
                                    if (!groupListIds.contains(bean.getId())) {
                                        groupList.add(bean);
                                        groupListIds.add(bean.getId());
                                    }
                                }
                                setGroupData();
                            }
                        } else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(VipManagerActivity.this, info, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {

                }
            });
        }
    }


    /**
     * 为ListView填充数据
     *
     * @param date
     * @return
     */
    private List<VipInfo> filledData(List<VipInfo> date) {
        // Uses the WeChat name, or the remark name when that is empty, to pick a letter: a name
        // whose pinyin starts with "z" gets "Z", and one whose pinyin starts with a digit gets
        // "#".
        for (int i = 0; i < date.size(); i++) {
            String name;
            if (TextUtils.isEmpty(date.get(i).getWxName())) {
                name = date.get(i).getRemarkName();
            } else {
                name = date.get(i).getWxName();
            }

            //汉字转换成拼音
            String pinyin = characterParser.getSelling(name);
            // An empty pinyin leaves the row's sort letter unchanged.
            if (pinyin.length() > 0) {
                String sortString = pinyin.substring(0, 1).toUpperCase();

                //正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    date.get(i).setSortLetters(sortString.toUpperCase());
                } else {
                    date.get(i).setSortLetters("#");
                }
            }

        }
        return date;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // With empty text the full list is used; otherwise rows match when their display name
        // contains the text or its pinyin starts with it, and the result is sorted and handed to
        // the adapter.
        List<VipInfo> filterDateList = new ArrayList<VipInfo>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = vipInfolist;
        } else {
            filterDateList.clear();
            for (VipInfo vipInfo : vipInfolist) {
                String remarkName;
                if (TextUtils.isEmpty(vipInfo.getWxName())) {
                    remarkName = vipInfo.getRemarkName();
                } else {
                    remarkName = vipInfo.getWxName();
                }
                // Both tests are case-sensitive and use the same WeChat-or-remark display name as
                // filledData.
                if (remarkName.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(remarkName).startsWith(filterStr.toString())) {
                    filterDateList.add(vipInfo);
                }
            }
        }

        //根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    //添加分组网络请求
    private void addNewGroup(final String name) {
        // Posts the new group name; on success getBasicInfo appends the new group to the drawer,
        // and on failure the server's "info" text is shown.
        String url = UrlConstant.URL_ADD_NEW_GROUP;
        if (mUserInfo != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("merchantId", String.valueOf(mUserInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(mUserInfo.getId()));
            map.put("sysToken", mUserInfo.getSysToken());
            map.put("userType", String.valueOf(mUserInfo.getIsService()));
            map.put("name", name);
            VolleyRequest.RequestPost(getApplicationContext(), url, "addGroup", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            Toast.makeText(VipManagerActivity.this, "添加分组成功", Toast.LENGTH_SHORT).show();
                            getBasicInfo();
                        } else {
                            Toast.makeText(VipManagerActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(VipManagerActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //删除分组网络请求
    private void deleteGroup(String ids) {
        // Posts the comma-separated ids; the entries were already removed from the drawer before
        // this request was sent.
        String url = UrlConstant.URL_DELETE_USER_GROUP;
        if (mUserInfo != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("merchantId", String.valueOf(mUserInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(mUserInfo.getId()));
            map.put("sysToken", mUserInfo.getSysToken());
            map.put("userType", String.valueOf(mUserInfo.getIsService()));
            map.put("ids", ids);
            VolleyRequest.RequestPost(getApplicationContext(), url, "deleteGroup", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            Toast.makeText(VipManagerActivity.this, "分组删除成功", Toast.LENGTH_SHORT).show();
                            // Re-reads the groups from the server and re-adds "所有会员" when it is
                            // missing.
                            getBasicInfo();
                        } else {
                            Toast.makeText(VipManagerActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                            // On refusal the groups are read back, so entries the server kept are
                            // added to the drawer again.
                            getBasicInfo();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(VipManagerActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    // A network failure also re-reads the groups, so the drawer matches the
                    // server.
                    getBasicInfo();
                }
            });
        }
    }

}
