/*
 * Shows a paged, searchable list of posters fetched from the server and opens a detail screen for
 * a tapped poster. Posters are held in mDataList, with a parallel mIds list of their ids. A new
 * search or a pull-down clears both lists together, and loadData's success callback grows them
 * together, so index i in one matches index i in the other. pageNo tracks the last page requested:
 * it is reset to 1, incremented before a pull-up request, and decremented when a request returns
 * nothing or fails. When the detail screen reports a successful share, this screen passes that
 * result on to its own caller and closes.
 */
package com.dradalia.activity.ContentMarketing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.PosterInfo;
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

public class PosterActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout line_backe_image;
    private TextView headtitle;
    private EditText searchcontent;
    private PullToRefreshListView bulletin_list;
    private PowerfulAdapter<PosterInfo> mAdapter;
    /**
     * Backing list for mAdapter. It is changed in place and followed by notifyDataSetChanged, so
     * it must stay the same instance the adapter was built with.
     */
    private List<PosterInfo> mDataList = new ArrayList<PosterInfo>();
    private EditText searhPoster;
    /**
     * Ids of the posters in mDataList, in the same order. Used to skip duplicates across pages and
     * to supply posterId to the detail screen.
     */
    private List<Integer> mIds = new ArrayList<>();
    /**
     * pageNo is sent as startIndex, so the server is asked by page number rather than item offset.
     * pageSize asks for ten items per request.
     */
    private int pageNo = 1,pageSize=10;
    /**
     * Request code for the detail screen and the result code that screen returns after a share.
     * onActivityResult checks both before forwarding.
     */
    private final int ARTICLE_REQUEST=1;
    private final int POSTER_RESULT=3;
    /**
     * Read from the launching intent and passed to the detail screen unchanged.
     */
    private boolean isTodayTask = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletin);
        // Order matters: initData reads the intent flag, initView wires the search box, and
        // setData creates mAdapter, which the watcher and loadData's callback both use. Only then
        // does the first page load, with an empty name filter.
        initData();
        initView();
        setData();
        loadData(pageNo,"");
    }

    private void initData(){
        Intent intent=getIntent();
        if(intent != null){
            isTodayTask = intent.getBooleanExtra("todayTask",false);
        }
    }
    private void initView() {
        line_backe_image = (LinearLayout)findViewById(R.id.line_backe_image);
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("海报");
        searchcontent = (EditText)findViewById(R.id.searchcontent);
        bulletin_list = (PullToRefreshListView)findViewById(R.id.bulletin_list);
        line_backe_image.setOnClickListener(this);
        searhPoster = (EditText)findViewById(R.id.edit_search_poster);
        searhPoster.setVisibility(View.VISIBLE);
        searhPoster.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change starts a fresh search: page 1, emptied lists and adapter, then
                // a request using the current text as the name filter.
                pageNo = 1;
                mDataList.clear();
                mIds.clear();
                mAdapter.notifyDataSetChanged();
                loadData(pageNo,""+s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    private void setData() {
        // convert binds each row's image and name. setListener is empty, so rows respond only
        // through the list's item-click listener.
        mAdapter = new PowerfulAdapter<PosterInfo>(getApplicationContext(),mDataList,R.layout.list_poster_item) {
            @Override
            public void convert(ViewHolder holder, PosterInfo posterInfo) {
                String posterPicUrl = posterInfo.getPicUrl();
                holder.setUrlToImageView(R.id.image_poster,posterInfo.getPicUrl());
                holder.setTextToTextView(R.id.tv_poster_name,posterInfo.getName());
            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {

            }
        };
        bulletin_list.setAdapter(mAdapter);
        // 设置下来刷新/上拉加载的监听器;
        bulletin_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets paging the same way a new search does, but keeps the current
                // search text as the filter. An empty box sends an empty name.
                pageNo = 1;
                mDataList.clear();
                mIds.clear();
                mAdapter.notifyDataSetChanged();
                if(searhPoster.getText().toString().isEmpty())
                    loadData(pageNo,"");
                else
                    loadData(pageNo,""+searhPoster.getText().toString());

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up pre-increments pageNo (for example from 2 to 3) and requests that page.
                // loadData's callbacks undo the increment if the page comes back empty or the
                // request fails.
                if(searhPoster.getText().toString().isEmpty())
                    loadData(++pageNo,"");
                else
                    loadData(++pageNo,""+searhPoster.getText().toString());
            }
        });
        // 设置条目点击事件（列表头部占一个位置）
        bulletin_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PosterActivity.this,PosterDetailActivity.class);
                Bundle bundle = new Bundle();
                // position counts the header row, so tapping the first poster gives position 1 and
                // index 0. mDataList and mIds are read at the same index because they are filled
                // in step.
                bundle.putSerializable("poster",mDataList.get(position-1));
                intent.putExtras(bundle);
                intent.putExtra("posterId",mIds.get(position-1));
                intent.putExtra("todayTask",isTodayTask);
                intent.putExtra("posterTitle",mDataList.get(position-1).getName());
                // Started for a result so that a share completed on the detail screen comes back
                // through onActivityResult.
                startActivityForResult(intent,ARTICLE_REQUEST);
            }
        });

    }
    private void submit() {
        // validate
        String searchcontentString =searchcontent.getText().toString().trim();

        if (TextUtils.isEmpty(searchcontentString)) {
            Toast.makeText(this, "输入商品名称", Toast.LENGTH_SHORT).show();
            return;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is forwarded only when it carries ARTICLE_REQUEST, POSTER_RESULT and a true
        // shareSuccess flag. The received bundle becomes this activity's result with
        // POSTER_RESULT, so the share outcome reaches this screen's caller before it finishes.
        if(requestCode == ARTICLE_REQUEST){
            if(resultCode == POSTER_RESULT){
                Bundle bundle = data.getExtras();
                boolean shareOk = bundle.getBoolean("shareSuccess");
                if(shareOk){
                    Intent intent = new Intent();
                    bundle.putBoolean("shareSuccess",true);
                    intent.putExtras(bundle);
                    setResult(POSTER_RESULT,intent);
                    finish();
                }
            }
        }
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
     * Posts the session user's id, token, merchant and user type with the page number, page size
     * and name filter. Returned posters are appended to the list rather than replacing it.
     */
    private void loadData(int startIndex,String content){
        String url = UrlConstant.URL_LIST_POSTERS;
        Map<String, String> map = new HashMap<String, String>();
        UserInfo userInfo= SessionUtils.getInstance(getApplicationContext().getApplicationContext()).getLoginUserInfo();
        map.put("merchantUserId",String.valueOf(userInfo.getId()));
        map.put("sysToken",userInfo.getSysToken());
        map.put("merchantId",String.valueOf(userInfo.getMerchantId()));
        map.put("userType",String.valueOf(userInfo.getIsService()));
        map.put("startIndex",String.valueOf(startIndex));
        map.put("pageSize",String.valueOf(pageSize));
        map.put("name",content);
        VolleyRequest.RequestPost(getApplicationContext(), url, "poster", map, new VolleyInterface(){
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // The data.list array is first parsed into generic maps. Each map is then
                        // re-serialised and parsed as a PosterInfo, so field mapping follows
                        // PosterInfo's declared fields.
                        List<Map<String,Object>> list=gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(),List.class);
                        if(!list.isEmpty()) {
                            for (Map<String,Object> map:list) {
                                PosterInfo posterInfo=gson.fromJson(gson.toJson(map),PosterInfo.class);
                                // Posters whose id is already held are skipped, so overlapping
                                // pages or repeated responses add no duplicate rows.
                                if(!mIds.contains(posterInfo.getId())){
                                    mDataList.add(posterInfo);
                                    mIds.add(posterInfo.getId());
                                }
                            }
                            bulletin_list.onRefreshComplete();
                            mAdapter.notifyDataSetChanged();
                        }else{
                            Toast.makeText(getApplicationContext().getApplicationContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                            // An empty page means no more data. pageNo steps back so the next
                            // pull-up asks for the same page again: a pull-up to 4 that comes back
                            // empty leaves pageNo at 3, and the next pull-up requests 4 again.
                            pageNo--;
                            bulletin_list.onRefreshComplete();
                        }

                    } else {
                        String info = jsonObject.optString("info");
                        if (info != null) {
                            Toast.makeText(getApplicationContext().getApplicationContext(), info, Toast.LENGTH_SHORT).show();
                        }
                        // On a server-side failure the info message is shown, and the page number
                        // rolls back the same way as for an empty page.
                        pageNo--;
                        bulletin_list.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pageNo--;
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                // A network error also rolls back pageNo and stops the refresh indicator.
                pageNo--;
                bulletin_list.onRefreshComplete();
            }

        });
    }
}
