/*
 * Lists the logged-in merchant's products for sale and lets the user tick products to go with an
 * article share or to hand back to the calling screen. The intent's "type" picks the mode: 10004
 * shares the article with at most two products, 10003 returns one product, and any other value
 * only requires a selection before closing. loadData posts the paging, sort and search state and
 * appends each reply to mDataList, which the adapter draws. Row taps change selections in
 * mDataList; in mode 10004 each change also posts the chosen ids through setShareJson. The done
 * button then opens the share sheet, whose success callback posts shareSuccessCheck, or returns
 * proInfo with result code 10001.
 */
package com.dradalia.activity.ContentMarketing.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.activity.myshopingmall.goods.GoodsDetail2Activity;
import com.dradalia.activity.myshopingmall.goods.GoosTypesActivity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.ArticleInfo;
import com.dradalia.entity.ProductsInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodShareActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Article read from the "article" extra; in mode 10004 its id tags the product-selection post,
     * and its url, title, cover image, content and id feed the share sheet.
     */
    private ArticleInfo articleInfo;
    /**
     * Mode from the "type" extra, 0 when absent. 10004 and 10003 have their own selection limits
     * and done actions; other values skip both.
     */
    private int type;
    private TextView txtShare;

    private LinearLayout line_backe_image;

    private LinearLayout addtime;//上架时间
    private LinearLayout retailprice;//零售价
    private LinearLayout totalsale;//总销量

    private TextView headtitle;
    private ImageView add_action;
    private ImageView image_addtime_sort;//上架时间排序图片
    private ImageView image_sales_sort;//总销量排序图片
    private ImageView image_price_sort;//零售价排序图片

    private PullToRefreshListView goodslist;

    private PowerfulAdapter<ProductsInfo> adapter;

    private List<ProductsInfo> mDataList = new ArrayList<>();//数据源

    private EditText searchcontent;//搜索框
    private ImageView search_button;
    private ImageView moreImage;//分类

    /**
     * One-based page number sent as startIndex. Pull-up raises it before the request, and every
     * failed or empty reply lowers it again, so the next pull-up asks for the same page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    /**
     * Each tap on any sort header flips this, even when moving to a different header, so switching
     * from time to price also reverses the direction.
     */
    private int sortType = 0;//排序的类型，0 与 1 互相切换
    private int sortNumber = 0;//排序的规则0上架时间1总销量2零售价
    /**
     * Sent with every list request; no code in this activity changes it from 0.
     */
    private int listType = 0;//分类ID

    private String mProductName = "";//搜索的名字
    /**
     * Id of the row most recently tapped, whatever child view was hit; the image tap sends it to
     * the detail screen.
     */
    private int mProductId;
    private UserInfo userInfo;//登陆信息

    private boolean mIsRefreshPhoto = true;
    private boolean isCheck = false;
    private int countCheck = 0;

    private PowerfulAdapter.PowerfulListener mPowerfulListener;
    /**
     * Product handed back under "proInfo" in mode 10003; the selection handler sets it from the
     * checked rows.
     */
    private ProductsInfo proInfo;
    private ArrayList<ProductsInfo> proInfoList = new ArrayList<ProductsInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posters_preview);
        // initData must run first because setdata's click handler and loadData's replies read type
        // and articleInfo. loadData runs before setdata builds the adapter, so its reply handler
        // relies on the adapter existing by the time a reply arrives.
        initData();
        initView();
        setListener();
        loadData(pageIndex);
        setdata();
    }

    public void initData(){
        Intent intent = getIntent();
        if(intent != null){
            articleInfo = (ArticleInfo) intent.getSerializableExtra("article");
            type = intent.getIntExtra("type",0);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        headtitle = (TextView) this.findViewById(R.id.headtitle);
        headtitle.setText("在售商品");

        add_action = (ImageView) this.findViewById(R.id.add_action);
        add_action.setVisibility(View.INVISIBLE);

        // The header's right-hand text is reused as the "完成" (done) button that confirms the
        // selection.
        txtShare = (TextView) this.findViewById(R.id.tv_add_recommend);
        txtShare.setText("完成");
        txtShare.setVisibility(View.VISIBLE);

        line_backe_image = (LinearLayout) this.findViewById(R.id.line_backe_image);
        addtime = (LinearLayout) this.findViewById(R.id.addtime);
        totalsale = (LinearLayout) this.findViewById(R.id.totalsale);
        retailprice = (LinearLayout) this.findViewById(R.id.retailprice);
        goodslist = (PullToRefreshListView) this.findViewById(R.id.goodslist_share);

        searchcontent = (EditText) this.findViewById(R.id.searchcontent);
        search_button = (ImageView) this.findViewById(R.id.search_button);
        moreImage = (ImageView) this.findViewById(R.id.moreImage);
        moreImage.setVisibility(View.VISIBLE);

        image_addtime_sort = (ImageView) this.findViewById(R.id.image_addtime_sort);
        image_sales_sort = (ImageView) this.findViewById(R.id.image_sales_sort);
        image_price_sort = (ImageView) this.findViewById(R.id.image_price_sort);
        // The time icon starts highlighted to match sortNumber's starting value of 0.
        image_addtime_sort.setSelected(true);
        image_sales_sort.setSelected(false);
        image_price_sort.setSelected(false);
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        line_backe_image.setOnClickListener(this);
        add_action.setOnClickListener(this);
        search_button.setOnClickListener(this);
        addtime.setOnClickListener(this);
        totalsale.setOnClickListener(this);
        retailprice.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        txtShare.setOnClickListener(this);

    }

    /**
     * 加载数据设置数据
     */
    private void setdata() {
        // The same formatter serves both prices in every row and keeps at most two decimals, so
        // 3.14159 shows as "3.14".
        final NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        adapter = new PowerfulAdapter<ProductsInfo>(this, mDataList, R.layout.goodslist_item) {

            @Override
            public void convert(ViewHolder holder, ProductsInfo productsInfo) {
                holder.setTextToTextView(R.id.goodsName, productsInfo.getName());
                holder.setTextToTextView(R.id.goodsFactory, productsInfo.getFactoryName());
                holder.setTextToTextView(R.id.factoryPrice, "出厂价:" + nf.format(productsInfo.getPrice()));
                holder.setTextToTextView(R.id.tv_retailprice, String.valueOf(nf.format(productsInfo.getSalePrice())));
                holder.setTextToTextView(R.id.stock, "库存:" + productsInfo.getMerchantQuantity());
                holder.setTextToTextView(R.id.hasSaled, "已售:" + productsInfo.getMerchantSaleCount());
                holder.setTextToTextView(R.id.totalsaleNo, "总销量:" + productsInfo.getSales());
                holder.setTextToTextView(R.id.lastsaleTime, productsInfo.getMerchantAddTime());
                // The checkbox is redrawn from the model's flag so that reused row views show the
                // right state.
                holder.setViewSelectStatus(R.id.checkimage, productsInfo.getIsSelected());
                holder.setVisableToView(R.id.imageLine, View.GONE);
                // A badge appears only when its flag equals 1; any other value hides it, which
                // also clears badges left over on reused rows.
                if (productsInfo.getIsRecommend() == 1) {
                    holder.setVisableToView(R.id.iv_icon_recommend, View.VISIBLE);
                    holder.setResourceToImageView(R.id.iv_icon_recommend, R.mipmap.recommend_icon);
                } else {
                    holder.setVisableToView(R.id.iv_icon_recommend, View.GONE);
                }
                if (productsInfo.getIsHot() == 1) {
                    holder.setVisableToView(R.id.iv_icon_hot, View.VISIBLE);
                    holder.setResourceToImageView(R.id.iv_icon_hot, R.mipmap.hot);
                } else {
                    holder.setVisableToView(R.id.iv_icon_hot, View.GONE);
                }

                //加载图片设置点击监听
                String imgUrl = productsInfo.getThumbnailStr();
                ImageView imageView = (ImageView) holder.getView(R.id.goodsImage);
                ImageUtil.setImageAndClickEvent(imageView, imgUrl, GoodShareActivity.this);
            }


            // These child views all forward to one listener with the row position. Only the
            // checkbox and the image do anything; taps on the other views only record mProductId.
            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {
                holder.setListenerToView(R.id.goodsName, listener);
                holder.setListenerToView(R.id.goodsFactory, listener);
                holder.setListenerToView(R.id.factoryPrice, listener);
                holder.setListenerToView(R.id.retailprice, listener);
                holder.setListenerToView(R.id.stock, listener);
                holder.setListenerToView(R.id.hasSaled, listener);
                holder.setListenerToView(R.id.totalsaleNo, listener);
                holder.setListenerToView(R.id.lastsaleTime, listener);
                holder.setListenerToView(R.id.goodsImage, listener);
                holder.setListenerToView(R.id.checkimage, listener);
                holder.setListenerToView(R.id.recommend_line, listener);
                holder.setListenerToView(R.id.off_line, listener);
                holder.setListenerToView(R.id.share_line, listener);
                holder.setListenerToView(R.id.iv_icon_recommend, listener);
                holder.setListenerToView(R.id.iv_icon_hot, listener);
            }
        };
        mPowerfulListener = new PowerfulAdapter.PowerfulListener() {
            @Override
            public void onClick(View v, int position) {
                // The tapped row's id is kept for the detail screen. The "name" filter is left to
                // the search box.
                if(mDataList.get(position)!=null){
                    // A tap on any child view records this id, not only a tap on the image.
                    mProductId = mDataList.get(position).getId();
                }
                switch (v.getId()) {
                    case R.id.checkimage:
                        // The view is toggled first and its new state copied to the model, so the
                        // scan below and the done button see this tap.
                        v.setSelected(!v.isSelected());
                        if (type == 10003) {
                            mDataList.get(position).setIsSelected(v.isSelected());
                        } else {
                            mDataList.get(position).setIsSelected(v.isSelected());
                        }
                        // This builds a comma-joined id list of every selected row, with a
                        // trailing comma. For example, ids 7 and 12 give "7,12,". proInfo ends as
                        // the tapped row whenever any row is selected, even if this tap cleared
                        // it (a second pick refused in mode 10003 sets it back below).
                        String str = "";
                        if(mDataList!=null){
                            for (ProductsInfo pro : mDataList) {
                                if (pro.getIsSelected()) {
                                    str += pro.getId() + ",";
                                    proInfo = mDataList.get(position);
                                }
                            }
                        }


                        // An empty str means nothing is checked after this tap, so nothing is
                        // posted and no limit is checked.
                        if (!str.equals("") && str != null) {
                            String[] a = null;
                            // The ids are split only in mode 10004. In other modes a stays null,
                            // and the 10004 checks below short-circuit on type before reading it.
                            if (type == 10004) {
                                a = str.split(",");
                            }

                            // String.split drops trailing empty strings, so "7,12,19," yields
                            // three ids. Above two, the tapped row's check is flipped back,
                            // str keeps the first two ids, and nothing is posted.
                            if (type == 10004 && a.length > 2) {
                                v.setSelected(!v.isSelected());
                                mDataList.get(position).setIsSelected(v.isSelected());
                                str = a[0] + "," + a[1];
                                Toast.makeText(GoodShareActivity.this, "分享仅限2个商品", Toast.LENGTH_SHORT).show();
                            } else if (type == 10004 && a.length <= 2) {
                                if (type == 10004) {
                                    a = str.split(",");
                                    // 去掉末尾的逗号
                                    if (a.length <= 1) {
                                        str = str.substring(0, str.length() - 1);
                                        if (type == 10004) {
                                            setShareJson(String.valueOf(articleInfo.getId()), str);
                                        }
                                    } else {
                                        str = str.substring(0, str.length() - 1);
                                        if (type == 10004) {
                                            setShareJson(String.valueOf(articleInfo.getId()), str);
                                        }
                                    }
                                }
                            }

                            // In mode 10003 only one product may be picked. A second selection
                            // flips the tapped row's check back and warns.
                            if (type == 10003) {
                                a = str.split(",");
                                if (a.length > 1) {
                                    v.setSelected(v.isSelected() ? false : true);
                                    mDataList.get(position).setIsSelected(v.isSelected());
                                    // The product picked stays the one still checked.
                                    for (ProductsInfo pro : mDataList) {
                                        if (pro.getIsSelected()) {
                                            proInfo = pro;
                                        }
                                    }
                                    Toast.makeText(GoodShareActivity.this, "仅限一个商品", Toast.LENGTH_SHORT).show();

                                }
                            }
                        }
                        break;

                    // Opens the product detail screen for the tapped row, using the id recorded at
                    // the top of this handler.
                    case R.id.goodsImage:
                        Intent intent=new Intent(GoodShareActivity.this,GoodsDetail2Activity.class);
                        intent.putExtra("goodsId",mProductId);
                        startActivity(intent);
                        break;

                    default:
                        break;
                }
            }
        };
        adapter.setPowerfulListener(mPowerfulListener);
        goodslist.setAdapter(adapter);
        // Pull-down clears the list and starts again at page 1. Pull-up keeps the rows and appends
        // the next page.
        goodslist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                mDataList.clear();
                adapter.notifyDataSetChanged();
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(++pageIndex);
            }
        });
    }


    /**
     * 加载數據
     */
    private void loadData(int startIndex) {
        // The session user supplies ids and a token for every request. Without a logged-in user no
        // request is sent.
        userInfo = SessionUtils.getInstance(getApplicationContext().getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            String url = UrlConstant.URL_LIST_MERCHANT_PRODUCTS;
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            requestParams.put("merchantUserId", String.valueOf(userInfo.getId()));
            requestParams.put("sysToken", userInfo.getSysToken());
            requestParams.put("userType", String.valueOf(userInfo.getIsService()));
            // The page number is sent as is, not a row offset: page 3 with pageSize 20 goes out as
            // startIndex=3.
            requestParams.put("startIndex", String.valueOf(startIndex));
            requestParams.put("pageSize", String.valueOf(pageSize));
            requestParams.put("sortNumber", String.valueOf(sortNumber));
            requestParams.put("sortType", String.valueOf(sortType));
            requestParams.put("listType", String.valueOf(listType));
            // The name filter is added only when a search term is set, so an empty term lists
            // everything.
            if (!TextUtils.isEmpty(mProductName)) {
                requestParams.put("name", mProductName);
            }

            VolleyRequest.RequestPost(getApplicationContext(), url, "GoodListShare", requestParams, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            jsonObject.optString("data");
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            // data.list is parsed into generic maps, and each map is then turned
                            // back into JSON and bound to ProductsInfo.
                            List<Map<String, Object>> maplist = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                            if (!maplist.isEmpty()) {
                                for (Map<String, Object> map : maplist) {
                                    ProductsInfo productsInfo = gson.fromJson(gson.toJson(map), ProductsInfo.class);
                                    // contains relies on ProductsInfo's equals, so rows repeated
                                    // across pages are skipped only as far as that method defines
                                    // them as equal.
                                    if (!mDataList.contains(productsInfo)) {
                                        mDataList.add(productsInfo);
                                    }
                                }
                                mIsRefreshPhoto = true;
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(GoodShareActivity.this, "没有商品了", Toast.LENGTH_SHORT).show();
                                // An empty page means the end of the list; stepping back keeps
                                // pageIndex on the last page that had rows.
                                --pageIndex;
                            }
                        } else {
                            --pageIndex;
                            String info = jsonObject.optString("info");
                            Toast.makeText(GoodShareActivity.this, info, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        --pageIndex;
                        e.printStackTrace();
                    }
                    // Stops the refresh spinner on every success-path outcome, including a body
                    // that fails to parse.
                    goodslist.onRefreshComplete();
                }

                @Override
                public void onMyError(VolleyError error) {
                    --pageIndex;
                    Toast.makeText(GoodShareActivity.this, "networkError", Toast.LENGTH_SHORT).show();
                    goodslist.onRefreshComplete();
                }
            });
        }
    }


    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_button:
                // The trimmed text is stored before the check, so an empty search shows a warning
                // and keeps the old rows. Later sorts and refreshes then send no name filter.
                mProductName = searchcontent.getText().toString().trim();
                if (TextUtils.isEmpty(mProductName)) {
                    Toast.makeText(GoodShareActivity.this, "请输入商品名称", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mDataList.clear();
                    adapter.notifyDataSetChanged();
                    pageIndex = 1;
                    loadData(pageIndex);
                }
                break;
            case R.id.line_backe_image:
                GoodShareActivity.this.finish();
                break;
            case R.id.add_action:
                Toast.makeText(GoodShareActivity.this, "0000", Toast.LENGTH_LONG).show();
                break;
            case R.id.tv_add_recommend:
                // Finishing needs at least one checked row. The scan reads the model flags set by
                // the checkbox handler.
                boolean isSucess = false;
                if(mDataList!=null){
                    for (ProductsInfo pro : mDataList) {
                        if (pro.getIsSelected()) {
                            isSucess = true;
                        }
                    }
                }

                if (isSucess) {
                    // In mode 10004 the share sheet opens, and the activity finishes right after
                    // it is shown.
                    if (type == 10004) {
                        showShare(articleInfo.getUrl(),articleInfo.getTitle(),articleInfo.getCoverImg(),articleInfo.getContent(),articleInfo.getId());
                    }

                    // In mode 10003 the caller receives proInfo under result code 10001. Other
                    // modes just close.
                    if (type == 10003) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("proInfo", proInfo);
						intent.putExtras(bundle);
						GoodShareActivity.this.setResult(10001,intent);
					}
                    GoodShareActivity.this.finish();
                } else {
                    Toast.makeText(GoodShareActivity.this, "请先选择目标商品", Toast.LENGTH_LONG).show();
                }
                break;
            // Each sort header sets its rule (0 time, 1 sales, 2 price), highlights only its own
            // icon, flips sortType and reloads from page 1. For example, tapping price twice sends
            // sortNumber 2 first with sortType 1, then with sortType 0.
            case R.id.retailprice:
                sortNumber = 2;
                image_addtime_sort.setSelected(false);
                image_sales_sort.setSelected(false);
                image_price_sort.setSelected(true);
                switch (sortType) {
                    case 0:
                        sortType = 1;
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                        pageIndex = 1;
                        loadData(pageIndex);
                        break;
                    case 1:
                        sortType = 0;
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                        pageIndex = 1;
                        loadData(pageIndex);
                        break;
                }
                break;
            case R.id.moreImage:
                // The category screen opens without waiting for a result, so listType is not
                // changed here.
                Intent intent = new Intent(GoodShareActivity.this, GoosTypesActivity.class);
                startActivity(intent);
                break;
            // Same as the price header but with rule 0. The rows are cleared before the reload so
            // the new order starts from an empty list.
            case R.id.addtime:
                sortNumber = 0;
                image_addtime_sort.setSelected(true);
                image_sales_sort.setSelected(false);
                image_price_sort.setSelected(false);
                switch (sortType) {
                    case 0:
                        sortType = 1;
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                        pageIndex = 1;
                        loadData(pageIndex);
                        break;
                    case 1:
                        sortType = 0;
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                        pageIndex = 1;
                        loadData(pageIndex);
                        break;
                }
                break;
            // Same pattern with rule 1 for total sales.
            case R.id.totalsale:
                sortNumber = 1;
                image_addtime_sort.setSelected(false);
                image_sales_sort.setSelected(true);
                image_price_sort.setSelected(false);
                switch (sortType) {
                    case 0:
                        sortType = 1;
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                        pageIndex = 1;
                        loadData(pageIndex);
                        break;
                    case 1:
                        sortType = 0;
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                        pageIndex = 1;
                        loadData(pageIndex);
                        break;
                }
                break;
        }
    }

    /**
     * Posts the article id and the comma-joined product ids with the session credentials. The
     * reply's success flag is read but not acted on, and errors are ignored, so the screen does
     * not change either way. It uses userInfo as set by loadData.
     */
    public void setShareJson(String articleId, String productIds) {
        String url = UrlConstant.URL_SHARE_INDEX;
        final HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("userType", String.valueOf(userInfo.getIsService()));
        requestParams.put("merchantUserId", String.valueOf(userInfo.getId()));
        requestParams.put("sysToken", userInfo.getSysToken());
        requestParams.put("merchantId", String.valueOf(userInfo.getMerchantId()));
        requestParams.put("articleId", String.valueOf(articleId));
        requestParams.put("productIds", String.valueOf(productIds));
        VolleyRequest.RequestPost(GoodShareActivity.this, url, "shareCheck", requestParams, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.optBoolean("success");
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
     * 分享产品
     * @param url
     * @param title
     * @param comment
     * @param shareText
     * @param articleId
     */
    private void showShare(String url,String title,String comment,String shareText,final int articleId) {
        // The comment parameter is used as the image URL; the caller passes the article's cover
        // image there and the article content as shareText. The same url serves as title link,
        // content link and site link.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);

        //分享文本
        oks.setText(shareText);

        //图片地址
        oks.setImageUrl(comment);

        oks.setUrl(url);


        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);
        //启动分享
        oks.show(this);
        //分享回调监听器
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Every share callback moves to the UI thread before showing a toast.
                GoodShareActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GoodShareActivity.this, "分享成功", Toast.LENGTH_LONG).show();
                        // 分享成功进行二次数据提交
                        shareSuccessCheck(articleId);
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, final Throwable throwable) {
                // The toast text includes the error's toString, so the user sees the raw exception
                // text.
                GoodShareActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GoodShareActivity.this, "onError" + throwable.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                GoodShareActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GoodShareActivity.this, "onCancel", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

    }


    /**
     * 分享成功二次检查提交
     */
    private void shareSuccessCheck(int articleId) {
        // Posts only the article id. On success it shows "分享成功" again, so a successful share shows
        // that text twice. Failures are ignored.
        String url = UrlConstant.URL_ARTICLE_SHARE;
        final HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("id", String.valueOf(articleId));

        VolleyRequest.RequestPost(GoodShareActivity.this, url, "shareCheck", requestParams, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        Toast.makeText(GoodShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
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
