/*
 * Shows the logged-in merchant's marketing articles in a paged pull-to-refresh list that can be
 * searched and filtered by type, with actions to preview, share or add an article. onCreate reads
 * the today-task flag, sends the first page request and two side requests for article types and
 * user groups, then binds views, the adapter and listeners. Network callbacks write back into
 * shared fields: mDataList and articleIds for rows, pageIndex for paging, mTypeList for the type
 * dialog, and listGroup for the add screen. Search, type choice and pull-down restart at page 1 by
 * clearing both lists, while pull-up moves to the next page. When opened as a today task, a share
 * confirmed by the server returns a result and closes the screen.
 */
package com.dradalia.activity.ContentMarketing.article;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.activity.store.salemanager.EditSaleMsgActivity;
import com.dradalia.activity.store.salemanager.MarketingArticleDetailActivity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.ArticleInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketingAriticleActivity extends AppCompatActivity implements View.OnClickListener {

    private final static String TAG = "ArticleFragment";
    private EditText edit_search_content;
    private PullToRefreshListView marketing_article;

    private ImageView add_action;
    private LinearLayout line_all_articles;
    private LinearLayout line_backe_image;
    private TextView tv_choose_type;
    // 如果是进入营销文章界面来分享特定文章赚取积分，则从今日任务进入，否则从普通菜单进入
    private boolean isTodayTask;
    private TextView headtitle;
    /**
     * Result code passed to setResult after a server-confirmed share in today-task mode, so the
     * caller receives 2 as resultCode together with the shareSuccess extra.
     */
    private final int TASK_RESULT = 2;

    /**
     * 1-based number of the page last requested. loadData's callbacks step it back on an error or
     * an empty page, so the next pull-up asks for the same page again: at page 3, a pull-up
     * requests 4, an empty list comes back, and pageIndex returns to 3.
     */
    private int pageIndex = 1;

    private int pageSize = 10;

    /**
     * Selected type name. Empty, or the "所有文章" entry, means loadData sends no type filter.
     */
    private String mType = "";

    /**
     * Trimmed search text captured when Enter is pressed. It is sent as "search" only when
     * non-empty.
     */
    private String mSearchContent = "";

    private PowerfulAdapter<ArticleInfo> mAdapter = null;

    /**
     * Rows shown by the adapter, which is built over this list. The code only clears it or appends
     * to it and never reassigns it.
     */
    private List<ArticleInfo> mDataList = new ArrayList<>();

    /**
     * Ids of the rows already in mDataList, used to skip duplicates when pages overlap. It must be
     * cleared whenever mDataList is cleared, or refetched rows would be dropped as duplicates.
     */
    private List<Integer> articleIds = new ArrayList<>();

    private PowerfulAdapter.PowerfulListener mPowerfulListener;

    /**
     * Type names from getTypes with "所有文章" appended. It stays null until that request succeeds.
     */
    private List<String> mTypeList;

    /**
     * Raw JSON text of the "list" field from the user-group response, passed unparsed to the
     * add-article screen. It stays "" until that response arrives.
     */
    private String listGroup = "";

    private List<ArticleInfo> articleInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_ariticle);
        initData();
        loadData(pageIndex);
        getTypes();
        initView();
        setData();
        getListGroup();
        setListener();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * The flag defaults to false when the extra is absent, which gives the normal menu behaviour.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            isTodayTask = intent.getBooleanExtra("todayTask", false);
        }
    }

    private void initView() {
        edit_search_content = findViewById(R.id.edit_search_content);
        marketing_article = findViewById(R.id.marketing_article);

        line_all_articles = findViewById(R.id.line_all_articles);
        tv_choose_type = findViewById(R.id.tv_choose_type);
        line_backe_image = findViewById(R.id.line_backe_image);
        headtitle = findViewById(R.id.headtitle);
        headtitle.setText("营销文章");
        add_action = findViewById(R.id.add_action);
        add_action.setVisibility(View.VISIBLE);
    }

    /**
     * Each row binds its cover image, type icon, title and content. Clicks on the preview and
     * share buttons reach mPowerfulListener with the row position, which indexes mDataList
     * directly.
     */
    private void setData() {
        mAdapter = new PowerfulAdapter<ArticleInfo>(MarketingAriticleActivity.this, mDataList, R.layout.marketing_article_item) {
            @Override
            public void convert(ViewHolder holder, ArticleInfo articleInfo) {
                ImageView coverImg = holder.getView(R.id.image_article);
                ImageView typeImg = holder.getView(R.id.image_article_type);
                ImageUtil.setImage(coverImg, articleInfo.getCoverImg());
                ImageUtil.setImage(typeImg, articleInfo.getTypeImg());
                holder.setTextToTextView(R.id.tv_article_title, articleInfo.getTitle());
                holder.setTextToTextView(R.id.tv_article_content, articleInfo.getContent());
            }

            @Override
            public void setListener(final ViewHolder holder, final int position, View.OnClickListener listener) {
                holder.setListenerToView(R.id.btn_preview, listener);
                holder.setListenerToView(R.id.btn_share, listener);
            }
        };
        mPowerfulListener = new PowerfulAdapter.PowerfulListener() {
            @Override
            public void onClick(View v, final int position) {
                switch (v.getId()) {
                    case R.id.btn_preview:
                        //跳转到文章详情
                        Intent intent = new Intent(MarketingAriticleActivity.this, MarketingArticleDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The whole ArticleInfo is handed to the detail screen as a Serializable
                        // under the key "article".
                        bundle.putSerializable("article", mDataList.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case R.id.btn_share:
                        showMyDialog(position);
                        break;
                }
            }
        };
        mAdapter.setPowerfulListener(mPowerfulListener);
        marketing_article.setAdapter(mAdapter);
        marketing_article.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新列表
                pageIndex = 1;
                // Ids are cleared together with the rows so that loadData's duplicate check does
                // not reject the refreshed first page.
                articleIds.clear();
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉刷新更多
                pageIndex += 1;

                // Nothing is cleared here; loadData appends the new page and skips articles it
                // already holds.
                loadData(pageIndex);
            }
        });
    }

    private void setListener() {
        line_backe_image.setOnClickListener(this);
        add_action.setOnClickListener(this);
        edit_search_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter produces both a down and an up event, so checking ACTION_DOWN starts
                // exactly one search per key press.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mSearchContent = edit_search_content.getText().toString().trim();

                    mDataList.clear();
                    articleIds.clear();
                    mAdapter.notifyDataSetChanged();

                    pageIndex = 1;
                    loadData(1);
                }
                // Returning false leaves the key event to the EditText's own handling as well.
                return false;
            }
        });

        line_all_articles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseGroup();
            }
        });
    }

    /**
     * Option labels for the type dialog, copied from mTypeList each time the dialog opens. It
     * stays null while no types have loaded.
     */
    private String[] array;

    // 选择文章类型
    private void chooseGroup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择类型");
        // By the time OK is pressed, the single-choice handler has already set mType, so this only
        // resets the list and requests page 1 with the new filter.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDataList.clear();
                articleIds.clear();
                mAdapter.notifyDataSetChanged();

                pageIndex = 1;
                loadData(1);
            }
        });
        builder.setNegativeButton("取消", null);
        if (mTypeList != null && mTypeList.size() > 0) {
            array = new String[mTypeList.size()];
            for (int i = 0; i < mTypeList.size(); i++) {
                array[i] = mTypeList.get(i);
            }
        }
        // The current type is preselected by its index. For example, types [A, B] become [A, B,
        // 所有文章]; with mType "B" the dialog opens with index 1 checked. An empty mType falls back
        // to index 0.
        int select = 0;
        if (!TextUtils.isEmpty(mType)) {
            for (int i = 0; i < mTypeList.size(); i++) {
                if (mTypeList.get(i).equals(mType)) {
                    select = i;
                }
            }
        }
        builder.setSingleChoiceItems(array, select, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice takes effect at once, so pressing 取消 after picking keeps the new
                // mType and label without reloading. The filter then applies from the next
                // request.
                mType = array[which];
                tv_choose_type.setText(mType);
            }
        });
        builder.create().show();
    }

    /**
     * The comment parameter is used as the share image URL, and the share text is shareText with
     * the url appended. Only onComplete goes on to report the share to the server through
     * shareSuccessCheck.
     */
    private void showShare(String url, String title, String comment, String shareText, final int articleId) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(title);

        oks.setTitleUrl(url);

        oks.setText(shareText + url);

        // 分享网络图片
        oks.setImageUrl(comment);
        oks.setUrl(url);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> hashMap) {
                Toast.makeText(MarketingAriticleActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                shareSuccessCheck(articleId);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Toast.makeText(MarketingAriticleActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(MarketingAriticleActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            }
        });
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Posts merchantId, pageNo and pageSize, plus optional search and type fields. Matching rows
     * are appended to mDataList, skipping duplicates. Without a logged-in user it returns before
     * sending anything and leaves pageIndex unchanged.
     */
    private void loadData(int startIndex) {
        String url = UrlConstant.URL_MERCHANT_ARTICLE;
        Map<String, String> map = new HashMap<>();
        UserInfo loginUser = SessionUtils.getInstance(getApplicationContext().getApplicationContext()).getLoginUserInfo();
        if (loginUser == null) {
            return;
        }
        map.put("merchantId", String.valueOf(loginUser.getMerchantId()));
        map.put("pageNo", String.valueOf(startIndex));
        map.put("pageSize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(mSearchContent)) {
            map.put("search", mSearchContent);
        }
        // "所有文章" is the entry that getTypes appends, so choosing it removes the type filter
        // instead of sending it as a type.
        if (!TextUtils.isEmpty(mType) && !mType.equals("所有文章")) {
            map.put("type", mType);
        }
        Log.d(TAG, "loadData: " + url + map);
        VolleyRequest.RequestPost(MarketingAriticleActivity.this, url, "article", map, new VolleyInterface() {

            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        String data = jsonObject.optString("data");

                        Log.d(TAG, "onMySuccess: " + data);

                        Gson gson = new Gson();
                        // The list is parsed first into generic maps, and each map is
                        // re-serialized and read as an ArticleInfo. A "data" field that is not an
                        // object, or has no "list" array, throws JSONException and goes to the
                        // catch block below.
                        List<Map<String, Object>> list = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                        if (!list.isEmpty()) {
                            for (Map<String, Object> article : list) {
                                ArticleInfo info = gson.fromJson(gson.toJson(article), ArticleInfo.class);

                                // Checking both equality and id keeps an article out of the list
                                // when a later page repeats it.
                                if (!mDataList.contains(info) && !articleIds.contains(info.getId())) {
                                    mDataList.add(info);
                                    articleIds.add(info.getId());
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(MarketingAriticleActivity.this, "全部加载完毕", Toast.LENGTH_SHORT).show();
                            // An empty page means there is nothing more to load, so the counter is
                            // moved back to the last page that had data.
                            pageIndex--;
                        }

                    } else {
                        String info = jsonObject.optString("info");
                        Toast.makeText(MarketingAriticleActivity.this, info, Toast.LENGTH_SHORT).show();
                        pageIndex--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pageIndex--;
                }
                // Reached on every success-path outcome, including a failed parse, so the
                // pull-to-refresh indicator always stops.
                marketing_article.onRefreshComplete();
            }

            @Override
            public void onMyError(VolleyError error) {
                pageIndex--;
                marketing_article.onRefreshComplete();
            }

        });
    }

    /**
     * Sends no parameters. On success it stores the returned name list with "所有文章" appended as the
     * last option. On error, mTypeList keeps its previous value, which is null on first load.
     */
    private void getTypes() {
        String url = UrlConstant.URL_ARTICLE_CATEGORY;
        VolleyRequest.RequestPost(MarketingAriticleActivity.this, url, "articleCategory", null, new VolleyInterface() {

            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject1 = new JSONObject(data);
                        String list = jsonObject1.optString("list");
                        Type listType = new TypeToken<List<String>>() {
                        }.getType();
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        mTypeList = gson.fromJson(list, listType);

                        // Appended last, so in the type dialog the all-articles option always
                        // comes after the server's types.
                        mTypeList.add("所有文章");

                        Log.d(TAG, "onMySuccess: " + String.valueOf(mTypeList));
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

    /**
     * Reports the shared article id. Only when the server answers success and the screen was
     * opened as a today task does it return TASK_RESULT with shareSuccess=true and finish.
     * Otherwise the response is ignored.
     */
    private void shareSuccessCheck(int articleId) {
        String url = UrlConstant.URL_ARTICLE_SHARE;
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(articleId));

        VolleyRequest.RequestPost(MarketingAriticleActivity.this, url, "shareCheck", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        if (isTodayTask) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("shareSuccess", true);
                            intent.putExtras(bundle);
                            setResult(TASK_RESULT, intent);
                            //关闭当前界面，不需要提示
                            finish();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.add_action:
                //转跳到添加文章,编辑界面
                Intent intent = new Intent(MarketingAriticleActivity.this, EditSaleMsgActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "新增文章");
                // listGroup is still "" if the user-group response has not arrived yet.
                bundle.putString("group", listGroup);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sent only when a user is logged in. It passes the user id, sysToken, merchantId and the
     * isService value as userType, and keeps the response's "list" field as raw text in listGroup.
     */
    private void getListGroup() {
        String url = UrlConstant.URL_LIST_USER_GROUP;
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        HashMap<String, String> map = new HashMap<>();
        if (userInfo != null) {
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("userType", String.valueOf(userInfo.getIsService()));

            VolleyRequest.RequestPost(MarketingAriticleActivity.this, url, "userGroup", map, new VolleyInterface() {

                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            String data = jsonObject.optString("data");
                            JSONObject jsonObject1 = new JSONObject(data);
                            listGroup = jsonObject1.optString("list");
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

    //弹出分享类型选择对话框
    private void showMyDialog(final int position) {
        // Offers two share paths. Direct share passes the row's url, title, cover image, content
        // and id to showShare. The other option opens GoodShareActivity with the article and type
        // 10004, under request code 10001.
        new AlertDialog.Builder(MarketingAriticleActivity.this).setTitle("").setMessage("请选择分享类型！")
                .setPositiveButton("直接分享", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showShare(mDataList.get(position).getUrl(), mDataList.get(position).getTitle(), mDataList.get(position).getCoverImg(), mDataList.get(position).getContent(), mDataList.get(position).getId());
                    }
                }).setNegativeButton("选择物品分享", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //选择物品分享
                Intent intent = new Intent(MarketingAriticleActivity.this, GoodShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("article", mDataList.get(position));
                intent.putExtras(bundle);
                intent.putExtra("type", 10004);
                startActivityForResult(intent, 10001);
                Log.i("alertdialog", " 请保存数据！");
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
