/*
 * Shows a paged, pull-to-refresh list of marketing articles for the logged-in merchant, filtered
 * by an optional search text and a type picked from a dialog. onCreateView starts the first page
 * request and the type-list request, then binds views, the adapter and listeners. The network
 * callbacks fill mDataList, which the adapter shares, and step pageIndex back when a page yields
 * nothing. Search, type choice and pull-down each reset pageIndex, mDataList and articleIds before
 * reloading page 1, while pull-up asks for the next page. Each row can open a detail screen or a
 * share panel, and a completed share reports the article id to the server.
 */
package com.dradalia.fragments.MarketingManager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dradalia.activity.store.salemanager.MarketingArticleDetailActivity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.ArticleInfo;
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

/**
 * 营销管理之营销素材
 */
public class MarketingArticleFragment extends Fragment {
    private static final String TAG = "ArticleFragment";

    /**
     * Number of the page most recently requested, starting at 1. Pull-up pre-increments it, and an
     * empty or failed load decrements it, so the next pull-up asks for the same page number again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Currently chosen type label. An empty value or "所有文章" means no type parameter is sent.
     */
    private String mType = "";
    /**
     * Trimmed text from the search box, read only when Enter is pressed. An empty value means no
     * search parameter is sent.
     */
    private String mSearchContent = "";

    private EditText edit_search_content;
    private PullToRefreshListView marketing_article;
    private LinearLayout line_all_articles;
    private TextView tv_choose_type;
    private PowerfulAdapter<ArticleInfo> mAdapter = null;
    private PowerfulAdapter.PowerfulListener mPowerfulListener;

