/*
 * Shows the factory products a merchant can stock and resell as a paged, sortable list, and lets
 * the user put one or several of them on sale. onCreateView starts the first page request, binds
 * the views, builds the row adapter over mDataList and wires the click handlers. Every reload
 * (search, sort change, pull-down) resets pageIndex to 1 and clears mDataList before calling
 * loadData; pull-up only advances pageIndex, and loadData steps it back whenever a page yields
 * nothing. Put-up actions go through operationProducts, whose success callback marks the matching
 * rows in mDataList as on sale so the list redraws them.
 */
package com.dradalia.fragments.stockupgoods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dradalia.activity.myshopingmall.goods.GoodsDetailActivity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.ProductsInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.popupwindow.CheckGoodsNumPopupWindow;
import com.dradalia.popupwindow.PutupGoodsWindow;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代销商品
 */

public class StockupFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private PullToRefreshListView goodslist;
    private LinearLayout addtime;
    private LinearLayout totalsale;
    private LinearLayout retailprice;
    private TextView checkall;
    private TextView onekey_on;
    private EditText searchcontent;
    private ImageView search_button;
    private ImageView moreImage;
    private ImageView image_addtime_sort;
    private ImageView image_sales_sort;
    private ImageView image_price_sort;

    /**
     * 1-based page number sent as startIndex; pull-up increments it before requesting, and
     * loadData decrements it again when that page fails or comes back empty.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private PowerfulAdapter<ProductsInfo> adapter;
    private int sortType = 0; // 排序方向，每次点击排序在0和1之间切换
    private int sortNumber = 0; // 排序字段(0-添加时间，1-总销量，2-零售价)
    /**
     * Sent unchanged with every list request; nothing in this class assigns it.
     */
    private int listType = 0;
    /**
     * Name filter for list requests; set only by isValid from the search box, and an empty value
     * means the "name" parameter is omitted.
     */
    private String mProductName = "";
    private boolean mIsRefreshPhoto = true;
    private PowerfulAdapter.PowerfulListener mPowerfulListener;
    /**
     * Backing list shared with the adapter, so any change here needs
     * adapter.notifyDataSetChanged() to show; row positions from click callbacks index into it.
     */
    private List<ProductsInfo> mDataList = new ArrayList<>();
    /**
     * Refreshed from the session at the start of every loadData, so it is set by the time any row
     * or batch action can call operationProducts.
     */
    private UserInfo userInfo = null;


    /**
     * Row most recently clicked in the list; kept between clicks.
     */
    private ProductsInfo mproductsInfo;


    /**
     * Stores the two strings in the arguments bundle rather than in fields, so Android restores
     * them when it recreates the fragment; onCreate reads them back.
     */
    public static StockupFragment newInstance(String param1, String param2) {
        StockupFragment fragment = new StockupFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =inflater.inflate(R.layout.fragment_put_on_goods, null);
        // The first page is requested before the views exist; rows it adds land in mDataList,
        // which setdata then hands to the adapter, so they show once the adapter is attached.
        loadData(pageIndex);
        initView(view);
        setdata();
        setListener();
        return view;
    }
    private void initView(View view) {
        addtime = (LinearLayout) view.findViewById(R.id.addtime);
        totalsale = (LinearLayout) view.findViewById(R.id.totalsale);
        retailprice = (LinearLayout) view.findViewById(R.id.retailprice);
        goodslist = (PullToRefreshListView) view.findViewById(R.id.goodslist);
        // getLoadingLayoutProxy(false, true) selects only the bottom loading layout, so these
        // three labels apply to the pull-up footer and the pull-down header keeps its own text.
        goodslist.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");// 刚上拉时，显示的提示
        goodslist.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时
        goodslist.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载"); // 上拉达到一定距离时，显示的提示
        checkall = (TextView) view.findViewById(R.id.checkall);
        onekey_on = (TextView) view.findViewById(R.id.onekey_on);
        searchcontent = (EditText) view.findViewById(R.id.searchcontent);
        search_button = (ImageView) view.findViewById(R.id.search_button);
        moreImage = (ImageView) view.findViewById(R.id.moreImage);
        // The more icon is made visible here because this layout is used with it shown.
        moreImage.setVisibility(View.VISIBLE);
        image_addtime_sort = (ImageView) view.findViewById(R.id.image_addtime_sort);
        image_sales_sort = (ImageView) view.findViewById(R.id.image_sales_sort);
        image_price_sort = (ImageView) view.findViewById(R.id.image_price_sort);
    }

    private void setdata() {
        // One listener serves every clickable child in every row; the adapter passes the clicked
        // view and row position, and the view id chooses the action.
        mPowerfulListener = new PowerfulAdapter.PowerfulListener() {
            @Override
            public void onClick(View v, int position) {
                // position indexes mDataList, the same list the adapter displays. The row is also
                // kept in mproductsInfo.
                mproductsInfo = mDataList.get(position);
                // Clicks on the name, factory, price, stock and sales views reach this method too
                // but match no case, so they only update mproductsInfo.
                if(mproductsInfo != null){
                    int goodsId = mproductsInfo.getId();
                    switch (v.getId()){
                        case R.id.putonsale_line:{
                            // Put-up for a single row is refused if it is already on sale (onsale
                            // 1) or has zero factory stock; only then is the confirmation window
                            // shown.
                            if(mproductsInfo.getOnsale() == 1){
                                Toast.makeText(getActivity(),"该商品已上架",Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if(mproductsInfo.getFactoryQuantity() == 0){
                                Toast.makeText(getActivity(),"商品库存不足",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            showPutupCheckwindow(v,position);
                            break;
                        }
                        // Stocking a row only checks stock; the quantity choice and whatever
                        // follows are handled inside CheckGoodsNumPopupWindow.
                        case R.id.stockup_product_line:{
                            if(mproductsInfo.getFactoryQuantity() == 0){
                                Toast.makeText(getActivity(),"商品库存不足",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            new CheckGoodsNumPopupWindow(getActivity(),v, mproductsInfo).showAtLocation(v, Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
                            break;
                        }
                        // Opens the detail screen for this product, passing its id under the
                        // "goodsId" extra.
                        case R.id.goodsImage: {
                            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                            intent.putExtra("goodsId", goodsId);
                            startActivity(intent);
                            break;
                        }
                        // The toggled state is copied into the data item because row views are
                        // recycled; convert restores it from getIsSelected, so without this line
                        // the tick would jump between rows while scrolling.
                        case R.id.checkimage:
                            v.setSelected(!v.isSelected());
                            mDataList.get(position).setIsSelected(v.isSelected());
                            break;
                    }
                }
            }
        };
        // One formatter for all rows caps prices at two decimals and drops trailing zeros, for
        // example 3.0 shows as "3" and 19.999 as "20".
        final NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        // Binds each ProductsInfo to the stockupgoodsitem layout: text fields, the sold-out
        // overlay, the on-sale badge, the checkbox state and the thumbnail.
        adapter = new PowerfulAdapter<ProductsInfo>(getActivity(), mDataList, R.layout.stockupgoodsitem) {
            @Override
            public void convert(ViewHolder holder, ProductsInfo productsInfo) {
                holder.setTextToTextView(R.id.goodsName,productsInfo.getName());
                holder.setTextToTextView(R.id.goodsFactory,productsInfo.getFactoryName());
                holder.setTextToTextView(R.id.factoryPrice,"出厂价:"+nf.format(productsInfo.getPrice()));
                holder.setTextToTextView(R.id.tv_retailprice,String.valueOf(nf.format(productsInfo.getSalePrice())));
                holder.setTextToTextView(R.id.stock,"库存:"+productsInfo.getFactoryQuantity());
                //总销量
                holder.setTextToTextView(R.id.tv_total_sales_str,"总销量:"+productsInfo.getMerchantSaleCount());
                //上架时间
                holder.setTextToTextView(R.id.tv_merchant_add_time,productsInfo.getCreatetime());
                //商品库存是否为0
                if(productsInfo.getFactoryQuantity() == 0){
                    // Zero factory stock shows both sold-out overlay views; any other value hides
                    // them, and both branches are needed because row views are reused.
                    holder.setVisableToView(R.id.image_sale_out_bg,View.VISIBLE);
                    holder.setVisableToView(R.id.image_sale_out,View.VISIBLE);
                } else {
                    holder.setVisableToView(R.id.image_sale_out_bg,View.GONE);
                    holder.setVisableToView(R.id.image_sale_out,View.GONE);
                }

                //是否已上架
                if(productsInfo.getOnsale() == 1){
                    holder.setResourceToImageView(R.id.putonsale_image,R.mipmap.putonsaleorange);
                    holder.setTextColor(R.id.putonsale_text,R.color.colorOrange);
                    holder.setTextToTextView(R.id.putonsale_text,"已上架");
                } else {
                    holder.setTextColor(R.id.putonsale_text,R.color.text_color_666666);
                    holder.setTextToTextView(R.id.putonsale_text,"上架");
                }

                // The checkbox is drawn from the item's own flag, which both the per-row toggle
                // and the check-all button write.
                holder.setViewSelectStatus(R.id.checkimage, productsInfo.getIsSelected());

                //加载图片
                    String imgUrl = productsInfo.getThumbnailStr();
                    // The thumbnail view is also one of the clickable ids, so tapping the picture
                    // opens the detail screen.
                    ImageView imageView = (ImageView) holder.getView(R.id.goodsImage);
                    ImageUtil.setImage(imageView, imgUrl);

            }

            // Attaches the shared listener to every id in ids; position is not used here, since
            // the adapter reports it to the PowerfulListener.
            @Override
            public void setListener(ViewHolder holder, final int position ,View.OnClickListener listener) {
                for (int i = 0; i < ids.length; i++) {
                    holder.setListenerToView(ids[i], listener);
                }
            }
    };
        // The adapter needs the click listener set before it is attached, so rows created on first
        // layout already forward clicks.
        adapter.setPowerfulListener(mPowerfulListener);
        goodslist.setAdapter(adapter);
        // OnRefreshListener2 gives separate callbacks for pull-down (restart from page 1) and
        // pull-up (next page).
        goodslist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment requests the next page; for example pageIndex 2 becomes 3 and page
                // 3 is requested, and if it comes back empty loadData returns pageIndex to 2 so
                // the next pull asks for 3 again.
                loadData(++pageIndex);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared and redrawn before the request so stale rows do not stay
                // visible while page 1 loads; loadData then appends the fresh rows.
                pageIndex = 1;
                mDataList.clear();
                adapter.notifyDataSetChanged();
                loadData(pageIndex);
            }
        });
    }

    /**
     * All header, toolbar and search controls share this fragment's onClick, which switches on the
     * view id.
     */
    private void setListener() {
        addtime.setOnClickListener(this);
        totalsale.setOnClickListener(this);
        retailprice.setOnClickListener(this);
        checkall.setOnClickListener(this);
        onekey_on.setOnClickListener(this);
        search_button.setOnClickListener(this);
        moreImage.setOnClickListener(this);
    }

    /**
     * Ids of the row children that receive the shared click listener; an id in this array that a
     * row layout lacks gets no handler set by this class.
     */
    private int[] ids = {R.id.goodsName, R.id.goodsFactory, R.id.factoryPrice, R.id.tv_retailprice, R.id.stock,
            R.id.hasSaled, R.id.goodsImage, R.id.checkimage, R.id.putonsale_line,R.id.stockup_product_line};

    /**
     * Handles search, check-all, batch put-up and the three sort headers. Each search or sort
     * change rebuilds the list from page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //搜索代销商品
            case R.id.search_button:{
                // isValid also stores the trimmed search text in mProductName, so the reload that
                // follows is filtered by it; on empty input nothing reloads, but mProductName is
                // left empty, so later reloads run without the filter.
                if (isValid()) {
                    pageIndex = 1;
                    mDataList.clear();
                    adapter.notifyDataSetChanged();
                    loadData(pageIndex);
                }
                break;
            }
            case R.id.checkall:{
                mIsRefreshPhoto = false;
                // The button's own selected state holds the check-all mode; each press flips it,
                // writes the same value to every loaded item and relabels the button. Items loaded
                // afterwards keep their own flags.
                v.setSelected(!v.isSelected());
                boolean isSelected = v.isSelected();
                ((TextView) v).setText(!isSelected ? "全选" : "全不选");
                if (mDataList != null) {
                    for (ProductsInfo productsInfo : mDataList) {
                        productsInfo.setIsSelected(isSelected);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            //批量上架
            case R.id.onekey_on:{
                // Collects the ids of selected rows that are off sale (onsale 0) into one
                // comma-separated string and submits them in a single request.
                String recomndIds = "";
                // Scans mDataList in display order. A selected item already on sale or out of stock
                // is skipped; the other selected ids are still submitted.
                if (mDataList != null) {
                    for (ProductsInfo productsInfo : mDataList) {
                        if(productsInfo.getIsSelected() && productsInfo.getOnsale() == 1){
                            Toast.makeText(getActivity(),"该商品已上架",Toast.LENGTH_SHORT).show();
                            continue;
                        }
                        // Selected rows with zero stock are skipped with a toast, but the loop
                        // goes on to the remaining rows.
                        if(productsInfo.getIsSelected()){
                            if(productsInfo.getFactoryQuantity() == 0){
                                Toast.makeText(getActivity(),"商品库存不足",Toast.LENGTH_SHORT).show();
                                continue;
                            }
                        }
                        // Only onsale 0 rows are collected, so a row with any other onsale value
                        // is never submitted.
                        if(productsInfo.getOnsale() == 0){
                            //判断商品是否被选中
                            if (productsInfo.getIsSelected()) {
                                recomndIds += productsInfo.getId() + ",";
                            }
                        }
                    }
                    // 所有选中商品的id拼接完成后一次提交
                    if (recomndIds.length() > 0) {
                        // Drops the trailing comma left by the loop, for example ids 5 and 9 build
                        // "5,9," and become "5,9".
                        recomndIds = recomndIds.substring(0, recomndIds.length() - 1);
                        operationProducts(recomndIds, 1);
                    } else {
                        Toast.makeText(getActivity(), "请先选择商品", Toast.LENGTH_SHORT).show();
                    }

                }

                break;
            }
            //按零售价排序
            case R.id.retailprice:
                // The sort headers share one sortType, so each click flips the direction even when
                // switching to a different column; for example with sortType 0, clicking price
                // sets sortNumber 2 and sortType 1 and reloads page 1.
                sortNumber = 2;
                image_addtime_sort.setSelected(false);
                image_sales_sort.setSelected(false);
                image_price_sort.setSelected(true);
                // Both branches differ only in the new sortType; each clears the list, resets to
                // page 1 and reloads so the server returns the new order from the start.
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

            //按上架时间 排序
            case R.id.addtime:
                // Add-time sort (sortNumber 0): only its arrow is marked selected, then the shared
                // direction flips and the list reloads from page 1.
                image_addtime_sort.setSelected(true);
                image_sales_sort.setSelected(false);
                image_price_sort.setSelected(false);
                sortNumber = 0;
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

            //更据总销量 排序
            case R.id.totalsale:
                // Total-sales sort (sortNumber 1), handled the same way as the other two headers.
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
     * Asks for confirmation before putting one row on sale; index is captured so the callback can
     * look up the row in mDataList.
     */
    private void showPutupCheckwindow(View v, final int index) {

        // Confirmation prompt plus confirm and cancel wording for the window.
        String[] args = {"是否确认上架该商品", "确定", "取消"};
        PutupGoodsWindow putupWindow = new PutupGoodsWindow(getActivity(), v, index, new PutupGoodsWindow.ResultListener() {
            @Override
            public void onchecked(int id, View view) {

                // The row is read again at confirm time, and only its id is sent, with state 1
                // (put on sale).
                ProductsInfo mProdcuctsInfo = mDataList.get(index);
                if (mProdcuctsInfo != null) {
                    operationProducts(String.valueOf(mProdcuctsInfo.getId()), 1);
                }

            }
        }, args);
        putupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
    }


    /**
     * Posts product ids with a state to the put-up/take-down endpoint; productsIds may be one id
     * or a comma-separated list. Does nothing while userInfo is null.
     */
    private void operationProducts(final String productsIds, final int state) {
        if (userInfo != null) {

            //上架或下架接口
            String url = UrlConstant.URL_OPERATION_PRODUCTS;
            HashMap<String, String> map = new HashMap<>();
            // The merchant, user, token and user-type values from the session are sent with each
            // request, the same four that loadData sends.
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("state", String.valueOf(state)); // state(0-下架、1-上架)
            map.put("productIds", productsIds);
            VolleyRequest.RequestPost(getActivity(), url, "operationProducts", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    if (getActivity() == null) {
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        //获取服务器返回的数据
                        boolean isOk = jsonObject.optBoolean("success");
                        // A response without a true "success" shows the server's "info" text and
                        // changes no rows.
                        if (isOk) {
                            //上架或下架接口回调
                            switch (state) {
                                // State 0 only shows a toast; no caller in this class passes 0, so
                                // no rows are updated for it.
                                case 0:
                                    Toast.makeText(getActivity(), "商品下架成功", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:
                                    // The id string is split on commas and compared as strings
                                    // with each row's id, so "5,9" matches rows whose ids are 5
                                    // and 9.
                                    if ((!TextUtils.isEmpty(productsIds)) && mDataList != null && mDataList.size() > 0) {
                                        int size = mDataList.size();
                                        for (int i = 0; i < size; i++) {
                                            // Matching rows are marked on sale, so they render as
                                            // "已上架" and later put-up clicks on them are rejected.
                                            // Their checkbox is cleared.
                                            if (Arrays.asList(productsIds.split(",")).contains(String.valueOf(mDataList.get(i).getId()))) {
                                                mDataList.get(i).setIsSelected(false);
                                                mIsRefreshPhoto = false;
                                                mDataList.get(i).setOnsale(1);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                    Toast.makeText(getActivity(), "商品上架成功", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } else {
                            // The server's message is shown as is; unparseable JSON is only
                            // logged, with no toast and no row change.
                            String info = jsonObject.optString("info");
                            Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onMyError(VolleyError error) {
                    // Skips the toast once the fragment is detached, because getActivity() would
                    // be null.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "networkError", Toast.LENGTH_SHORT).show();
                }
            });

        }

    }




    /**
     * Requests one page of products with the current sort, filter and page size, appends the new
     * rows to mDataList and ends the pull-to-refresh animation. Callers reset pageIndex and clear
     * the list themselves when a fresh list is wanted.
     */
    private void loadData(int startIndex) {
        // Reads the logged-in user on every call; it requires an attached activity and a logged-in
        // session, because getActivity() and userInfo are dereferenced without checks.
        userInfo = SessionUtils.getInstance(getActivity().getApplicationContext()).getLoginUserInfo();
        //数据加载统一接口
        String url = UrlConstant.URL_LIST_FACTORY_PRODUCT;
        HashMap<String, String> map = new HashMap<>();
        map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
        map.put("merchantUserId", String.valueOf(userInfo.getId()));
        map.put("sysToken", userInfo.getSysToken());
        map.put("userType", String.valueOf(userInfo.getIsService()));
        // The page number, not a row offset, goes into startIndex; page 2 with pageSize 10 sends
        // startIndex 2 and pageSize 10.
        map.put("startIndex", String.valueOf(startIndex));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("sortNumber", String.valueOf(sortNumber));
        map.put("sortType", String.valueOf(sortType));
        map.put("listType", String.valueOf(listType));
        // The name parameter is included only when a search term is set.
        if (!TextUtils.isEmpty(mProductName)) {
            map.put("name", mProductName);
        }

        //发送 请求 获取代销商品列表
        VolleyRequest.RequestPost(getActivity(), url, "merchantProductsList", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                if (getActivity() == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Every failure path (success false, bad JSON, missing data or list) undoes
                    // the caller's pageIndex increment, so a retry asks for the same page.
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        String data = jsonObject.optString("data");
                        Log.d("+++", "onMySuccess: " + data);
                        // 转换成 ProductsInfo
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // Parsing into raw maps and then re-serialising each map into ProductsInfo
                        // converts the untyped list into typed objects one item at a time;
                        // getJSONObject throws if "data" or "list" is missing, which lands in the
                        // catch below.
                        List<Map<String, Object>> list = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                        if (!list.isEmpty()) {
                            for (Map<String, Object> map : list) {
                                ProductsInfo productsInfo = gson.fromJson(gson.toJson(map), ProductsInfo.class);
                                // An item that contains already reports present is not added
                                // again, so overlapping pages do not produce repeated rows.
                                if (!mDataList.contains(productsInfo)) {
                                    mDataList.add(productsInfo);
                                }
                            }
                            //刷新 数据
                            mIsRefreshPhoto = true;
                            // One redraw after the whole page is appended, rather than one per
                            // item.
                            adapter.notifyDataSetChanged();

                        } else {
                            Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                            // An empty page means the end of the list, so pageIndex is stepped
                            // back to the last page that had rows.
                            pageIndex--;
                        }
                    } else {
                        pageIndex--;
                        String info = jsonObject.optString("info");
                        Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON or missing "data" or "list" keys also step the page back.
                    pageIndex--;
                    e.printStackTrace();
                }
                // Ends the refresh animation for every outcome that reaches this point; an early
                // return on a detached fragment skips it.
                goodslist.onRefreshComplete();
            }

            @Override
            public void onMyError(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "networkError", Toast.LENGTH_SHORT).show();
                // A network error steps the page back too, so the next pull-up retries the same
                // page.
                pageIndex--;
                goodslist.onRefreshComplete();
            }
        });
    }

    /**
     * Returns true only for a non-blank search term and stores the trimmed text in mProductName
     * either way; blank input shows a toast and returns false.
     */
    private boolean isValid() {
        boolean isValid = false;
        mProductName = searchcontent.getText().toString().trim();
        if (TextUtils.isEmpty(mProductName)) {
            Toast.makeText(getContext(), "请输入商品名称", Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }
        return isValid;
    }
}
