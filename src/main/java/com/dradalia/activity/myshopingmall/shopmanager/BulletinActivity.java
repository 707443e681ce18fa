/*
 * Lists the shop's bulletins page by page and lets the merchant open, enable, disable, delete or
 * add them. loadData posts the page number and session fields to the list endpoint and appends
 * each entry whose id is not yet in mIds to mDataList, then refreshes the adapter built in
 * setData. Pull-down resets to page 1 and pull-up asks for the next page; pageIndex moves forward
 * before a request and moves back when a page is empty or fails. Every successful long-press
 * action, and every return to the screen through onPostResume, clears both lists and reloads page
 * 1, so changes made on the add and edit screens show up.
 */
package com.dradalia.activity.myshopingmall.shopmanager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.dradalia.constant.UrlConstant;
import com.dradalia.dialog.Bulletinmenu;
import com.dradalia.entity.BulletinInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BulletinActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView bulletin_list;
    /**
     * Created in setData; onPostResume and the refresh and request callbacks call
     * notifyDataSetChanged on it, so onCreate must run setData before any of those can fire.
     */
    private PowerfulAdapter<BulletinInfo> adapter = null;
    /**
     * Page number of the last request; loadData's callbacks step it back when that page yields
     * nothing.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * mDataList backs the adapter, and mIds holds the ids already in it, so a page fetched twice
     * adds no duplicate rows. The two lists are always cleared together.
     */
    private List<BulletinInfo> mDataList = new ArrayList<>();
    private List<Integer> mIds=new ArrayList<>();
    private ImageView add_action;
    private LinearLayout line_backe_image;
    private TextView headtitle;
    private UserInfo userInfo;
    /**
     * Bulletin chosen by the last tap or long press; the menu callback reads it when the user
     * picks an action.
     */
    private BulletinInfo mbulletinInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletin);
        initView();
        // onCreate requests page 1 here, and onPostResume, which follows, requests it again. The
        // id check in loadData keeps rows from doubling if both replies arrive after the clear.
        loadData(pageIndex);
        setData();
        setListener();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mDataList.clear();
        mIds.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        loadData(1);
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        add_action = (ImageView) findViewById(R.id.add_action);
        add_action.setVisibility(View.VISIBLE);
        bulletin_list = (PullToRefreshListView) findViewById(R.id.bulletin_list);
        // The arguments (false, true) select only the bottom pull-up loading layout, so these
        // labels apply to loading more, not to pull-down.
        bulletin_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        bulletin_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        bulletin_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
    }

    private void setData() {
        headtitle.setText("店铺公告");
        adapter = new PowerfulAdapter<BulletinInfo>
                (BulletinActivity.this, mDataList, R.layout.bulletin_item) {
            @Override
            public void convert(ViewHolder holder, BulletinInfo bulletinInfo) {
                // The title is wrapped in square brackets and the content gets a "内容：" label, and
                // the item image is hidden on every row.
                holder.setTextToTextView(R.id.bulletin_title, "["+bulletinInfo.getTitle()+"]")
                        .setTextToTextView(R.id.bulletin_content, "内容：" + bulletinInfo.getContent())
                        .setTextToTextView(R.id.pubtime, bulletinInfo.getcreatetime());
                holder.setVisableToView(R.id.item_image, View.GONE);
            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {
            }
        };
        bulletin_list.setAdapter(adapter);

        bulletin_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header row as position 0, so position - 1
                // indexes mDataList. Title, content, type and id go to EditBulletinActivity as
                // extras.
                mbulletinInfo = (BulletinInfo) mDataList.get(position - 1);
                final Bundle bundle = new Bundle();
                bundle.putString("title", mbulletinInfo.getTitle());
                bundle.putString("content", mbulletinInfo.getContent());
                bundle.putInt("type",mbulletinInfo.getType());
                bundle.putInt("id",mbulletinInfo.getId());
                final Intent intent = new Intent(BulletinActivity.this, EditBulletinActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                }

        });

        bulletin_list.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu labels mean enable, disable and delete. editBulletin switches on this
                // text, so the strings must match its case labels exactly.
                final String[] mDialogList = {"启用", "停用", "删除"};
                mbulletinInfo = mDataList.get(position-1);
                Bulletinmenu dialog = new Bulletinmenu(BulletinActivity.this, mDialogList, new Bulletinmenu.ResultListener() {
                    @Override
                    public void onResult(int position) {
                        // Here position is the index picked in the menu, not the list row from the
                        // enclosing method.
                        editBulletin(mDialogList[position], mbulletinInfo);
                    }

                });
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                return true;
            }
        });

        bulletin_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新数据
                pageIndex = 1;
                // Both lists are emptied and the adapter notified before the request, so old rows
                // vanish at once and stale ids cannot filter out the fresh page.
                mIds.clear();
                mDataList.clear();
                adapter.notifyDataSetChanged();
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载更多数据
                pageIndex++;
                // pageIndex was raised just above; if this page comes back empty or fails,
                // loadData's callbacks step it back. Example: 3 returns to 2, so the next pull-up
                // asks for page 3 again.
                loadData(pageIndex);

            }
        });
    }

    private void setListener() {
        add_action.setOnClickListener(this);
        line_backe_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.add_action:
                Intent intent = new Intent(this, AddBulletinActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends the chosen menu action for one bulletin. Enable and disable post to the operation
     * endpoint with state 0 and 1 respectively, while delete posts the same parameters without a
     * state to the delete endpoint. Each success clears the lists and reloads page 1; a refusal
     * shows the server's info text, and a network error shows a connection-failed toast. With no
     * logged-in user, nothing is sent and nothing is shown.
     */
    private void editBulletin(String type, BulletinInfo bulletinInfo) {
        userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        String url = UrlConstant.URL_OPERATION_NOTICE;
        HashMap<String, String> map = new HashMap<>();
        if (userInfo != null ) {
            // merchantId is taken from the bulletin itself, while the user id, token and userType
            // come from the session.
            map.put("merchantId", "" + bulletinInfo.getMerchantId());
            map.put("id", "" + bulletinInfo.getId());
            map.put("merchantUserId", "" + userInfo.getId());
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", "" + userInfo.getIsService());
            switch (type) {
                case "启用":
                    map.put("state", String.valueOf(0));
                    VolleyRequest.RequestPost(this, url, "BulletinManager", map, new VolleyInterface() {
                        @Override
                        public void onMySuccess(String result) {
                            try {
                                JSONObject jsonObject2 = new JSONObject(result);
                                boolean state = jsonObject2.optBoolean("success");
                                if (state) {
                                    mDataList.clear();
                                    mIds.clear();
                                    adapter.notifyDataSetChanged();
                                    pageIndex = 1;
                                    loadData(1);
                                    Toast.makeText(BulletinActivity.this, "启用成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    String info = jsonObject2.optString("info");
                                    Toast.makeText(BulletinActivity.this, info, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A reply that is not JSON is only printed to the log, and the
                                // list stays as it was.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            Toast.makeText(BulletinActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                case "停用":
                    map.put("state", String.valueOf(1));
                    VolleyRequest.RequestPost(this, url, "BulletinManager", map, new VolleyInterface() {
                        @Override
                        public void onMySuccess(String result) {
                            try {
                                JSONObject jsonObject2 = new JSONObject(result);
                                boolean state = jsonObject2.optBoolean("success");
                                if (state) {
                                    mDataList.clear();
                                    mIds.clear();
                                    adapter.notifyDataSetChanged();
                                    pageIndex = 1;
                                    loadData(1);
                                    Toast.makeText(BulletinActivity.this, "停用成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    String info = jsonObject2.optString("info");
                                    Toast.makeText(BulletinActivity.this, info, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            Toast.makeText(BulletinActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                case "删除":
                    // Delete swaps in its own endpoint but reuses the map built above, so it
                    // carries no state key.
                    url = UrlConstant.URL_DELETE_NOTICE;
                    VolleyRequest.RequestPost(BulletinActivity.this, url, "DeleteBulletin", map, new VolleyInterface() {
                        @Override
                        public void onMySuccess(String result) {
                            try {
                                JSONObject jsonObject2 = new JSONObject(result);
                                boolean state = jsonObject2.optBoolean("success");
                                if (state) {
                                    mDataList.clear();
                                    mIds.clear();
                                    adapter.notifyDataSetChanged();
                                    pageIndex = 1;
                                    loadData(1);
                                    Toast.makeText(BulletinActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    String info = jsonObject2.optString("info");
                                    Toast.makeText(BulletinActivity.this, info, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            Toast.makeText(BulletinActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Fetches the page given by startIndex, which callers pass as the page number from pageIndex,
     * with pageSize fixed at 10. Without a session user it only shows a toast asking to log in
     * again, sends nothing and leaves pageIndex unchanged.
     */
    public void loadData(int startIndex) {
        userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        final String url = UrlConstant.URL_GET_NOTICE_LIST;
        HashMap<String, String> map = new HashMap<>();
        if (userInfo != null) {
            map.put("merchantId", "" + userInfo.getMerchantId());
            map.put("merchantUserId", "" + userInfo.getId());
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", "" + userInfo.getIsService());
            map.put("startIndex", "" + startIndex);
            map.put("pageSize", "" + pageSize);
            // logged without the parameter map so the session token stays out of the log
            String urlmap = url + "?startIndex=" + startIndex + "&pageSize=" + pageSize;
            Log.d("+++", "loadData: " + urlmap);
            // Every branch of both callbacks ends with onRefreshComplete, so the list's loading
            // indicator always stops.
            MyOkHttp.get().post(this, url, map, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    boolean state = response.optBoolean("success");
                    if (state) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        try {
                            // data.list is parsed into a raw List, which Gson fills with generic
                            // maps, so each map is written back to JSON and parsed again as
                            // BulletinInfo. A missing data or list key throws JSONException, which
                            // is caught below and steps the page back.
                            List<Map<String, Object>> list = gson.fromJson(response.getJSONObject("data").getJSONArray("list").toString(), List.class);
                            if (!list.isEmpty()) {
                                for (Map<String, Object> map : list) {
                                    BulletinInfo bulletinInfo = gson.fromJson(gson.toJson(map), BulletinInfo.class);
                                    // An entry is added only if it neither equals a row already
                                    // present nor shares an id with one, and its id is then
                                    // recorded. Example: page 1 returns ids 5 and 6; a second
                                    // reply carrying 5 and 6 adds nothing.
                                    if(!mDataList.contains(bulletinInfo)&&!mIds.contains(bulletinInfo.getId())){
                                        mDataList.add(bulletinInfo);
                                        mIds.add(bulletinInfo.getId());
                                    }

                                }
                                adapter.notifyDataSetChanged();

                            } else {
                                // An empty page means nothing is left: a "全部加载完毕" toast appears
                                // and the page increment is undone.
                                Toast.makeText(BulletinActivity.this, "全部加载完毕", Toast.LENGTH_SHORT).show();
                                pageIndex--;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pageIndex--;
                        }
                        bulletin_list.onRefreshComplete();
                    } else {
                        // If the server reports failure, the increment is undone and its info text
                        // is shown.
                        pageIndex--;
                        Toast.makeText(BulletinActivity.this, response.optString("info"), Toast.LENGTH_SHORT).show();
                        bulletin_list.onRefreshComplete();
                    }
                }

                // On a transport failure the increment is undone, a message is shown and the
                // refresh indicator is completed.
                @Override
                public void onFailure(int statusCode, String error_msg) {
                    pageIndex--;
                    Toast.makeText(BulletinActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                    bulletin_list.onRefreshComplete();
                }
            });
        } else {
            Toast.makeText(this, "身份过期，请重新登录", Toast.LENGTH_SHORT).show();
        }
    }
}
