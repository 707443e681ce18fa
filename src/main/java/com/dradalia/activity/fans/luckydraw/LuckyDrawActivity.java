/*
 * Lists lucky-draw entries page by page with a live name search, and opens an entry or the add
 * page in LuckDrawWebActivity. onCreate binds the views, builds the adapter and refresh listener,
 * then requests page 1 with an empty name. Typing, pull-down and pull-up all go through loadData,
 * which sends the current page and search text. Typing and pull-down clear mDataList and restart
 * at page 1, while pull-up asks for the next page. The response callback appends rows, stores the
 * add link in addUrl, and steps pageNo back whenever a page brings nothing.
 */
package com.dradalia.activity.fans.luckydraw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.LuckDraw;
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

public class LuckyDrawActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout line_backe_image;//返回键
    private EditText searchcontent; //搜索框
    private PullToRefreshListView bulletin_list;
    private TextView headtitle;
    private PowerfulAdapter<LuckDraw> mAdapter;
    /**
     * The adapter and the item-click handler share this instance, so it is cleared in place and
     * never replaced.
     */
    private List<LuckDraw> mDataList = new ArrayList<LuckDraw>();
    private EditText searhPoster;
    /**
     * This 1-based page number goes out as startIndex. It is raised before a pull-up request and
     * lowered when a page is empty or fails.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private List<Integer> mIds = new ArrayList<>();
    /**
     * The link for creating a new draw, taken from data.addUrl in each response. It stays null
     * until a response with a data object has been parsed, so a tap before then sends a null
     * detailsUrl.
     */
    private String addUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_draw);

        initView();
        setData();
        loadData(pageNo,"");

    }

    private void initView() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);

        ImageView addActon = (ImageView) findViewById(R.id.add_action);
        addActon.setVisibility(View.VISIBLE);
        addActon.setOnClickListener(this);

        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("抽奖");
        searchcontent = (EditText) findViewById(R.id.searchcontent);
        bulletin_list = (PullToRefreshListView) findViewById(R.id.pull_luckdraw);

        line_backe_image.setOnClickListener(this);
        searhPoster = (EditText) findViewById(R.id.edit_search_luckdraw);
        searhPoster.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change restarts the search from page 1 with the new text and clears
                // the rows, so results for the old text are not kept.
                pageNo = 1;
                mDataList.clear();
                mIds.clear();
                mAdapter.notifyDataSetChanged();
                loadData(pageNo, s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void setData() {
        // Rows show the draw's picture and name; the adapter is built with the application
        // context, not the activity.
        mAdapter = new PowerfulAdapter<LuckDraw>(getApplicationContext(), mDataList, R.layout.list_poster_item) {
            @Override
            public void convert(ViewHolder holder, LuckDraw info) {
                holder.setUrlToImageView(R.id.image_poster, info.getPicUrl());
                holder.setTextToTextView(R.id.tv_poster_name, info.getName());
            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {
            }
        };
        bulletin_list.setAdapter(mAdapter);
        bulletin_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                mDataList.clear();
                mIds.clear();
                mAdapter.notifyDataSetChanged();
                // Both branches send the box's current text. Empty text goes out as "", the same
                // name value the first load uses.
                if (searhPoster.getText().toString().isEmpty()) {
                    loadData(pageNo, "");
                } else {
                    loadData(pageNo, searhPoster.getText().toString() + "");
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increments to fetch the next page for the same search text; the callback
                // undoes this on an empty or failed page.
                if (searhPoster.getText().toString().isEmpty()) {
                    loadData(++pageNo, "");
                } else {
                    loadData(++pageNo, searhPoster.getText().toString());
                }
            }
        });
        bulletin_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LuckyDrawActivity.this, LuckDrawWebActivity.class);
                Bundle bundle = new Bundle();
                // position - 1 maps a list row to an mDataList index, counting row 0 as the
                // pull-to-refresh header. Tapping the first entry gives position 1 and index 0.
                // The entry and its detailsUrl are passed with urlType 1.
                bundle.putSerializable("luck", (Serializable) mDataList.get(position - 1));
                intent.putExtras(bundle);
                intent.putExtra("urlType", 1);
                intent.putExtra("detailsUrl", mDataList.get(position - 1).getDetailsUrl());
                startActivity(intent);
            }
        });
    }


    private void submit() {

        String searchcontentString = searchcontent.getText().toString().trim();

        if (TextUtils.isEmpty(searchcontentString)) {
            Toast.makeText(this, "输入商品名称", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.add_action:
                Intent intent = new Intent(this, LuckDrawWebActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                // urlType 2 opens the add page at addUrl; the bundle attached above carries no
                // values.
                intent.putExtra("urlType", 2);
                intent.putExtra("detailsUrl", addUrl);
                startActivity(intent);
                break;
        }
    }

    private void loadData(int startIndex, String content) {
        String url = UrlConstant.URL_LUCK_DRAW;
        Map<String, String> map = new HashMap<String, String>();
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext().getApplicationContext()).getLoginUserInfo();
        map.put("merchantUserId", String.valueOf(userInfo.getId()));
        map.put("sysToken", userInfo.getSysToken());
        map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
        map.put("userType", String.valueOf(userInfo.getIsService()));
        map.put("startIndex", String.valueOf(startIndex));
        map.put("pageSize", String.valueOf(pageSize));
        // The search text is sent as name, or an empty string when there is no search.
        map.put("name", content);
        VolleyRequest.RequestPost(getApplicationContext(), url, "luckdraw", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    // addUrl is read before success is checked, so it updates even on failure
                    // responses. getJSONObject throws if data is missing, which lands in the catch
                    // and rolls pageNo back.
                    addUrl = jsonObject.getJSONObject("data").optString("addUrl");
                    if (state) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // The list is parsed to untyped maps first, then each map is serialized
                        // again and parsed into LuckDraw. Rows are appended as received, without a
                        // duplicate check.
                        List<Map<String, Object>> list = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                        if (!list.isEmpty()) {
                            for (Map<String, Object> map : list) {
                                LuckDraw info = gson.fromJson(gson.toJson(map), LuckDraw.class);
                                mDataList.add(info);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page means nothing more to load: a toast is shown and
                            // pageNo steps back, so the next pull-up asks for the same page again.
                            Toast.makeText(getApplicationContext().getApplicationContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                            pageNo--;
                        }
                    } else {
                        String info = jsonObject.optString("info");
                        if (info != null) {
                            Toast.makeText(getApplicationContext().getApplicationContext(), info, Toast.LENGTH_SHORT).show();
                        }
                        pageNo--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pageNo--;
                }
                // Releases the refresh indicator after every outcome of the success callback,
                // including parse errors.
                bulletin_list.onRefreshComplete();
            }

            @Override
            public void onMyError(VolleyError error) {
                // A network error rolls the page number back the same way as an empty page.
                pageNo--;
                bulletin_list.onRefreshComplete();
            }
        });
    }


}
