/*
 * Shows a paged, searchable list of store study items fetched by POST, and lets the user filter
 * them by type through a drop-down popup. Every reload path goes through loadData: the first load,
 * typing in the search box, pull-down, pull-up and tapping a sub-type. loadData appends parsed
 * items to mDataList and refreshes mAdapter. pageNo is shared state: reload paths reset it to 1
 * and clear the list, pull-up increments it, and failed requests roll it back. A second request,
 * loadDataType, fills mTypeBean for the popup's list, whose rows each hold a grid of sub-types
 * that set typeId and reload; tapping a list row opens StoreStudyVideoWebActivity.
 */
package com.dradalia.activity.store.StoreStudy;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.adapter.InvitationLetterAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.StoreStudyListInfo;
import com.dradalia.entity.StoreStudyType;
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
 * Also acts as the click listener for the back area and the type icon, which onClick tells apart
 * by view id.
 */
public class StoreStudyListActivity extends AppCompatActivity implements View.OnClickListener{

    private UserInfo userInfo;
    private InvitationLetterAdapter<StoreStudyListInfo> mAdapter;
    private InvitationLetterAdapter.PowerfulListener mPowerfulListener;
    private List<StoreStudyListInfo> mDataList = new ArrayList<StoreStudyListInfo>();
    /**
     * Page number sent as startIndex, not a row offset; it starts at 1, so the second page goes
     * out as startIndex=2 with pageSize=10.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private LinearLayout line_backe_image;
    private TextView headtitle;
    private ImageView mType;
    private ListView lv;
    private TextView mLine;
    private PullToRefreshListView mList;
    private EditText searchStuay;
    /**
     * Top-level types from loadDataType; lvAdapter reads this list directly, so new rows appear
     * only after lvAdapter.notifyDataSetChanged.
     */
    private ArrayList<StoreStudyType> mTypeBean = new ArrayList<>();
    private PopupWindow mPopWindow;
    /**
     * Type filters sent with every list request; both stay 0 until a sub-type is tapped, and that
     * tap writes only typeId, passing the parent id to loadData directly as supId.
     */
    private int superTypeId = 0;
    private int typeId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_study_list);

        // Sent before the views exist; its response handler uses mAdapter and mList, so it relies
        // on arriving after setData has built them.
        loadData(pageNo , "" ,superTypeId , typeId);
        initUI();
        setData();
        // showPOP must run before loadDataType, because the type response calls
        // lvAdapter.notifyDataSetChanged and lvAdapter is created in showPOP.
        showPOP();
        loadDataType();
    }

    private void initUI() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("门店在线学习");
        mType = (ImageView) findViewById(R.id.img_storestudylist_type);
        mType.setOnClickListener(this);
        line_backe_image.setOnClickListener(this);
        mLine = (TextView) findViewById(R.id.textView14);
        searchStuay = (EditText) findViewById(R.id.edit_search_storestudy);
        mList = (PullToRefreshListView) findViewById(R.id.pull_storestudy_list);

        searchStuay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every keystroke: each edit restarts at page 1 with an emptied list and
                // sends a new request with the current text, keeping the current type filters.
                pageNo = 1;
                mDataList.clear();
                mAdapter.notifyDataSetChanged();

                loadData(pageNo,s+"",superTypeId,typeId);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setData() {
        // Binds each StoreStudyListInfo to a row: cover image URL, name as title and description
        // as subtitle. mDataList is shared with the adapter, so changing it and then calling
        // notifyDataSetChanged is how the list updates.
        mAdapter = new InvitationLetterAdapter<StoreStudyListInfo>(StoreStudyListActivity.this,mDataList,R.layout.store_study_list_item) {
            @Override
            public void convert(ViewHolder holder, StoreStudyListInfo listInfo) {
                holder.setUrlToImageView(R.id.img_storestulist_item,listInfo.getCoverImg());
                holder.setTextToTextView(R.id.tv_storestulist_item_host,listInfo.getName());
                listInfo.getDesc();
                listInfo.getName();
                holder.setTextToTextView(R.id.tv_storestulist_item_subhost,listInfo.getDesc());
            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {
                holder.setListenerToView(R.id.tv_bargaining_action,listener);
            }
        };

        mPowerfulListener = new InvitationLetterAdapter.PowerfulListener() {
            @Override
            public void onClick(View v, int position) {
                switch (v.getId()){
                    case R.id.tv_bargaining_action:
                        Toast.makeText(StoreStudyListActivity.this, "", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
        mAdapter.setPowerfulListener(mPowerfulListener);
        mList.setAdapter(mAdapter);
        // OnRefreshListener2 gives separate pull-down and pull-up callbacks, used here as
        // reload-from-start and next page.
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request means the reply fills an empty list instead of
                // appending a second copy of page 1.
                pageNo = 1;
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                if (searchStuay.getText().toString().isEmpty()){
                    loadData(pageNo , "" ,superTypeId , typeId);
                }else {
                    loadData(pageNo , searchStuay.getText().toString() ,superTypeId , typeId);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (searchStuay.getText().toString().isEmpty()){
                    // Pre-increment sends the next page: with pageNo at 2 this requests page 3 and
                    // leaves pageNo at 3, to be rolled back if the request fails.
                    loadData(++pageNo , "" ,superTypeId , typeId);
                }else {
                    loadData(++pageNo , searchStuay.getText().toString() ,superTypeId , typeId);
                }
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StoreStudyListActivity.this,StoreStudyVideoWebActivity.class);
                Bundle bundle = new Bundle();
                // position is reduced by one before indexing mDataList, so the row at position 1
                // opens item 0; the whole item is passed as a Serializable extra under the key
                // videoDetail.
                bundle.putSerializable("videoDetail",(Serializable) mDataList.get(position-1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    //加载门店培训列表数据
    private void loadData(int startIndex , String key , int superTypeId , int typeId) {
        // The session is read again on every call; with no logged-in user no request is sent at
        // all.
        userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            String tag = "storestudy";
            String url = UrlConstant.URL_STORE_STUDY_LIST;
            HashMap<String, String> map = new HashMap<>();

            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("startIndex",String.valueOf(startIndex));
            map.put("pageSize" , String.valueOf(pageSize));
            map.put("superTypeId" , String.valueOf(superTypeId));
            map.put("typeId" , String.valueOf(typeId));
            // key is always sent, as an empty string when there is no search text.
            map.put("key" , key);

            VolleyRequest.RequestPost(StoreStudyListActivity.this, url, tag, map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            JSONObject jsonResult = jsonObject.getJSONObject("data");
                            // Two-step parse: the list array first becomes generic maps, then each
                            // map is serialised again and read into StoreStudyListInfo;
                            // serializeNulls keeps null fields present in that intermediate JSON.
                            List<Map<String, Object>> list = gson.fromJson(jsonResult.getJSONArray("list").toString(), List.class);
                            // An empty page shows a toast but leaves pageNo where it is, so if
                            // page 3 came back empty pageNo stays 3 and the next pull-up requests
                            // page 4.
                            if (!list.isEmpty()) {
                                for (Map<String, Object> map : list) {
                                    StoreStudyListInfo info = gson.fromJson(gson.toJson(map), StoreStudyListInfo.class);
                                    mDataList.add(info);
                                }
                            } else {
                                mList.onRefreshComplete();
                                Toast.makeText(StoreStudyListActivity.this, "全部加载完毕", Toast.LENGTH_SHORT).show();
                            }

                            mAdapter.notifyDataSetChanged();
                            // Stops the pull-to-refresh indicator once the new rows have been
                            // handed to the adapter.
                            mList.onRefreshComplete();
                        } else {
                            mList.onRefreshComplete();
                            // Rolls back the page the pull-up advanced to, so a retry asks for the
                            // same page: 3 becomes 2 and the next pull-up sends 3 again; the guard
                            // keeps pageNo at 1 or above.
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            String info = jsonObject.optString("info");
                            if (info != null) {
                                Toast.makeText(StoreStudyListActivity.this, info, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pageNo--;
                    }

                }

                @Override
                public void onMyError(VolleyError error) {
                    // A network failure gets the same indicator stop and page rollback as a reply
                    // with success false.
                    mList.onRefreshComplete();
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }
            });
        }
    }

    //创建类型选择弹窗
    public void showPOP(){
        // Inflated with a null parent, so the PopupWindow's own full-width, wrap-content size
        // decides the layout.
        View popColorView = getLayoutInflater().inflate(R.layout.pop_studyvideo_type_list, null);

        lv = (ListView) popColorView.findViewById(R.id.lv_pop_studyvideo);

        mPopWindow = new PopupWindow(popColorView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
        //点击空白区域消失
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        //动画效果
        mPopWindow.setAnimationStyle(R.style.MyPopAnimation);

        mPopWindow.setOutsideTouchable(true);
        // Being focusable lets the popup take key events, so the back key closes the popup first
        // instead of the activity.
        mPopWindow.setFocusable(true);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        // The adapter holds no data of its own and reads mTypeBean, so it can be created before
        // any types arrive.
        lvAdapter = new lvAdapter();
        lv.setAdapter(lvAdapter);
    }
    private lvAdapter lvAdapter;

    private void loadDataType() {
        // Only merchantId is sent and there is no paging, so each successful reply is appended
        // whole to mTypeBean.
        userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            String tag = "videotype";
            String url = UrlConstant.URL_STORE_STUDY_LIST_TYPE;
            HashMap<String, String> map = new HashMap<>();

            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));

            VolleyRequest.RequestPost(StoreStudyListActivity.this, url, tag, map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            JSONObject jsonResult = jsonObject.getJSONObject("data");
                            List<Map<String, Object>> list = gson.fromJson(jsonResult.getJSONArray("list").toString(), List.class);
                            if (!list.isEmpty()) {
                                for (Map<String, Object> map : list) {
                                    StoreStudyType info = gson.fromJson(gson.toJson(map), StoreStudyType.class);
                                    mTypeBean.add(info);
                                }
                                // Refreshes the popup list only when at least one type was added.
                                lvAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(StoreStudyListActivity.this, "全部加载完毕", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            String info = jsonObject.optString("info");
                            if (info != null) {
                                Toast.makeText(StoreStudyListActivity.this, info, Toast.LENGTH_SHORT).show();
                            }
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.img_storestudylist_type:
                // Drops the type popup directly below mLine.
                mPopWindow.showAsDropDown(mLine);
                break;

        }
    }

    /**
     * Lists the top-level types; each row nests a GridView of that type's sub-types, bound to the
     * row's type id.
     */
    public class lvAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mTypeBean.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StoreStudyType bean = mTypeBean.get(position);
            // A new row view is inflated on every call without using convertView, so each call
            // also builds a fresh grid adapter.
            View view = getLayoutInflater().inflate(R.layout.pop_stduyvideo_type, null);
            TextView mName = (TextView) view.findViewById(R.id.tv_gv_storestudy_one);
            mName.setText(bean.getName());
            // superId is this row's type id, and it is what the sub-type grid sends as superTypeId.
            final int superId = bean.getId();
            List<StoreStudyType> sub = bean.getSubVideoType();
            GridView gv = (GridView) view.findViewById(R.id.pop_gv_storestudy_one);
            // A type without sub-types shows only its name, with the grid hidden and no click
            // handling.
            if (sub == null) {
                gv.setVisibility(View.GONE);
            } else {

                MyAdapter colorAdapter = new MyAdapter(sub,superId);
                gv.setAdapter(colorAdapter);

            }
            return view;
        }
    }

    /**
     * Grid adapter for the sub-types of one top-level type; supId is that type's id from the
     * popup list.
     */
    public class MyAdapter extends BaseAdapter {
        private List<StoreStudyType> subBean;
        private int supId;
        /**
         * Keeps the given list by reference; getCount and getView read it each time they are
         * called.
         */
        public MyAdapter(List<StoreStudyType> subBean,int supId){
            this.subBean = subBean;
            this.supId = supId;
        }

        @Override
        public int getCount() {
            return subBean.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_storestudy_gv, null);
            TextView mName = (TextView) view.findViewById(R.id.tv_storestudy_item_name);
            mName.setText(subBean.get(position).getName());
            // The listener sits on the name text, so only taps on the text select a sub-type.
            mName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets to page 1 and clears the list before requesting the chosen type;
                    // tapping sub-type 7 under type 2 requests page 1 with superTypeId=2 and
                    // typeId=7, keeping any search text.
                    pageNo = 1;
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    typeId = subBean.get(position).getId();

                    if (searchStuay.getText().toString().isEmpty()){
                        loadData(pageNo , "" ,supId ,typeId);
                    }else {
                        loadData(pageNo , searchStuay.getText().toString() ,supId ,typeId);
                    }

                    // Closes the popup as soon as the request is sent, without waiting for the
                    // reply.
                    mPopWindow.dismiss();
                }
            });
            return view;
        }

    }
}
