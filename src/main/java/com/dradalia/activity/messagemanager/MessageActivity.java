/*
 * Lists messages for the logged-in merchant user in a pull-to-refresh list, drops any message
 * whose id is already shown, and marks a message as read when it is opened. loadData posts a page
 * request, appends new messages to mDataList and records their ids in mIdsList. Pull-down clears
 * both lists and reloads page 1, while pull-up requests the next page. Tapping a row passes the
 * message as JSON to MessageDetailActivity and calls setRead, which updates the row locally and
 * then reports it to the server. A failed or empty load steps pageIndex back by one.
 */
package com.dradalia.activity.messagemanager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.MessageInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 1-based page number sent as startIndex. Pull-up raises it and failed or empty loads lower it
     * again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private PullToRefreshListView message_list;
    private List<MessageInfo> mDataList = new ArrayList<MessageInfo>();
    private PowerfulAdapter<MessageInfo> mAdapter;
    private TextView headtitle;
    private LinearLayout line_backe_image;
    /**
     * Ids of the messages already in mDataList. It must be cleared together with mDataList, or a
     * reload would filter out every message as a duplicate.
     */
    private List<Integer> mIdsList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // The load callbacks use message_list and mAdapter, which initView assigns, so this call
        // relies on the response arriving after onCreate has returned.
        loadData(pageIndex);
        initView();
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("消息");
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);
        message_list = (PullToRefreshListView) findViewById(R.id.message_list);
        // 底部上拉加载时显示的标签
        message_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        message_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        message_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

        // Each row shows the title, the mtype field in the content slot, and the send time. No
        // per-row click listeners are attached.
        mAdapter = new PowerfulAdapter<MessageInfo>(this, mDataList, R.layout.message_list_item) {

            @Override
            public void convert(ViewHolder holder, MessageInfo messageInfo) {
                holder.setTextToTextView(R.id.tv_message_title, messageInfo.getTitle());
                holder.setTextToTextView(R.id.tv_message_content, messageInfo.getMtype());
                holder.setTextToTextView(R.id.tv_msg_create_time, messageInfo.getSendtime());
                // A state of 1 counts as read. The flag sets the selected state of the content,
                // time and icon views, so the row layout can style read and unread rows
                // differently.
                boolean read = messageInfo.getMessageItemState() == 1;
                holder.setViewSelectStatus(R.id.tv_message_content, read);
                holder.setViewSelectStatus(R.id.tv_msg_create_time, read);
                holder.setViewSelectStatus(R.id.image_msg, read);
            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {

            }
        };
        message_list.setAdapter(mAdapter);
        message_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                mDataList.clear();
                // The id list is cleared along with the rows so that page 1 can be added again.
                mIdsList.clear();
                mAdapter.notifyDataSetChanged();
                loadData(pageIndex);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex += 1;
                loadData(pageIndex);

            }
        });
        message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
                Gson gson = new GsonBuilder().serializeNulls().create();
                // The message is serialized with Gson, nulls included, and passed as the "msg"
                // extra. MessageDetailActivity parses that string back into a MessageInfo.
                String dataJson = gson.toJson(mDataList.get(position - 1));
                intent.putExtra("msg", dataJson);
                // 更改未读状态为已读
                setRead(mDataList.get(position - 1), position - 1);
                // setRead runs before the new screen starts, so the row already shows as read when
                // the user comes back.
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * With no logged-in user nothing is requested and pageIndex is left unchanged.
     */
    private void loadData(int startIndex) {
        String url = UrlConstant.URL_LIST_MESSAGE;
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("startIndex", String.valueOf(startIndex));
            map.put("pageSize", String.valueOf(pageSize));
            Log.d("+++", "loadData: " + url);
            VolleyRequest.RequestPost(this, url, "listMsg", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Log.d("+++", "onMySuccess: " + result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            jsonObject.optString("data");
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            List<Map<String, Object>> list = gson.fromJson(jsonObject.getJSONObject("data")
                                    .getJSONArray("list").toString(), List.class);
                            if (!list.isEmpty()) {
                                for (Map<String, Object> map : list) {
                                    MessageInfo messageInfo = gson.fromJson(gson.toJson(map), MessageInfo.class);
                                    // Messages whose id is already listed are skipped, so
                                    // overlapping or repeated pages add no duplicate rows. For
                                    // example, if page 2 repeats id 7 from page 1, only the first
                                    // copy is kept.
                                    if (!mIdsList.contains(messageInfo.getId())) {
                                        mDataList.add(messageInfo);
                                        mIdsList.add(messageInfo.getId());
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page leaves the rows as they are, shows a toast and
                                // lowers pageIndex, so the next pull-up asks for the same page
                                // again.
                                Toast.makeText(MessageActivity.this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
                                pageIndex -= 1;
                            }
                        } else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(MessageActivity.this, info, Toast.LENGTH_SHORT).show();
                            pageIndex -= 1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pageIndex -= 1;
                    }
                    // This line sits outside the try, so the spinner stops on every
                    // success-callback path, including responses that fail to parse.
                    message_list.onRefreshComplete();
                }

                @Override
                public void onMyError(VolleyError error) {
                    // A network error shows a toast, undoes the page increment and ends the
                    // refresh.
                    Toast.makeText(MessageActivity.this, "InterNetError", Toast.LENGTH_SHORT).show();
                    pageIndex -= 1;
                    message_list.onRefreshComplete();
                }
            });
        }
    }

    /**
     * 将未读消息变为已读
     */
    private void setRead(MessageInfo messageInfo, int index) {
        // The local state changes first, so the row turns read at once, whatever the server
        // answers.
        messageInfo.setMessageItemState(1);
        mDataList.set(index, messageInfo);
        mAdapter.notifyDataSetChanged();
        String url = UrlConstant.URL_UPDATE_MESSAGE_STATE;
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("messageId", String.valueOf(messageInfo.getId()));
            // The application context is used for this request, and the message id identifies
            // which message the server should update.
            VolleyRequest.RequestPost(getApplicationContext(), url, "message", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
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
}
