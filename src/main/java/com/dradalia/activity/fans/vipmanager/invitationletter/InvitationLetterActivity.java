/*
 * Shows a paged, pull-to-refresh list of invitation letters for the logged-in merchant user, and
 * opens InvitationDetailsActivity either for a tapped letter or for adding a new one. onCreate
 * builds the header, adapter and listeners, then requests page 1. Pull-down resets pageNo to 1 and
 * clears the rows, pull-up increments pageNo, and each loadData response appends parsed letters to
 * mDataList, which the adapter renders. Each failure path and each empty page steps pageNo back by
 * one, so the next pull-up asks for the same page again. addUrl is refreshed by every response and
 * read later by the add button.
 */
package com.dradalia.activity.fans.vipmanager.invitationletter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.dradalia.entity.InvitationLetterInfo;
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

public class InvitationLetterActivity extends AppCompatActivity implements View.OnClickListener{
    private PullToRefreshListView mList;
    /**
     * Backing list shared by reference with the adapter. It is changed in place, so each change
     * needs a notifyDataSetChanged call before the list view shows it.
     */
    private List<InvitationLetterInfo> mDataList = new ArrayList<>();
    private InvitationLetterAdapter<InvitationLetterInfo> mAdapter;
    private InvitationLetterAdapter.PowerfulListener mPowerfulListener;
    private int listType;
    /**
     * 1-based number of the last page requested, sent to the server as startIndex. The refresh
     * listeners move it forward and the load callbacks move it back.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private UserInfo userInfo;
    private String detailsUrl;
    /**
     * Set from each loadData response and sent as the detailsUrl extra when the add button opens
     * the details screen. It stays null until the first response has been handled.
     */
    private String addUrl;  //邀请函添加详情的url

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_letter);
        initUI();
        // setData has already created mList and mAdapter inside initUI, and the load callback uses
        // both, so this call must come after initUI.
        loadData(pageNo);
    }

    public void initUI(){
        //设置标题
        TextView title = (TextView) findViewById(R.id.headtitle);
        title.setText("邀请函");
        findViewById(R.id.backImage).setOnClickListener(this);  //返回
        ImageView addLetter = (ImageView) findViewById(R.id.add_action);   //添加邀请函
        addLetter.setVisibility(View.VISIBLE);
        addLetter.setOnClickListener(this);
        mList = (PullToRefreshListView) findViewById(R.id.pr_list_invitation);
        setData();
    }

    public void setData(){
        // The adapter binds one InvitationLetterInfo to each row layout through convert and
        // attaches the row's action view to the shared listener through setListener.
        mAdapter = new InvitationLetterAdapter<InvitationLetterInfo>(this,mDataList,R.layout.invitationletter_item) {
            @Override
            public void convert(ViewHolder holder, InvitationLetterInfo invitation) {
                holder.setUrlToImageView(R.id.item_InvitationIma, invitation.getCoverImgUrl());
                holder.setTextToTextView(R.id.item_InvitationName, invitation.getName());
                // The creation time is split on spaces and only the first piece is shown, so a
                // value shaped like "day time" is displayed as "day" followed by the publish
                // label.
                String[] dateParts = invitation.getCreatetime().split(" ");
                holder.setTextToTextView(R.id.item_InvitationPublish,dateParts[0]+"  发布");
                holder.setTextToTextView(R.id.item_InvitationPersion,"报名人数  "+invitation.getRegistrationNumber()+"  人");
            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {
                // Clicks on the row's tv_bargaining_action view go to this listener, and the
                // adapter passes them on to mPowerfulListener together with the row position.
                holder.setListenerToView(R.id.tv_bargaining_action, listener);
            }
        };
        mPowerfulListener = new InvitationLetterAdapter.PowerfulListener() {
            @Override
            public void onClick(View v, int position) {
                switch (v.getId()){
                    case R.id.tv_bargaining_action:
                        Toast.makeText(InvitationLetterActivity.this,"",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        mAdapter.setPowerfulListener(mPowerfulListener);
        mList.setAdapter(mAdapter);
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 and empties the rows before the request is sent, so
                // the response replaces the list instead of adding to it.
                pageNo = 1;
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                loadData(pageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the request is sent. Every failure branch in
                // loadData lowers it again.
                pageNo += 1;
                loadData(pageNo);
            }
        });
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(InvitationLetterActivity.this,InvitationDetailsActivity.class);
                intent.putExtra("typeUrl",1);
                // The row index is position minus one, which skips the header row that the
                // refreshable list places at position 0. typeUrl 1 opens an existing letter, and
                // the add button uses 2.
                detailsUrl = mDataList.get(position-1).getDetailsUrl();
                intent.putExtra("detailsUrl",mDataList.get(position-1).getDetailsUrl());
                startActivity(intent);
            }
        });
    }

    private void loadData(int startIndex) {

        // The session user is read again on every call. When no user is logged in the method
        // returns before any request is made.
        userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if(userInfo==null){
            return;
        }

        String url = UrlConstant.URL_INVITATION_LETTER;
        HashMap<String ,String> map = new HashMap<String, String>();
        map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
        map.put("merchantUserId", String.valueOf(userInfo.getId()));
        map.put("sysToken", userInfo.getSysToken());
        map.put("userType",String.valueOf(userInfo.getIsService()));
        map.put("startIndex",String.valueOf(startIndex));
        map.put("pageSize",String.valueOf(pageSize));
        // Posts the merchant ids, the session token, the user type and the paging values.
        // "bargaining" is the tag handed to VolleyRequest for this request.
        VolleyRequest.RequestPost(this,url,"bargaining",map,new VolleyInterface(){

            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    int total = jsonObject.optInt("total");
                    // addUrl is first read from the top level of the response and is then
                    // overwritten by the value inside data when success is true.
                    addUrl = jsonObject.optString("addUrl");
                    if(state){
                        addUrl = jsonObject.getJSONObject("data").optString("addUrl");
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // Gson first parses the list into generic maps, then re-serializes each
                        // map and parses it as InvitationLetterInfo, so the JSON keys must match
                        // that class's field names.
                        List<Map<String,Object>> list = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(),
                                List.class);
                        if(!list.isEmpty()){
                            for (Map<String,Object> map : list) {
                                InvitationLetterInfo letterInfoInfo = gson.fromJson(gson.toJson(map),InvitationLetterInfo.class);
                                mDataList.add(letterInfoInfo);
                            }
                            mList.onRefreshComplete();
                            mAdapter.notifyDataSetChanged();
                        }else {
                            Toast.makeText(getApplicationContext(),"全部加载完毕",Toast.LENGTH_SHORT).show();
                            mList.onRefreshComplete();
                            pageNo -= 1;
                        }
                    }else {
                        // On a server-side failure the server's info text is shown, the refresh
                        // spinner is stopped and the page increment is undone.
                        String info = jsonObject.optString("info");
                        if(info!=null){
                            Toast.makeText(getApplicationContext(),info,Toast.LENGTH_SHORT).show();
                        }
                        mList.onRefreshComplete();
                        pageNo -= 1;
                    }
                } catch (JSONException e) {
                    // A malformed response, including a missing data object or list array, ends
                    // the refresh and undoes the page increment in the same way.
                    e.printStackTrace();
                    mList.onRefreshComplete();
                    pageNo -= 1;
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A network error adds no rows. It only stops the spinner and undoes the page
                // increment.
                mList.onRefreshComplete();
                pageNo -= 1;
            }


        });
    }

    /**
     * 控件点击事件
     * 返回
     　　*/
    @Override
    public void onClick(View v) {
        // Back closes the screen. Add opens the details screen with typeUrl 2 and the addUrl from
        // the last response.
        switch (v.getId()){
            case R.id.backImage:
                finish();
                break;
            case R.id.add_action:
                Intent intent = new Intent(InvitationLetterActivity.this,InvitationDetailsActivity.class);
                intent.putExtra("typeUrl",2);
                intent.putExtra("detailsUrl",addUrl);
                startActivity(intent);
                break;
        }
    }
}
