/*
 * Shows a shop's product list in a pull-to-refresh view and lets the merchant search, sort,
 * select, recommend, take off sale, delete and share products. Each request is built from the
 * login user read in loadData, which also stores it in userInfo for deleteProducts,
 * operationProducts and recommendProducts. All responses feed the shared mDataList, which backs
 * the adapter, together with pageIndex. A full reload always runs in the same order: clear
 * mDataList, notify the adapter, reset pageIndex to 1, call loadData; paging instead increments
 * pageIndex, and loadData steps it back on failure. Search text, sortNumber and sortType are kept
 * in fields so that every later page request repeats them.
 */
package com.dradalia.fragments.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dradalia.entity.ProductsInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.popupwindow.ChosePhotoPopupWindow;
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

public class GoodsFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    //控件
    private LinearLayout addtime;//时间排序
    private LinearLayout totalsale;//销量排序
    private LinearLayout retailprice;//零售排序
    private PullToRefreshListView goodslist;
    private EditText searchcontent;//搜索框
    private ImageView search_button;//搜索确定按钮
    private TextView allcheck;//全选按钮
    private TextView cancelrecom;//店长推荐按钮
    private TextView off;
    private TextView cancel_goods;//删除按钮
    private TextView checkall;
    private ImageView image_addtime_sort;//时间排序图标
    private ImageView moreImage;//更多
    //排序图标
    private ImageView image_sales_sort;
    private ImageView image_price_sort;
    //分页 页数
    private int pageIndex = 1;
    /**
     * Sent unchanged as pageSize with every list request.
     */
    private int pageSize = 20;
    //排序方式
    private int sortType = 0;
    /**
     * Sort field sent to the server: 0 for the add-time header, 1 for total sales and 2 for retail
     * price, matching whichever header icon is selected.
     */
    private int sortNumber = 0;
    /**
     * Only ever holds its initial 0 here and is sent as listType with every list request.
     */
    private int listType = 0;
    //接收参数的变量
    private String mParam1;
    private String mParam2;
    //检索的商品名称
    private String mProductName = "";
    private boolean mIsRefreshPhoto = true;
    /**
     * Popup choices whose index is the result handed back: 0 and 1 are passed on as recommendType
     * (shop manager recommendation and hot-sales ranking), and the last entry cancels, so callers
     * act only on results below 2.
     */
    private String[] mTextList = new String[] {"店长推荐", "热销排行", "取消"};
    /**
     * Backing list shared with the adapter; every change to it is followed by notifyDataSetChanged
     * so the rows match it.
     */
    private List<ProductsInfo> mDataList = new ArrayList<>();
    //适配器
    private PowerfulAdapter<ProductsInfo> adapter;
    /**
     * Refreshed on every loadData call; the delete, shelf and recommend requests send nothing
     * while it is null.
     */
    private UserInfo userInfo;
    private PowerfulAdapter.PowerfulListener mPowerfulListener;
    /**
     * Id of the row last clicked in the list, set before the click is dispatched so each per-row
     * action targets that row.
     */
    private int mProductId;//商品ID

    /** Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GoodsFragment.
     */
    public static GoodsFragment newInstance(String param1, String param2) {
        GoodsFragment fragment = new GoodsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor, so arguments
     * travel in the Bundle set by newInstance instead of constructor parameters.
     */
    public GoodsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this check, a fragment created without newInstance has null arguments and would
        // fail here.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_goods, container, false);

        // Besides starting the first page request, this call reads the login user into userInfo,
        // which every later action on the list needs.
        loadData(pageIndex);//加载数据

        // initView must run before setdata and setListener, which use the views it looks up.
        initView(view);//初始化控件

        setdata();//填入数据 和设置数据适配器

        setListener();//设置监听

        return view;
    }

    private void initView(View view) {
        addtime = (LinearLayout) view.findViewById(R.id.addtime);
        totalsale = (LinearLayout) view.findViewById(R.id.totalsale);
        retailprice = (LinearLayout) view.findViewById(R.id.retailprice);
        goodslist = (PullToRefreshListView) view.findViewById(R.id.goodslist);
        searchcontent = (EditText) view.findViewById(R.id.searchcontent);
        search_button = (ImageView) view.findViewById(R.id.search_button);
        allcheck = (TextView) view.findViewById(R.id.checkall);
        cancelrecom = (TextView) view.findViewById(R.id.cancelrecom);
        off = (TextView) view.findViewById(R.id.off);
        cancel_goods = (TextView) view.findViewById(R.id.cancel_goods);
        checkall = (TextView) view.findViewById(R.id.checkall);
        moreImage = (ImageView) view.findViewById(R.id.moreImage);
        moreImage.setVisibility(View.VISIBLE);
        image_addtime_sort = (ImageView) view.findViewById(R.id.image_addtime_sort);
        image_sales_sort = (ImageView) view.findViewById(R.id.image_sales_sort);
        image_price_sort = (ImageView) view.findViewById(R.id.image_price_sort);

        // Matches the default sortNumber of 0, so the highlighted header agrees with the first
        // request's sort field.
        image_addtime_sort.setSelected(true);//初始化选中时间排序
        image_sales_sort.setSelected(false);
        image_price_sort.setSelected(false);
    }

    private void setdata() {
        // Prices are shown with at most two decimals and trailing zeros dropped, e.g. 3.14159
        // becomes "3.14" and 10.0 becomes "10".
        final NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        //初始化适配器
        final int[] ids = new int[] {
                R.id.goodsName, R.id.goodsFactory, R.id.factoryPrice, R.id.retailprice,
                R.id.stock, R.id.hasSaled, R.id.totalsaleNo, R.id.lastsaleTime,
                R.id.goodsImage, R.id.checkimage, R.id.recommend_line, R.id.off_line,
                R.id.share_line, R.id.iv_icon_recommend, R.id.iv_icon_hot};
        // Binds one ProductsInfo per row of goodslist_item; every view id in ids is wired to the
        // adapter's click listener, and those clicks are handled by mPowerfulListener by view id.
        adapter = new PowerfulAdapter<ProductsInfo>(getActivity(), mDataList,
                R.layout.goodslist_item) {
            @Override
            public void convert(ViewHolder holder, ProductsInfo productsInfo) {
                holder.setTextToTextView(R.id.goodsName, productsInfo.getName());
                holder.setTextToTextView(R.id.goodsFactory, productsInfo.getFactoryName());
                // Factory and sale prices go through nf, so both use the two-decimal format above.
                holder.setTextToTextView(R.id.factoryPrice, "出厂价:" + nf.format(productsInfo.getPrice()));
                holder.setTextToTextView(R.id.tv_retailprice, String.valueOf(nf.format(productsInfo.getSalePrice())));
                holder.setTextToTextView(R.id.stock, "库存:" + productsInfo.getMerchantQuantity());
                holder.setTextToTextView(R.id.hasSaled, "已售:" + productsInfo.getMerchantSaleCount());
                holder.setTextToTextView(R.id.totalsaleNo, "总销量:" + productsInfo.getSales());
                holder.setTextToTextView(R.id.lastsaleTime, productsInfo.getMerchantAddTime());
                // The checkbox state is taken from the model, so a reused row shows the selection
                // of the product it is bound to, not of an earlier one.
                holder.setViewSelectStatus(R.id.checkimage, productsInfo.getIsSelected());

                //显示“推荐”“热销”图标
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

                // The thumbnail address and the image view are handed to ImageUtil, which both
                // loads the picture and attaches its click handling.
                String imgUrl = productsInfo.getThumbnailStr();
                final ImageView imageView = (ImageView) holder.getView(R.id.goodsImage);
                ImageUtil.setImageAndClickEvent(imageView,  imgUrl, getActivity());
            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {
                // The same listener is attached to all views in ids, so one handler tells them
                // apart only by view id.
                for (int i = 0; i < ids.length; i++) {
                    holder.setListenerToView(ids[i], listener);
                }
            }
        };

        // Handles clicks on the row views; position indexes mDataList directly, so it assumes the
        // list has not changed since the row was bound.
        mPowerfulListener = new PowerfulAdapter.PowerfulListener() {

            @Override
            public void onClick(View v, int position) {
                // mProductId is set before the switch so each branch below, including the popup
                // callback that runs later, uses this row's id.
                if (mDataList.get(position) != null) {
                    mProductId = mDataList.get(position).getId();
                }

                final String url;
                switch (v.getId()) {
                    case R.id.checkimage:

                        // The new state is written back to the model so the selection survives
                        // rebinding and is seen by the batch actions in onClick.
                        v.setSelected(!v.isSelected());
                        mDataList.get(position).setIsSelected(v.isSelected());
                        break;
                    case R.id.goodsImage://图片
                        Intent intent = new Intent(getActivity(), GoodsDetail2Activity.class);
                        intent.putExtra("goodsId", mProductId);
                        startActivity(intent);
                        break;

                    case R.id.recommend_line://店长推荐和热销设置
                        // Recommends only this row's product; result 0 asks for a shop manager
                        // recommendation and 1 for the hot-sales ranking, both with isRecommend 1,
                        // while 2 (cancel) does nothing.
                        new ChosePhotoPopupWindow(getActivity(), new ChosePhotoPopupWindow.ResultListener() {
                            @Override
                            public void onResultChanged(int result) {
                                if (result < 2) {
                                    recommendProducts(String.valueOf(mProductId), result, 1);
                                }
                            }
                        }, v, mTextList);
                        // The icon and label inside the clicked area flip their selected state on
                        // every click, independently of whether the request later succeeds.
                        TextView hint = (TextView) v.findViewById(R.id.recommend_text);
                        ImageView recImg = (ImageView) v.findViewById(R.id.recommend_Image);
                        recImg.setSelected(!recImg.isSelected());
                        hint.setSelected(!hint.isSelected());
                        break;
                    case R.id.off_line://下架
                        // State 0 means taking the product off sale; on success operationProducts
                        // reloads the list from page 1.
                        operationProducts(String.valueOf(mProductId), 0);
                        TextView tv_off = (TextView) v.findViewById(R.id.putoffsale_text);
                        ImageView img_off = (ImageView) v.findViewById(R.id.putoff_sale_Image);
                        img_off.setSelected(!img_off.isSelected());
                        tv_off.setSelected(!tv_off.isSelected());
                        break;
                    case R.id.share_line://分享
                        // The share link is the product page address with the product id as the id
                        // query parameter, e.g. id 42 gives SHARE_GOODS_DETAIL + "?id=42".
                        url = UrlConstant.SHARE_GOODS_DETAIL+ "?id="+ mDataList.get(position).getId();
                        showShare(url, mDataList.get(position).getName(),
                                mDataList.get(position).getThumbnailStr(),
                                mDataList.get(position).getName());
                        TextView tv_share = (TextView) v.findViewById(R.id.share_text);
                        ImageView img_share = (ImageView) v.findViewById(R.id.share_Image);
                        tv_share.setSelected(!tv_share.isSelected());
                        img_share.setSelected(!img_share.isSelected());
                        break;
                }
            }
        };

        // The listener must be set before the first rows are bound so their clicks reach it.
        adapter.setPowerfulListener(mPowerfulListener);

        goodslist.setAdapter(adapter);

        goodslist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 and empties the list first, because loadData
                // skips products already present and would otherwise keep the old rows.
                pageIndex = 1;
                mDataList.clear();
                adapter.notifyDataSetChanged();
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page; if that page is empty or fails, loadData
                // subtracts one again so the next pull retries the same page number.
                pageIndex++;
                loadData(pageIndex);
            }
        });

    }

    private void setListener() {
        // allcheck and checkall are looked up with the same view id, so both registrations target
        // the same view.
        search_button.setOnClickListener(this);
        allcheck.setOnClickListener(this);
        cancelrecom.setOnClickListener(this);
        off.setOnClickListener(this);
        cancel_goods.setOnClickListener(this);
        addtime.setOnClickListener(this);
        totalsale.setOnClickListener(this);
        retailprice.setOnClickListener(this);
        checkall.setOnClickListener(this);
        moreImage.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_button:
                // mProductName is replaced before the emptiness test, so an empty search shows the
                // hint but also drops the filter for later page loads.
                mProductName = searchcontent.getText().toString().trim();
                if (TextUtils.isEmpty(mProductName)) {
                    Toast.makeText(getActivity(), "请输入商品名称", Toast.LENGTH_SHORT).show();
                } else {
                    // Clearing before reloading is needed because loadData only appends products
                    // not already in mDataList.
                    mDataList.clear();//清空数据
                    adapter.notifyDataSetChanged();//刷新列表
                    pageIndex=1;
                    loadData(pageIndex);//重新加载数据
                }
                break;

            case R.id.checkall://全选或者全不选
                mIsRefreshPhoto = false;
                // The toggle's selected state is the new select-all value, and its label then
                // names the opposite action: "全不选" while everything is selected, "全选" otherwise.
                v.setSelected(!v.isSelected());
                boolean isSelected = v.isSelected();
                ((TextView)v).setText(!isSelected ? "全选" : "全不选");

                // Only products already loaded are marked; rows from pages loaded later keep their
                // own selection value.
                if (mDataList != null) {
                    for (ProductsInfo productsInfo : mDataList) {
                        productsInfo.setIsSelected(isSelected);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;

            case R.id.cancelrecom://店长推荐功能
                String recomndIds = "";//待拼接的ID字段

                if (mDataList != null) {
                    for (ProductsInfo productsInfo : mDataList) {//循环获取
                        if (productsInfo.getIsSelected()) {
                            // Ids are joined with a trailing comma, e.g. selected ids 3 and 7 give
                            // "3,7,", which the next step trims to "3,7".
                            recomndIds += (productsInfo.getId() + ",");//拼接商品ID
                        }
                    }
                }

                if (recomndIds.length() > 0) {//说明用户选中了商品
                    // Runs only when at least one product was selected, so the string is never
                    // empty when the last character is removed.
                    recomndIds = recomndIds.substring(0, recomndIds.length() - 1);//去掉最后的,号
                    final String productIds = recomndIds;//final类型只可赋值一次

                    // The result is an index into mTextList; anything below mTextList.length - 1
                    // (that is, 0 or 1) sends the selected ids with isRecommend 1, and the last
                    // entry, cancel, sends nothing.
                    new ChosePhotoPopupWindow(getActivity(), new ChosePhotoPopupWindow.ResultListener() {
                        @Override
                        public void onResultChanged(int result) {
                            //最后一项为“取消”
                            if (productIds != null && result < mTextList.length - 1) {
                                recommendProducts(productIds, result, 1);
                            }
                        }
                    }, v, mTextList);
                } else {//说明用户没有选中商品
                    Toast.makeText(getActivity(), "请先选择商品", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.off://下架
                // Same comma-joined id list as the recommendation branch; on success
                // operationProducts reloads from page 1.
                String offIds = "";
                if (mDataList != null) {
                    for (ProductsInfo productsInfo : mDataList) {
                        if (productsInfo.getIsSelected()) {
                            offIds += (productsInfo.getId() + ",");
                        }
                    }
                }

                if (offIds.length() > 0) {
                    offIds = offIds.substring(0, offIds.length() - 1);
                    operationProducts(offIds, 0);
                } else {
                    Toast.makeText(getActivity(), "请先选择商品", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.cancel_goods:
                // Selected ids are joined the same way and passed to deleteProducts, which reloads
                // from page 1 after a successful delete.
                String cancelIds = "";

                if (mDataList != null) {
                    for (ProductsInfo productsInfo : mDataList) {
                        if (productsInfo.getIsSelected()) {
                            cancelIds += (productsInfo.getId() + ",");
                        }
                    }
                }
                if (cancelIds.length() > 0) {
                    cancelIds = cancelIds.substring(0, cancelIds.length() - 1);
                    deleteProducts(cancelIds);
                } else {
                    Toast.makeText(getActivity(), "请先选择商品", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.retailprice:
                // Picks the price field, moves the highlight to the price icon, then flips
                // sortType and reloads from page 1.
                sortNumber = 2;

                image_addtime_sort.setSelected(false);
                image_sales_sort.setSelected(false);
                image_price_sort.setSelected(true);

                // sortType only ever holds 0 or 1, so exactly one case runs; both cases clear the
                // list and reload, differing only in the new sortType.
                switch (sortType) {
                    case 0:
                        sortType = 1;
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                        pageIndex=1;
                        loadData(pageIndex);
                        break;

                    case 1:
                        sortType = 0;
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                        pageIndex=1;
                        loadData( pageIndex);
                        break;
                }
                break;
            case R.id.moreImage://点击了图片新页面
                // Opens the product types screen with no extras; the list here is not reloaded on
                // return.
                Intent intent = new Intent(getActivity(), GoosTypesActivity.class);
                startActivity(intent);
                break;

            case R.id.addtime:
                // Time sort: same steps as the price header, with sortNumber 0 and the time icon
                // highlighted.
                sortNumber = 0;

                image_addtime_sort.setSelected(true);
                image_sales_sort.setSelected(false);
                image_price_sort.setSelected(false);

                switch (sortType) {
                    case 0:
                        sortType = 1;
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                        pageIndex=1;
                        loadData(pageIndex);
                        break;

                    case 1:
                        sortType = 0;
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                        pageIndex=1;
                        loadData(pageIndex);
                        break;
                }
                break;

            case R.id.totalsale:
                // Sales sort: same steps as the price header, with sortNumber 1 and the sales icon
                // highlighted.
                sortNumber = 1;

                image_addtime_sort.setSelected(false);
                image_sales_sort.setSelected(true);
                image_price_sort.setSelected(false);

                switch (sortType) {
                    case 0:
                        sortType = 1;
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                        pageIndex=1;
                        loadData(pageIndex);
                        break;

                    case 1:
                        sortType = 0;
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                        pageIndex=1;
                        loadData(pageIndex);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 分享
     * @param url
     * @param title
     * @param comment
     * @param shareText
     */
    private void showShare(String url, String title, String comment, String shareText) {
        // Builds and opens the share panel; the comment argument carries the thumbnail address, so
        // it is used both as the image URL and as the share comment, while the share text is the
        // link itself.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // imageUrl是图片的网络路径
        oks.setImageUrl(comment);
        // text是分享文本
        oks.setText(url);
        // The same link is used as title link, text, content URL and site URL, and the site name
        // comes from the app_name string.
        oks.setUrl(url);
        // comment是我对这条分享的评论
        oks.setComment(comment);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);

        // 启动分享GUI
        oks.show(getActivity());
    }

    //删除商品
    private void deleteProducts(String productsIds) {
        // Without a login user nothing is sent and the user sees no message.
        if (userInfo != null) {
            String url = UrlConstant.URL_DELETE_PRODUCTS;

            // Every request in this class sends the same four identity fields from userInfo,
            // followed by its own parameters.
            HashMap<String, String> map = new HashMap<String,String>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("productIds", productsIds);
            VolleyRequest.RequestPost(getActivity(), url, "deleteProducts", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        // A successful delete reloads page 1 instead of removing rows locally, so
                        // the list shows exactly what the server returns after the delete.
                        if (state) {//删除成功后重新加载数据
                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                            mDataList.clear();//在重新获取数据之前先清空数据
                            adapter.notifyDataSetChanged();
                            pageIndex = 1;//将页面始终置为1
                            loadData(pageIndex);//重新获取

                        } else {
                            // When success is false the server's info text is shown as is.
                            Toast.makeText(getActivity(), jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // Responses can arrive after the fragment has left its activity; getActivity()
                    // is then null and the Toast and list updates are skipped.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "networkError", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //上下架, 0：下架，1：上架
    private void operationProducts(String productsIds, final int state) {

        // state is sent as given: 0 takes products off sale and 1 puts them on sale, per the
        // comment above.
        if(userInfo != null){
            String url = UrlConstant.URL_OPERATION_PRODUCTS;

            HashMap<String, String> map = new HashMap<String,String>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("state", String.valueOf(state));
            map.put("productIds", productsIds);

            VolleyRequest.RequestPost(getActivity(), url, "operationProducts", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean isOk = jsonObject.optBoolean("success");
                        if (isOk) {
                            // Only the off-sale result reloads the list from page 1; putting
                            // products on sale only shows a message.
                            switch (state) {
                                case 0:
                                	 mDataList.clear();//在重新获取数据之前先清空数据
                                     pageIndex = 1;//将页面始终置为1
                           		 	 adapter.notifyDataSetChanged();//刷新列表
                            		 loadData(pageIndex);//重新获取
                                    Toast.makeText(getActivity(), "商品下架成功", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:
                                    Toast.makeText(getActivity(), "商品上架成功", Toast.LENGTH_SHORT).show();
                                    break;
                            }

                        } else {
                            Toast.makeText(getActivity(), jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "networkError", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 店长推荐和取消推荐和热销排行功能
     * @param productsIds 商品ID
     * @param recommendType 推荐类型，0-店长推荐，1-热销排行
     * @param isRecommend 0-取消推荐，1-推荐
     */
    private void recommendProducts(String productsIds, final int recommendType, final int isRecommend) {
        // Sends a comma-separated id list; on success with isRecommend 1 the matching rows are
        // updated locally instead of reloading the list.
        if (userInfo != null) {
            String url = UrlConstant.URL_RECOMMEND_PRODUCTS;

            HashMap<String, String> map = new HashMap<String,String>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("productIds", productsIds);
            map.put("type", String.valueOf(recommendType));
            map.put("isRecommend", String.valueOf(isRecommend));

            Log.d("+++", url);

            VolleyRequest.RequestPost(getActivity(), url, "recommendProducts", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if(state) {//代表操作成功
                            if (recommendType == 0) {//店长推荐
                                switch (isRecommend) {
                                    case 0:
                                        Toast.makeText(getActivity(), "取消店长推荐成功", Toast.LENGTH_SHORT).show();
                                        break;

                                    case 1:
                                        // For isRecommend 1, every loaded row whose id is in
                                        // productsIds gets its recommend flag set and its
                                        // selection cleared, so the recommend icon appears without
                                        // a reload.
                                        if (!TextUtils.isEmpty(productsIds) && mDataList != null && mDataList.size() > 0) {
                                            int size = mDataList.size();

                                            for (int i = 0; i < size; i++) {
                                                // Wrapping both sides in commas makes the match
                                                // exact, e.g. productsIds "12,5" becomes ",12,5,",
                                                // which contains ",5," but not ",1,", so product 1
                                                // is not matched by 12.
                                                if (("," + productsIds + ",").contains("," + mDataList.get(i).getId() + ",")) {
                                                    mDataList.get(i).setIsRecommend(1);
                                                    // Clears the selection of each matched row, so rows
                                                    // checked for a batch recommendation end up
                                                    // unchecked after it succeeds.
                                                    mDataList.get(i).setIsSelected(false); //默认取消选中
                                                    mIsRefreshPhoto = true;
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        Toast.makeText(getActivity(), "店长推荐成功", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } else if (recommendType == 1) {//热销
                                switch (isRecommend) {
                                    case 0:
                                        Toast.makeText(getActivity(), "取消热销排行成功", Toast.LENGTH_SHORT).show();
                                        break;

                                    case 1:
                                        if (!TextUtils.isEmpty(productsIds) && mDataList != null && mDataList.size() > 0) {
                                            int size = mDataList.size();

                                            // Same exact-match loop as above, but sets the hot
                                            // flag so the hot icon appears after the adapter
                                            // refresh.
                                            for (int i = 0; i < size; i++) {
                                                if (("," + productsIds + ",").contains("," + mDataList.get(i).getId() + ",")) {
                                                    mDataList.get(i).setIsHot(1);
                                                    // Same as for the shop manager recommendation,
                                                    // so rows checked for the batch end up unchecked.
                                                    mDataList.get(i).setIsSelected(false); //默认取消选中
                                                    mIsRefreshPhoto = true;
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        Toast.makeText(getActivity(), "热销排行设置成功", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        } else {//代表失败只需要提示错误信息即可
                            // The failure branch covers both recommendation types and only shows
                            // the server's info text; no row is changed.
                            Toast.makeText(getActivity(), jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "NetError", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //加载数据
    private void loadData( int startIndex) {
        // The login user is read again on every load, so the other requests use whichever user was
        // current at the last list load.
        userInfo = SessionUtils. getInstance(getActivity().getApplicationContext()).getLoginUserInfo();
        // If nobody is logged in, no request is sent.
        if (userInfo != null){
            String url = UrlConstant.URL_LIST_MERCHANT_PRODUCTS;//Api接口的URL

            HashMap<String, String> map = new HashMap<String,String>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            // The page number goes out as startIndex, e.g. the second pull-up after a reload sends
            // startIndex 3 with pageSize 20.
            map.put("startIndex", String.valueOf(startIndex));//第几页
            map.put("pageSize", String.valueOf(pageSize));//每页加载多少个
            map.put("sortNumber", String.valueOf(sortNumber));//排序字段
            map.put("sortType", String.valueOf(sortType));//排序类型
            map.put("listType", String.valueOf(listType));//列表类型

            //名称检索
            if (!TextUtils.isEmpty(mProductName)) {
                // The name filter is only sent when non-empty, so an empty mProductName lists all
                // products.
                map.put("name", mProductName);
            }

            VolleyRequest.RequestPost(getActivity(), url, "merchantProductsList", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {//如果为真则说明获取数据成功，之后就要加载数据到ListView中
                            jsonObject.optString("data");

                            // data.list is first read as a list of generic maps, then each map is
                            // turned back into JSON and parsed as ProductsInfo.
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            List<Map<String, Object>> list = gson.fromJson(
                                    jsonObject.getJSONObject("data").getJSONArray("list").toString(),
                                    List.class);//获取list集合的所有数据

                            if (!list.isEmpty()) {//说明有数据返回
                                for (Map<String, Object> map : list) {//遍历集合将数据赋值给商品实体类
                                    ProductsInfo productsInfo = gson.fromJson(gson.toJson(map), ProductsInfo.class);
                                    // A product is skipped when mDataList already contains an
                                    // equal one, which depends on ProductsInfo's equals; this is
                                    // why every reload clears the list first.
                                    if (!mDataList.contains(productsInfo)) {//判断商品信息是否存在List集合中，防止重复添加
                                        mDataList.add(productsInfo);//将商品实体类加载到集合

                                    }
                                }
                                mIsRefreshPhoto = true;
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(), "没有商品了", Toast.LENGTH_SHORT).show();
                                // An empty page means there are no more products, so the page
                                // number goes back to the last page that had data, e.g. 3 becomes
                                // 2 and the next pull-up asks for 3 again.
                                pageIndex -= 1;
                            }
                        } else {
                            // A server-reported failure also undoes the increment, so the same
                            // page is requested next time.
                            pageIndex -= 1;
                            String info = jsonObject.optString("info");//失败的原因
                            Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // A malformed response counts as a failed page as well, so the page number
                        // is stepped back here too.
                        pageIndex -= 1;
                        e.printStackTrace();
                    }
                    // The pull indicator is completed after every response handled here, whether
                    // it succeeded or not, so the list can be pulled again.
                    goodslist.onRefreshComplete();
                }

                @Override
                public void onMyError(VolleyError error) {
                    if (getActivity() == null) {
                        return;
                    }
                    // A network error steps the page back and completes the pull indicator, just
                    // like a failed response.
                    pageIndex -= 1;
                    Toast.makeText(getActivity(), "networkError", Toast.LENGTH_SHORT).show();
                    goodslist.onRefreshComplete();
                }
            });
        }
    }
}
