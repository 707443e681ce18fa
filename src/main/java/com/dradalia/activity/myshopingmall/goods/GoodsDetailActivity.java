/*
 * Shows one product's details and lets a merchant act on it. The product id comes from the
 * launching intent, and a POST carrying the logged-in session's credentials fetches the product.
 * The response fills an image pager, price texts, an HTML description and a parameter table. Three
 * tabs switch which of the description, the parameter panel and the comment list is visible.
 * Comments load in pages through pull-to-refresh, with pageIndex shared between the pull handlers
 * and the request callbacks. The bottom buttons open popups for the stock-up list or the shelf,
 * and a confirmed shelf action posts state 1 and closes the screen on success. mgoodsDetailInfo,
 * mproductsInfo and mProductId stay null or 0 until the detail response is parsed.
 */
package com.dradalia.activity.myshopingmall.goods;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.adapter.PageViewAdapter;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.CommentInfo;
import com.dradalia.entity.GoodsDetailInfo;
import com.dradalia.entity.ProductsInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.popupwindow.CheckGoodsNumPopupWindow;
import com.dradalia.popupwindow.PutupGoodsWindow;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.WebSet;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;
import com.dradalia.views.PageIndicatorView;
import com.dradalia.views.PullUpToLoadMore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView_goods_content;
    private ImageView add_action;
    private Button btn_addToStockUpList, btn_shelf_on, btn_StockUp;
    private LinearLayout line_backe_image, line_goods_detail, line_goods_parameters, line_parameters, line_goods_comment;
    private TextView headtitle, tv_goods_name, tv_advise_sale, tv_factory_price, tv_margin;
    private RelativeLayout headline;
    private ViewPager viewPager_goods_image;
    private PageIndicatorView pageIndicatorView;
    private TextView tv_batch_num, tv_art_no, tv_permit_num, tv_stander_no, tv_brand, tv_phone_no, tv_sheet_num, tv_save_way, tv_produce_time,
            tv_security_time, tv_net_wt, tv_spec, tv_package_type, tv_pakage_size, tv_craft, tv_class_no, tv_produce_area, tv_factory_area,
            tv_texture, tv_typ;
    private TextView tv_goods_detail, tv_goods_detail_line, tv_goods_parameters, tv_goods_parameters_line, goods_comment, goods_comment_line;
    /**
     * Picture URLs of the loaded product. They are assigned in setData, and initImage reads them,
     * so they must be non-null before initImage runs.
     */
    private List<String> urls;
    /**
     * Raw JSON text of the detail response's data field. Both mgoodsDetailInfo and mproductsInfo
     * are parsed from it.
     */
    private String mData = "";
    private GoodsDetailInfo mgoodsDetailInfo;
    private ProductsInfo mproductsInfo;
    /**
     * mGoodsId comes from the intent and defaults to 0, and it is the id sent in every request.
     * mProductId is the id returned by the server and is passed to the shelf popup.
     */
    private int mGoodsId = 0, mProductId = 0;

    private PullToRefreshListView list_comment;
    private List<CommentInfo> mCommentList = new ArrayList<CommentInfo>();
    private PowerfulAdapter<CommentInfo> mCommentAdapter;
    /**
     * pageIndex is the last comment page asked for. A pull-up increments it before sending, and
     * any empty, failed or unparsable reply decrements it again. For example, at 3 a pull-up sends
     * 4; if page 4 is empty the value returns to 3, so the next pull-up asks for 4 again.
     */
    private int pageSize = 20, pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        // Reads the goods id before loadGoodsDetail and loadComment put it into their requests.
        initData();

        // loadGoodsDetail only starts the request. Its callback calls setData, which writes to
        // views that initView assigns, so initView must have run before the response is handled.
        loadGoodsDetail();
        initView();
        setListener();
        // Must follow initView, because the comment callback uses mCommentAdapter and
        // list_comment, both set up in setCommentData.
        loadComment(pageIndex);
    }

    private void initView() {
        add_action = (ImageView) findViewById(R.id.add_action);
        add_action.setVisibility(View.VISIBLE);
        add_action.setImageResource(R.mipmap.shareimage);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        headtitle = (TextView) findViewById(R.id.headtitle);
        headline = (RelativeLayout) findViewById(R.id.headline);

        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_advise_sale = (TextView) findViewById(R.id.tv_advise_sale);
        tv_factory_price = (TextView) findViewById(R.id.tv_factory_price);
        tv_margin = (TextView) findViewById(R.id.tv_margin);
        viewPager_goods_image = (ViewPager) findViewById(R.id.viewPager_goods_image);
        pageIndicatorView = (PageIndicatorView) findViewById(R.id.pageIndicatorView);

        tv_batch_num = (TextView) findViewById(R.id.tv_batch_num);
        tv_art_no = (TextView) findViewById(R.id.tv_art_no);
        tv_permit_num = (TextView) findViewById(R.id.tv_permit_num);
        tv_stander_no = (TextView) findViewById(R.id.tv_stander_no);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        tv_phone_no = (TextView) findViewById(R.id.tv_phone_no);
        tv_sheet_num = (TextView) findViewById(R.id.tv_sheet_num);
        tv_save_way = (TextView) findViewById(R.id.tv_save_way);
        tv_produce_time = (TextView) findViewById(R.id.tv_produce_time);
        tv_security_time = (TextView) findViewById(R.id.tv_security_time);
        tv_net_wt = (TextView) findViewById(R.id.tv_net_wt);
        tv_spec = (TextView) findViewById(R.id.tv_spec);
        tv_package_type = (TextView) findViewById(R.id.tv_package_type);
        tv_pakage_size = (TextView) findViewById(R.id.tv_pakage_size);
        tv_craft = (TextView) findViewById(R.id.tv_craft);
        tv_class_no = (TextView) findViewById(R.id.tv_class_no);
        tv_produce_area = (TextView) findViewById(R.id.tv_produce_area);
        tv_factory_area = (TextView) findViewById(R.id.tv_factory_area);
        tv_texture = (TextView) findViewById(R.id.tv_texture);
        tv_typ = (TextView) findViewById(R.id.tv_typ);

        webView_goods_content = (WebView) findViewById(R.id.webView_goods_content);
        // The returned settings object is not kept or changed.
        webView_goods_content.getSettings();


        btn_addToStockUpList = (Button) findViewById(R.id.btn_addToStockUpList);
        btn_shelf_on = (Button) findViewById(R.id.btn_shelf_on);
        btn_StockUp = (Button) findViewById(R.id.btn_StockUp);

        tv_goods_detail = (TextView) findViewById(R.id.tv_goods_detail);
        tv_goods_detail.setSelected(true);
        tv_goods_detail_line = (TextView) findViewById(R.id.tv_goods_detail_line);
        line_goods_detail = (LinearLayout) findViewById(R.id.line_goods_detail);
        tv_goods_parameters = (TextView) findViewById(R.id.tv_goods_parameters);
        tv_goods_parameters_line = (TextView) findViewById(R.id.tv_goods_parameters_line);
        line_goods_parameters = (LinearLayout) findViewById(R.id.line_goods_parameters);
        line_parameters = (LinearLayout) findViewById(R.id.line_parameters);
        goods_comment = (TextView) findViewById(R.id.goods_comment);
        goods_comment_line = (TextView) findViewById(R.id.goods_comment_line);
        line_goods_comment = (LinearLayout) findViewById(R.id.line_goods_comment);
        list_comment = (PullToRefreshListView) findViewById(R.id.list_comment);
        // Hidden here, not in the layout: there the library would hide its inner list for good.
        list_comment.setVisibility(View.GONE);

        // Binds the comment adapter to mCommentList and installs the pull-down and pull-up
        // handlers before the first loadComment call in onCreate.
        setCommentData();




    }


    private void initData() {

        // If the extra is missing, the id 0 is sent to the server as productId.
        mGoodsId = getIntent().getIntExtra("goodsId", 0);

    // The scroll container's button jumps back to the top of the page.
    final PullUpToLoadMore ptlm = (PullUpToLoadMore) findViewById(R.id.ptlm);
    findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 点击后回到顶部
            ptlm.scrollToTop();
        }
    });
    }

    /**
     * 初始化图片内容
     *
     * @return
     */
    private List<ImageView> initImage() {
        List<ImageView> views = new ArrayList<ImageView>();
        // Creates one empty ImageView per URL, so views and urls line up index for index when both
        // go to PageViewAdapter.
        for (int i = 0; i < urls.size(); i++) {
            views.add(creatPageView());
        }
        return views;
    }

    /**
     * 实例化View
     *
     * @return
     */
    private ImageView creatPageView() {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    /**
     * 填充数据
     */
    private void setData() {
        headtitle.setText("商品详情");
        urls = mgoodsDetailInfo.getPicList();
        // Shows a count of 0 when the product has no picture list. In that case no adapter is
        // attached to the pager.
        pageIndicatorView.setCount(urls != null ? urls.size() : 0);
        if (urls != null && urls.size() > 0) {
            PageViewAdapter pageViewAdapter = new PageViewAdapter(initImage(), urls, this);
            viewPager_goods_image.setAdapter(pageViewAdapter);
        }

        // The label and the name are joined with no separator.
        tv_goods_name.setText("商品名称" + mgoodsDetailInfo.getName());
        // The three prices are shown exactly as the server returns them, each prefixed with the
        // currency sign.
        tv_advise_sale.setText("￥" + mgoodsDetailInfo.getSalePrice());
        tv_factory_price.setText("￥" + mgoodsDetailInfo.getPrice());
        tv_margin.setText("￥" + mgoodsDetailInfo.getCommissionAmount());

        // The encoding argument makes the WebView decode the HTML as UTF-8.
        webView_goods_content.loadDataWithBaseURL(null, WebSet.getHtmlContent(mgoodsDetailInfo.getContent()), "text/html", "UTF-8", null);

        // The parameter table is filled field by field from the same parsed object. Each getter's
        // value goes straight into its TextView.
        tv_art_no.setText(mgoodsDetailInfo.getArtNum());
        tv_batch_num.setText(mgoodsDetailInfo.getBatchNum());
        tv_permit_num.setText(mgoodsDetailInfo.getPcNum());
        tv_stander_no.setText(mgoodsDetailInfo.getPsNum());
        tv_brand.setText(mgoodsDetailInfo.getBrand());
        tv_phone_no.setText(mgoodsDetailInfo.getFactoryPhone());
        tv_sheet_num.setText(mgoodsDetailInfo.getIngredients());
        tv_save_way.setText(mgoodsDetailInfo.getSaveMethod());
        tv_produce_time.setText(mgoodsDetailInfo.getProductionTime());
        tv_security_time.setText(mgoodsDetailInfo.getExpiryTime());
        tv_net_wt.setText(mgoodsDetailInfo.getWt());
        tv_spec.setText(mgoodsDetailInfo.getSpec());
        tv_package_type.setText(mgoodsDetailInfo.getPackagingType());
        tv_pakage_size.setText(mgoodsDetailInfo.getPackagingSize());
        tv_craft.setText(mgoodsDetailInfo.getFabricationProcess());
        tv_class_no.setText(mgoodsDetailInfo.getLevel());
        tv_produce_area.setText(mgoodsDetailInfo.getProducingArea());
        tv_factory_area.setText(mgoodsDetailInfo.getFactoryAddress());
        tv_texture.setText(mgoodsDetailInfo.getTextures());
        tv_typ.setText(mgoodsDetailInfo.getShape());
    }

    /**
     * 评论数据
     */
    private void setCommentData() {

        // The adapter holds the same list instance that loadComment appends to, so
        // notifyDataSetChanged is enough to show new rows.
        mCommentAdapter = new PowerfulAdapter<CommentInfo>(getApplicationContext(), mCommentList, R.layout.list_comment_item) {
            @Override
            public void convert(ViewHolder holder, CommentInfo commentInfo) {
                ImageView userlogo = (ImageView) holder.getConvertView().findViewById(R.id.image_user_logo);
                // Rows without an avatar URL show the bundled placeholder image.
                if (commentInfo.getPic() != null) {
                    ImageUtil.setImage(userlogo, commentInfo.getPic());
                } else {
                    userlogo.setImageResource(R.mipmap.basephotos);
                }
                if (commentInfo.getUserNickName() != null) {
                    holder.setTextToTextView(R.id.tv_user_name, commentInfo.getUserNickName());
                }
                holder.setTextToTextView(R.id.tv_comment_content, commentInfo.getContent());
                holder.setTextToTextView(R.id.tv_comment_time, commentInfo.getCreatetime());

                ImageView commentimage1 = (ImageView) holder.getConvertView().findViewById(R.id.image_comment1);
                ImageView commentimage2 = (ImageView) holder.getConvertView().findViewById(R.id.image_comment2);
                ImageView commentimage3 = (ImageView) holder.getConvertView().findViewById(R.id.image_comment3);

                List<ImageView> imageViews = new ArrayList<ImageView>();
                imageViews.add(commentimage1);
                imageViews.add(commentimage2);
                imageViews.add(commentimage3);
                // Clears all three picture slots first. A row whose comment has fewer pictures
                // than the row last showed then keeps no stale images.
                for (ImageView slot : imageViews) {
                    slot.setImageDrawable(null);
                }


                // Shows at most three pictures. With 5 URLs, min(5, 3) = 3 and only the first
                // three load; with 2, slots 0 and 1 load and the third stays empty.
                if (commentInfo.getPicList() != null && commentInfo.getPicList().size() > 0)
                    for (int i = 0; i < Math.min(commentInfo.getPicList().size(), imageViews.size()); i++) {

                        ImageUtil.setImage(imageViews.get(i), commentInfo.getPicList().get(i));
                    }

            }

            // No per-row listeners are attached.
            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {

            }
        };
        list_comment.setAdapter(mCommentAdapter);
        // OnRefreshListener2 gives separate callbacks for pulling down from the top and pulling up
        // at the bottom.
        list_comment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts at page 1. The list is emptied and redrawn before the
                // reload, so old rows vanish at once instead of waiting for the response.
                pageIndex = 1;
                mCommentList.clear();
                mCommentAdapter.notifyDataSetChanged();
                loadComment(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pre-increment makes the new page number both the one sent and the one
                // stored.
                loadComment(++pageIndex);
            }
        });
    }

    /**
     * All eight views share this activity as their listener, and onClick tells them apart by view
     * id.
     */
    private void setListener() {
        line_backe_image.setOnClickListener(this);
        btn_addToStockUpList.setOnClickListener(this);
        btn_shelf_on.setOnClickListener(this);
        btn_StockUp.setOnClickListener(this);
        add_action.setOnClickListener(this);
        line_goods_detail.setOnClickListener(this);
        line_goods_parameters.setOnClickListener(this);
        line_goods_comment.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();

                break;
            case R.id.add_action:
                // The share link uses the intent's goods id. Sharing itself only happens after the
                // detail has loaded, because title and image come from it.
                String url = UrlConstant.SHARE_GOODS_DETAIL + "?id=" + mGoodsId;
                if (mgoodsDetailInfo != null)
                    showShare(url, mgoodsDetailInfo.getName(), mgoodsDetailInfo.getThumbnailStr(), mgoodsDetailInfo.getName());
                break;
            // Each tab case selects its own label, shows its underline and hides the other two.
            // After any tab click exactly one of the WebView, the parameter panel and the comment
            // list is visible.
            case R.id.line_goods_detail:

                tv_goods_detail.setSelected(true);
                tv_goods_detail_line.setVisibility(View.VISIBLE);

                webView_goods_content.setVisibility(View.VISIBLE);
                list_comment.setVisibility(View.GONE);

                tv_goods_parameters.setSelected(false);
                tv_goods_parameters_line.setVisibility(View.INVISIBLE);
                line_parameters.setVisibility(View.GONE);

                goods_comment.setSelected(false);
                goods_comment_line.setVisibility(View.INVISIBLE);
                break;
            case R.id.line_goods_parameters:

                tv_goods_detail.setSelected(false);
                tv_goods_detail_line.setVisibility(View.INVISIBLE);

                webView_goods_content.setVisibility(View.GONE);

                tv_goods_parameters.setSelected(true);
                tv_goods_parameters_line.setVisibility(View.VISIBLE);
                line_parameters.setVisibility(View.VISIBLE);
                list_comment.setVisibility(View.GONE);

                goods_comment.setSelected(false);
                goods_comment_line.setVisibility(View.INVISIBLE);

                break;
            case R.id.line_goods_comment:
                tv_goods_detail.setSelected(false);
                tv_goods_detail_line.setVisibility(View.INVISIBLE);

                webView_goods_content.setVisibility(View.GONE);

                tv_goods_parameters.setSelected(false);
                tv_goods_parameters_line.setVisibility(View.INVISIBLE);
                line_parameters.setVisibility(View.GONE);

                goods_comment.setSelected(true);
                goods_comment_line.setVisibility(View.VISIBLE);
                list_comment.setVisibility(View.VISIBLE);
                break;
            // mproductsInfo is passed as it stands. It stays null until the detail response has
            // been parsed.
            case R.id.btn_addToStockUpList:
                //加入进货单
                new CheckGoodsNumPopupWindow(getApplicationContext(), v, mproductsInfo).showAtLocation(v, Gravity.BOTTOM, 0, 0);

                break;
            // mProductId is 0 until the detail loads. The confirm callback sends
            // mgoodsDetailInfo's id, not this value.
            case R.id.btn_shelf_on:
                //上架商品
                showPutupCheckwindow(v, mProductId);

                break;

            case R.id.btn_StockUp:
                // Opens the same popup as the add-to-list button, differing only by the extra true
                // argument.
                new CheckGoodsNumPopupWindow(getApplicationContext(), v, mproductsInfo, true).showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    /**
     * 加载商品详情
     */
    private void loadGoodsDetail() {

        // Nothing is requested, and no message is shown, when no user is logged in.
        String url = UrlConstant.URL_PRODUCT_DETAIL;
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            // Every request in this class sends the same four session fields, plus the fields
            // specific to its call.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("productId", String.valueOf(mGoodsId));

            VolleyRequest.RequestPost(this, url, "goodsDetail", map, new VolleyInterface() {

                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optBoolean yields false when the success key is missing, so such a reply
                        // takes the error branch. There optString yields an empty toast text if
                        // info is also missing.
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {

                            mData = jsonObject.optString("data");

                            Gson gson = new GsonBuilder().serializeNulls().create();
                            // Gson returns null for an empty string, so a reply without a data
                            // field skips the block below.
                            mgoodsDetailInfo = gson.fromJson(mData, GoodsDetailInfo.class);
                            if (mgoodsDetailInfo != null) {
                                // Views are filled before mProductId and mproductsInfo are set.
                                // Both of those are used only by later button clicks.
                                setData();
                                mProductId = mgoodsDetailInfo.getId();

                                // The same data JSON is parsed a second time as ProductsInfo. Its
                                // factory quantity is then copied from the detail object's
                                // quantity.
                                mproductsInfo = gson.fromJson(mData, ProductsInfo.class);
                                mproductsInfo.setFactoryQuantity(mgoodsDetailInfo.getQuantity());
                            }
                            Log.d("+++", "onMySuccess: " + mData);
                        } else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(GoodsDetailActivity.this, info, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onMyError(VolleyError error) {
                    // Any Volley failure shows the same fixed toast, whatever the error.
                    Toast.makeText(GoodsDetailActivity.this, "interNetError", Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    /**
     * The comment argument, which the share button fills with the thumbnail URL, is used both as
     * the share image URL and as the share comment. The url argument serves as title link, text,
     * link and site link.
     */
    private void showShare(String url, String title, String comment, String shareText) {

        OnekeyShare oks = new OnekeyShare();
//关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        // titleUrl跳转链接
        oks.setTitleUrl(url);
        oks.setImageUrl(comment);
        // text是分享文本
        oks.setText(url);
        oks.setUrl(url);
        oks.setComment(comment);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);

// 启动分享GUI
        oks.show(this);
    }

    /**
     * 上架商品提示窗口
     */
    private void showPutupCheckwindow(View v, int index) {
        // Holds the prompt text followed by the confirm and cancel button labels handed to the
        // popup.
        String[] args = new String[]{"是否确认上架该商品", "确定", "取消"};
        new PutupGoodsWindow(GoodsDetailActivity.this, v, index, new PutupGoodsWindow.ResultListener() {
            @Override
            public void onchecked(int id, View v) {

                // The callback ignores its id argument and sends the loaded product's id with
                // state 1. If the detail never loaded, confirming does nothing.
                if (mgoodsDetailInfo != null)
                    operationProducts(String.valueOf(mgoodsDetailInfo.getId()), 1);

            }
        }, args).showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 上架/下架商品操作
     */
    private void operationProducts(String productsIds, final int state) {
        // As with the other requests, nothing is sent without a logged-in user.
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            String url = UrlConstant.URL_OPERATION_PRODUCTS;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("state", String.valueOf(state));//1:上架 0：下架
            // productIds takes a comma-free single id here, passed as a string.
            map.put("productIds", productsIds);

            VolleyRequest.RequestPost(this, url, "operationProducts", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean isOk = jsonObject.optBoolean("success");

                        if (isOk) {
                            // Only state 1 closes the activity after success. State 0 only shows a
                            // toast, and any other state does nothing.
                            switch (state) {
                                case 0:
                                    Toast.makeText(GoodsDetailActivity.this, "商品下架成功", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:
                                    Toast.makeText(GoodsDetailActivity.this, "商品上架成功", Toast.LENGTH_SHORT).show();
                                    GoodsDetailActivity.this.finish();
                                    break;
                            }
                        } else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(GoodsDetailActivity.this, info, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // A network failure leaves the product's state as it was and only shows a
                    // toast.
                    Toast.makeText(GoodsDetailActivity.this, "networkError", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 加载商品评论
     */
    private void loadComment(final int startIndex) {
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (userInfo == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        String url = UrlConstant.URL_LIST_PRODUCT_COMMENT;
        map.put("merchantUserId", String.valueOf(userInfo.getId()));
        map.put("sysToken", userInfo.getSysToken());
        map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
        map.put("userType", String.valueOf(userInfo.getIsService()));
        map.put("startIndex", String.valueOf(startIndex));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("productId", String.valueOf(mGoodsId));

        // Uses the application context instead of the activity, unlike the detail and shelf
        // requests.
        VolleyRequest.RequestPost(getApplicationContext(), url, "goodsComment", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {

                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // getJSONObject and getJSONArray throw if data or list is missing. That
                        // lands in the catch block, which rolls pageIndex back.
                        List<Map<String, Object>> list = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                        if (!list.isEmpty()) {

                            for (Map<String, Object> map : list) {

                                // Each raw map is serialized back to JSON and parsed into a
                                // CommentInfo, because the list was first read as untyped maps.
                                CommentInfo commentinfo = gson.fromJson(gson.toJson(map), CommentInfo.class);
                                // Skips an entry that CommentInfo.equals finds in the list
                                // already, so overlapping pages don't add it twice.
                                if (!mCommentList.contains(commentinfo))
                                    mCommentList.add(commentinfo);

                            }

                            mCommentAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getApplicationContext(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                            // An empty page means there is nothing further, so the page number is
                            // rolled back to the last page that returned rows.
                            pageIndex--;
                        }
                    } else {
                        String info = jsonObject.optString("info");
                        if (info != null)
                            Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
                        // Rolls back on a server-reported failure too. If the very first load
                        // fails, pageIndex becomes 0, and the next pull-up asks for page 1 again.
                        pageIndex--;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    pageIndex--;
                }
                // Reached on every path after the reply arrives, including errors and parse
                // exceptions, so the pull indicator always stops once a response is handled.
                list_comment.onRefreshComplete();

            }


            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(GoodsDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                // Same rollback and indicator reset as the failure paths of onMySuccess, so a
                // retry asks for the same page again.
                pageIndex--;
                list_comment.onRefreshComplete();
            }
        });

    }
}