    /**
     * The adapter is built on this same list instance, so it is changed in place with clear/add
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<ArticleInfo> mDataList = new ArrayList<>();
    /**
     * Stays null until getTypes succeeds.
     */
    private List<String> mTypeList;
    /**
     * Ids already present in mDataList, used to drop repeats when pages overlap. It is cleared
     * together with mDataList on every reset.
     */
    private List<Integer> articleIds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_marketing_article, container, false);

        // The response callbacks of loadData use marketing_article and mAdapter, which are only
        // assigned below, so this order relies on the response arriving after onCreateView has
        // returned.
        loadData(pageIndex);
        getTypes();

        initView(view);
        setData();
        setListener();

        return view;
    }

    private void initView(View view) {
        edit_search_content = (EditText) view.findViewById(R.id.edit_search_content);
        marketing_article = (PullToRefreshListView) view.findViewById(R.id.marketing_article);
        line_all_articles = (LinearLayout) view.findViewById(R.id.line_all_articles);
        tv_choose_type = (TextView) view.findViewById(R.id.tv_choose_type);
    }

    private void setData() {
        // convert binds the cover and type images plus the title and content text. setListener
        // routes both row buttons through the shared listener, which receives the row position.
        mAdapter = new PowerfulAdapter<ArticleInfo>(getActivity(), mDataList, R.layout.marketing_article_item) {
            @Override
            public void convert(ViewHolder holder, ArticleInfo articleInfo) {
                ImageView mArticleImg = holder.getView(R.id.image_article);
                ImageView mArticleType = holder.getView(R.id.image_article_type);

                ImageUtil.setImage(mArticleImg, articleInfo.getCoverImg());
                ImageUtil.setImage(mArticleType, articleInfo.getTypeImg());

                holder.setTextToTextView(R.id.tv_article_title, articleInfo.getTitle());
                holder.setTextToTextView(R.id.tv_article_content, articleInfo.getContent());
            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {
                holder.setListenerToView(R.id.btn_preview, listener);
                holder.setListenerToView(R.id.btn_share, listener);
            }
        };

        // position indexes mDataList directly, which matches the adapter rows because both use the
        // same list.
        mPowerfulListener = new PowerfulAdapter.PowerfulListener() {
            @Override
            public void onClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.btn_preview:
                        Intent intent = new Intent(getActivity(), MarketingArticleDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The whole ArticleInfo is passed to the detail screen under the key
                        // "article".
                        bundle.putSerializable("article", (Serializable) mDataList.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case R.id.btn_share:
                        // The cover image goes into showShare's comment parameter, which is used
                        // as the share image. The content becomes the share text and the id is
                        // kept for the success report.
                        showShare(mDataList.get(position).getUrl(), mDataList.get(position).getTitle(), mDataList.get(position).getCoverImg(), mDataList.get(position).getContent(), mDataList.get(position).getId());
                        break;
                }
            }
        };
        mAdapter.setPowerfulListener(mPowerfulListener);
        marketing_article.setAdapter(mAdapter);
        marketing_article.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                /** 这里做下拉刷新操作 */
                pageIndex = 1;
                // Both lists are cleared before page 1 is requested; otherwise articleIds would
                // reject every article of the fresh page as already seen.
                articleIds.clear();
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载更多
                loadData(++pageIndex);
            }
        });

    }

    private void setListener() {
        edit_search_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // One Enter press reloads once, on its down event. Returning false lets the EditText
                // handle the key as well.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Same reset sequence as pull-down, applied with the new search text.
                    mSearchContent = edit_search_content.getText().toString().trim();
                    mDataList.clear();
                    articleIds.clear();
                    mAdapter.notifyDataSetChanged();
                    pageIndex = 1;
                    loadData(1);
                }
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

    private void chooseGroup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("选择类型");
        // OK reloads with whatever mType the last list tap set. The tap itself already updates
        // mType and the label, so pressing Cancel after a tap keeps the new mType without
        // reloading.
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

        // Copies the labels into the array field, so the tap callback can look a label up by its
        // index.
        if ((mTypeList != null) && (mTypeList.size() > 0)) {
            array = new String[mTypeList.size()];
            for (int i = 0; i < mTypeList.size(); i++) {
                array[i] = mTypeList.get(i);
            }
        }

        // Preselects the row that matches mType. It stays 0 when mType is empty or nothing
        // matches, and the last match wins if a label repeats. For example, with [A, B, 所有文章] and
        // mType "B", select is 1.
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
                mType = array[which];
                tv_choose_type.setText(mType);
            }
        });
        builder.create().show();
    }

    /**
     * Labels last shown by chooseGroup, read by its single-choice callback.
     */
    private String[] array;

    /**
     * Configures the share panel. The text is shareText followed directly by url, the title link,
     * link and site link are all the article url, and the site name is the app name. articleId is
     * final because the completion callback uses it.
     */
    private void showShare(String url, String title, String comment, String shareText, final int articleId) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(title);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(url);

        // text是分享文本，所有平台都需要这个字段
        oks.setText(shareText + url);
        oks.setImageUrl(comment);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(url);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);

        // 自定义分享回调接口
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Each share callback posts its work to the UI thread before showing a toast or
                // sending the report request.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(getContext(), "分享成功", Toast.LENGTH_LONG).show();
                        // Only a completed share is reported to the server; error and cancel just
                        // show a toast.
                        shareSuccessCheck(articleId);
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, final Throwable throwable) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "onError"+throwable.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "onCancel", Toast.LENGTH_LONG).show();
                    }
                });
            }

        });

        // 启动分享GUI
        oks.show(getActivity());
    }

    /**
     * startIndex is sent as pageNo. This method does not set pageIndex itself; callers do that
     * before calling it.
     */
    private void loadData(int startIndex) {
        String url = UrlConstant.URL_MERCHANT_ARTICLE;

        Map<String, String> params = new HashMap<>();
        // merchantId comes from the logged-in user stored in the session.
        params.put("merchantId", String.valueOf(SessionUtils.getInstance(getActivity().getApplicationContext()).getLoginUserInfo().getMerchantId()));
        params.put("pageNo", String.valueOf(startIndex));
        params.put("pageSize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(mSearchContent)) {
            params.put("search", mSearchContent);
        }
        // "所有文章" is the entry that getTypes appends to mean unfiltered, so it is never sent as a
        // type.
        if (!TextUtils.isEmpty(mType) && !mType.equals("所有文章")) {
            params.put("type", mType);
        }


        Log.d(TAG, "loadData: " + url + params);

        VolleyRequest.RequestPost(getContext(), url, "article", params, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        String data = jsonObject.optString("data");
                        Log.d(TAG, "onMySuccess: " + data);
                        Gson gson = new Gson();
                        // data.list is first parsed generically into maps. Each map is then
                        // serialized again and parsed as an ArticleInfo.
                        List<Map<String, Object>> list = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                        if (!list.isEmpty()) {
                            for (Map<String, Object> map : list) {
                                ArticleInfo articleInfo = gson.fromJson(gson.toJson(map), ArticleInfo.class);
                                // An article is skipped if an equal object is already in the list
                                // or its id has been seen. For example, an article pushed onto the
                                // next page by a new server insert appears only once.
                                if (!mDataList.contains(articleInfo) && !articleIds.contains(articleInfo.getId())) {
                                    mDataList.add(articleInfo);
                                    articleIds.add(articleInfo.getId());
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page means nothing more to load. The decrement undoes the
                            // pull-up increment so the page number stays on the last page that had
                            // data.
                            Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                            pageIndex--;
                        }
                    } else {
                        String info = jsonObject.optString("info");
                        Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
                        // A server-reported failure shows the server's info text and also steps
                        // the page back.
                        pageIndex--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pageIndex--;
                }
                // Reached after every success-path outcome, including a parse failure, so the pull
                // indicator always stops.
                marketing_article.onRefreshComplete();
            }

            @Override
            public void onMyError(VolleyError error) {
                // A network failure steps the page back and ends the pull indicator as well.
                pageIndex--;
                marketing_article.onRefreshComplete();
            }
        });
    }

    /**
     * 分类
     */
    private void getTypes() {
        String url = UrlConstant.URL_ARTICLE_CATEGORY;
        VolleyRequest.RequestPost(getContext(), url, "articleCategory", null, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        String data = jsonObject.getString("data");
                        // data is parsed as an object, and its list field is read as a JSON array
                        // of strings.
                        String list = new JSONObject(data).optString("list");
                        Type listType = new TypeToken<List<String>>() {
                        }.getType();
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        mTypeList = gson.fromJson(list, listType);
                        // Appends the "all articles" choice as the last label; loadData treats it
                        // as no filter.
                        mTypeList.add("所有文章");
                        Log.d(TAG, "onMySuccess: " + String.valueOf(mTypeList));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // The fragment may no longer be attached when the error arrives, so the context is
                // checked before the toast.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "获取分类失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void shareSuccessCheck(int articleId) {
        String url = UrlConstant.URL_ARTICLE_SHARE;

        HashMap<String, String> params = new HashMap<>();
        // The article id is the only parameter of the share report.
        params.put("id", String.valueOf(articleId));

        VolleyRequest.RequestPost(getContext(), url, "shareCheck", params, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        // Shows a second success toast, this time after the server confirms the
                        // report.
                        Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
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
