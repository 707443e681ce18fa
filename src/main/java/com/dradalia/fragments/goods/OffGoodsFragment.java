/*
 * Shows a merchant's products in a pull-to-refresh list, loaded page by page from the server, and
 * lets the user select them, put them on sale, or delete them. loadData posts the session user's
 * credentials with paging and sort parameters, then appends the parsed ProductsInfo rows to
 * mDataList, which the PowerfulAdapter draws. Pulling down restarts at page 1, and pulling up asks
 * for the next page. Each of the three sort headers sets sortNumber, flips sortType and reloads
 * from page 1. Row buttons and the bulk button either open a confirmation window or post straight
 * to operationProducts or deleteProducts, and a successful call reloads the list from page 1.
 */
package com.dradalia.fragments.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dradalia.activity.myshopingmall.goods.GoodsDetail2Activity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.ProductsInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.popupwindow.PutupGoodsWindow;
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

/**
 * 下架商品fragment
 */
public class OffGoodsFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys that newInstance uses to store the two strings and onCreate uses to read them
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private View mybgview;

    /*排序按钮*/
    private LinearLayout addtime;
    private LinearLayout totalsale;
    private LinearLayout retailprice;
    /*全选或全不选*/
    private TextView checkall;
    /*一键上架*/
    private TextView onekey_on;
    /**
     * Sort indicators; each header click leaves exactly one of the three selected.
     */
    private ImageView image_addtime_sort;
    private ImageView image_sales_sort;
    private ImageView image_price_sort;

    //从服务器获取数据所需要的一些参数
    private int pageIndex = 1;
    private int pageSize = 20;
    private int sortType = 0;
    /**
     * The column the server sorts on, as set by the header clicks: 0 for add time, 1 for total
     * sales, 2 for retail price. sortType alternates between 0 and 1 on every header click.
     */
    private int sortNumber = 0;
    private int listType = 3;
    private PullToRefreshListView goodslist;
    private boolean mIsRefreshPhoto = true;
    /**
     * The session user, read again from SessionUtils at the start of every loadData.
     * deleteProducts and operationProducts read it and do nothing while it is still null.
     */
    private UserInfo userInfo;
    /**
     * Backing list shared with the adapter. Every change must be followed by notifyDataSetChanged,
     * and row clicks index into it by position.
     */
    private List<ProductsInfo> mDataList = new ArrayList<>();
    private PowerfulAdapter<ProductsInfo> adapter;
    private PowerfulAdapter.PowerfulListener mPowerfulListener;
    /**
     * The row most recently clicked in the list, or the row confirmed in the on-sale window. The
     * delete confirmation and the detail jump both read it.
     */
    private ProductsInfo mProdcuctsInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was created through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    /*
     * 初始化popwindow的信息
     * */
    private void showPutupCheckwindow(View v, final int index) {
        final ProductsInfo product = mDataList.get(index);
        // Prompt text, confirm label and cancel label passed to the window.
        String[] args = new String[]{"是否确认上架该商品","确定","取消"};
        PutupGoodsWindow pw = new PutupGoodsWindow(getActivity(), v, index,new PutupGoodsWindow.ResultListener(){
            @Override
            public void onchecked(int f,View p) {
                // The row is looked up by index when the dialog is opened, not when it is
                // confirmed.
                mProdcuctsInfo = product;
                if (null != mProdcuctsInfo) {
                    // State 1 is the on-sale operation; on success operationProducts reloads the
                    // list from page 1.
                    operationProducts(String.valueOf(mProdcuctsInfo.getId()),1);
                }
            }
        },args);
        pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Builds a new fragment with both strings in its arguments; it does not touch this instance's
     * fields.
     */
    public OffGoodsFragment newInstance(String param1, String param2) {
        OffGoodsFragment fragment = new OffGoodsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_put_on_goods, container, false);
        // The request starts before the views exist; its callbacks use goodslist and adapter,
        // which the next two calls assign.
        loadData(pageIndex);
        initView(view);
        setData();
        setListener();
        return view;
    }

    private void initView(View view) {
        addtime = (LinearLayout) view.findViewById(R.id.addtime);
        totalsale = (LinearLayout) view.findViewById(R.id.totalsale);
        retailprice = (LinearLayout) view.findViewById(R.id.retailprice);
        checkall = (TextView) view.findViewById(R.id.checkall);
        onekey_on = (TextView) view.findViewById(R.id.onekey_on);
        goodslist = (PullToRefreshListView) view.findViewById(R.id.goodslist);
        // These labels apply only to the pull-up end (false, true), which loads the next page.
        goodslist.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        goodslist.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        goodslist.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        image_addtime_sort = (ImageView) view.findViewById(R.id.image_addtime_sort);
        image_sales_sort = (ImageView) view.findViewById(R.id.image_sales_sort);
        image_price_sort = (ImageView) view.findViewById(R.id.image_price_sort);
        //初始化按钮
        image_addtime_sort.setSelected(true);
        image_sales_sort.setSelected(false);
        image_price_sort.setSelected(false);
    }

    private void setData() {
        /*设置适配器*/
        mPowerfulListener = new PowerfulAdapter.PowerfulListener() {
            @Override
            public void onClick(View v, int position) {
                // Set for every clicked view, so the delete confirmation and the detail jump below
                // act on this row.
                mProdcuctsInfo = mDataList.get(position);
                switch (v.getId()) {
                    case R.id.delete_line: //删除
                        ImageView cancel_image = (ImageView) v.findViewById(R.id.cancel_image);
                        TextView delete_text = (TextView) v.findViewById(R.id.delete_text);
                        cancel_image.setSelected(!cancel_image.isSelected());
                        delete_text.setSelected(!delete_text.isSelected());
                        /*删除操作*/
                        String args[] = new String[]{"是否确认删除该商品","确定","取消"};
                        PutupGoodsWindow pw = new PutupGoodsWindow(getActivity(), v, position,new PutupGoodsWindow.ResultListener(){
                            @Override
                            public void onchecked(int f,View p) {
                                // Reads the shared field at confirm time, so it deletes whichever
                                // row was clicked most recently.
                                if(null != mProdcuctsInfo){
                                    deleteProducts(String.valueOf(mProdcuctsInfo.getId()));
                                }
                            }
                        },args);
                        pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        break;
                    case R.id.putonsale_line:
                        // Opens the confirmation first; showPutupCheckwindow fixes the product at
                        // this moment.
                        showPutupCheckwindow(v, position);
                        TextView tv_shelves = (TextView) v.findViewById(R.id.putonsale_text);
                        ImageView img_shelves = (ImageView) v.findViewById(R.id.putonsale_image);
                        tv_shelves.setSelected(!tv_shelves.isSelected());
                        img_shelves.setSelected(img_shelves.isSelected() ? false : true);

                        break;
                    case R.id.checkimage:
                        /*选中checkbox复选框*/
                        v.setSelected(!v.isSelected());
                        // The model keeps the selection, so convert redraws it on recycled rows
                        // and the bulk button can collect it.
                        mDataList.get(position).setIsSelected(v.isSelected());
                        break;
                    case R.id.goodsImage:
                        /*跳转到商品详情*/
                        Intent intent = new Intent(getActivity(), GoodsDetail2Activity.class);
                        intent.putExtra("goodsId", mProdcuctsInfo.getId());
                        startActivity(intent);
                        break;
                }
            }
        };

        // One formatter shared by all rows, with at most two fraction digits: 12.5 shows as 12.5
        // and 3.456 as 3.46. The default instance also groups thousands according to the locale.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);

        //需要绑定点击事件的控件
        int[] ids = {R.id.goodsName, R.id.goodsFactory, R.id.factoryPrice, R.id.retailprice, R.id.stock, R.id.hasSaled,
                R.id.totalsaleNo, R.id.lastsaleTime, R.id.checkimage, R.id.putonsale_line, R.id.delete_line,
                R.id.goodsImage};

        // Each row inflates putoffitem, and convert fills it from the ProductsInfo at its
        // position.
        adapter = new PowerfulAdapter<ProductsInfo>(getActivity(), mDataList, R.layout.putoffitem) {
            @Override
            public void convert(ViewHolder holder, ProductsInfo merchantProductsInfo) {
                holder.setTextToTextView(R.id.goodsName, merchantProductsInfo.getName());
                //设置厂商，名称
                holder.setTextToTextView(R.id.goodsFactory,merchantProductsInfo.getFactoryName());
                //设置价格
                holder.setTextToTextView(R.id.factoryPrice,"出厂价:"+nf.format(merchantProductsInfo.getPrice()));
                holder.setTextToTextView(R.id.tv_retailprice,String.valueOf(nf.format(merchantProductsInfo.getSalePrice())));
                //库存
                holder.setTextToTextView(R.id.stock,"库存:"+merchantProductsInfo.getMerchantQuantity());
                //已售
                holder.setTextToTextView(R.id.hasSaled,"已售:"+merchantProductsInfo.getMerchantSaleCount());
                //总销售量
                holder.setTextToTextView(R.id.totalsaleNo,"总销量:"+merchantProductsInfo.getSales());
                //添加时间
                holder.setTextToTextView(R.id.lastsaleTime,merchantProductsInfo.getMerchantAddTime());
                //设置商品选中状态
                holder.setViewSelectStatus(R.id.checkimage,merchantProductsInfo.getIsSelected());

                //商品图片
                String  imgUrl =  merchantProductsInfo.getThumbnailStr();
                ImageView imageView = (ImageView) holder.getView(R.id.goodsImage);
                ImageUtil.setImage(imageView, imgUrl);

            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {
                for (int i = 0; i < ids.length; i++) {
                    holder.setListenerToView(ids[i], listener);
                }
            }
        };
        adapter.setPowerfulListener(mPowerfulListener);
        goodslist.setAdapter(adapter);
        //添加下拉刷新事项
        goodslist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down discards all rows and restarts at page 1 with the current sort.
                pageIndex = 1;
                mDataList.clear();
                adapter.notifyDataSetChanged();
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment stores the next page number and also sends it; the failure paths
                // in loadData undo it.
                loadData(++pageIndex);
            }
        });
    }

    private void setListener() {
        addtime.setOnClickListener(this);
        totalsale.setOnClickListener(this);
        retailprice.setOnClickListener(this);
        checkall.setOnClickListener(this);
        onekey_on.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkall:
                /*选择全部对象*/
                mIsRefreshPhoto = false;
                // The button's selected state drives everything: when selected, every row becomes
                // selected and the label offers to deselect all.
                v.setSelected(!v.isSelected());
                boolean status = v.isSelected();
                ((TextView) v).setText(!status ? "全选" : "全不选");
                if (mDataList != null) {
                    for (ProductsInfo productsInfo : mDataList) {
                        productsInfo.setIsSelected(status);
                    }
                    // Rows redraw from the model, because convert reads getIsSelected.
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.onekey_on:
                /*获取选择对象，并获取id组成String*/
                String productIds = "";
                if (mDataList != null) {
                    for (ProductsInfo productsInfo : mDataList) {
                        if (productsInfo.getIsSelected()) {
                            productIds += (String.valueOf(productsInfo.getId()) + ",");
                        }
                    }
                }
                // If nothing is selected the string stays empty, so only a toast is shown and no
                // request is sent.
                if (productIds.length() > 0) {
                    productIds = productIds.substring(0, productIds.length() - 1);
                    operationProducts(productIds, 1);
                } else {
                    Toast.makeText(getActivity(), "请先选择商品", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.retailprice: //按零售价排序
                image_addtime_sort.setSelected(false);
                image_sales_sort.setSelected(false);
                image_price_sort.setSelected(true);
                // Each sort header sets its column, resets to page 1 and flips sortType, so
                // clicking the same header twice alternates direction. Switching headers also
                // flips it: price (sortType 0 to 1) followed by sales gives sortType 0.
                sortNumber = 2;
                pageIndex = 1;
                // sortType only ever holds 0 or 1, so exactly one case runs and the list is always
                // cleared and reloaded.
                switch (sortType) {
                    case 0:
                        sortType = 1;
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                        loadData(pageIndex);
                        break;
                    case 1:
                        sortType = 0;
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                        loadData(pageIndex);
                        break;
                }
                break;
            case R.id.addtime:
                sortNumber = 0;
                pageIndex = 1;
                image_addtime_sort.setSelected(true);
                image_sales_sort.setSelected(false);
                image_price_sort.setSelected(false);
                switch (sortType) {
                    case 0:
                        sortType = 1;
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                        loadData(pageIndex);
                        break;
                    case 1:
                        sortType = 0;
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                        loadData(pageIndex);
                        break;
                }
                break;
            case R.id.totalsale:
                sortNumber = 1;
                pageIndex = 1;
                image_addtime_sort.setSelected(false);
                image_sales_sort.setSelected(true);
                image_price_sort.setSelected(false);
                switch (sortType) {
                    case 0:
                        sortType = 1;
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                        loadData(pageIndex);
                        break;
                    case 1:
                        sortType = 0;
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                        loadData(pageIndex);
                        break;
                }
                break;
        }
    }

    /**
     * 商品删除
     */
    private void deleteProducts(String productsIds) {
        // Without a loaded session user the delete is skipped with no message.
        if (null != userInfo) {
            String url = UrlConstant.URL_DELETE_PRODUCTS;
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId",String.valueOf(userInfo.getId()));
            map.put("sysToken",userInfo.getSysToken());
            map.put("userType",String.valueOf(userInfo.getIsService()));
            // Accepts comma-separated ids, though the one caller passes a single id.
            map.put("productIds",productsIds);
            VolleyRequest.RequestPost(getActivity(), url, "deleteProducts", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    // Drops the response once the fragment is detached, since the toast and the
                    // reload need the activity.
                    if (getActivity() == null) {
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                            // A successful delete rebuilds the list from page 1 with the current
                            // sort.
                            mDataList.clear();
                            adapter.notifyDataSetChanged();
                            pageIndex =1;
                            loadData(pageIndex);

                        } else {
                            // On a rejected request the server's message is shown unchanged.
                            String info = jsonObject.optString("info");
                            Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A response that cannot be parsed is only logged, and the list is left as
                        // it was.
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
     * 商品上下架操作
     */
    private void operationProducts(String productsIds, final int state) {
        if (null != userInfo) {
            String url = UrlConstant.URL_OPERATION_PRODUCTS;
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId",String.valueOf(userInfo.getId()));
            map.put("sysToken",userInfo.getSysToken());
            map.put("userType",String.valueOf(userInfo.getIsService()));
            // Both callers pass 1. The same value also picks the success handling below.
            map.put("state",String.valueOf(state));
            map.put("productIds",productsIds);
            VolleyRequest.RequestPost(getActivity(), url, "operationProducts", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    if (getActivity() == null) {
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        boolean isOk = jsonObject.optBoolean("success");
                        if (isOk) {
                            // Only state 1 clears and reloads the list; state 0 just shows a
                            // toast.
                            switch (state) {
                                case 0:
                                    Toast.makeText(getActivity(), "商品下架成功", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:
                                    Toast.makeText(getActivity(), "商品上架成功", Toast.LENGTH_SHORT).show();
                                    mDataList.clear();
                                    pageIndex = 1;
                                    adapter.notifyDataSetChanged();
                                    loadData(pageIndex);
                                    break;
                            }
                        } else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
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

    private void loadData(final int startIndex) {
        // Needs the fragment attached and a logged-in user. It stores the user for the later write
        // calls.
        userInfo = SessionUtils.getInstance(getActivity().getApplicationContext()).getLoginUserInfo();
        String url = UrlConstant.URL_LIST_MERCHANT_PRODUCTS;
        HashMap<String, String> map = new HashMap<>();
        map.put("merchantId",String.valueOf(userInfo.getMerchantId()));
        map.put("merchantUserId",String.valueOf(userInfo.getId()));
        map.put("sysToken",userInfo.getSysToken());
        map.put("userType",String.valueOf(userInfo.getIsService()));
        // Receives pageIndex, the 1-based page counter, together with the fixed pageSize of 20.
        map.put("startIndex",String.valueOf(startIndex));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("sortNumber", String.valueOf(sortNumber));
        map.put("sortType", String.valueOf(sortType));
        map.put("listType", String.valueOf(listType));
        VolleyRequest.RequestPost(getActivity(), url, "merchantProductsList", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        String data = jsonObject.optString("data");
                        Log.d("+++", "onMySuccess: " + data);
                        // serializeNulls keeps null fields in the intermediate JSON built in the
                        // loop below.
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // Gson first turns the array into generic maps. The loop then serializes
                        // each map again and parses it as ProductsInfo.
                        List<Map<String, Object>> list = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                        if (!list.isEmpty()) {
                            for (Map<String, Object> map : list) {
                                ProductsInfo productsInfo = gson.fromJson(gson.toJson(map), ProductsInfo.class);
                                // contains uses ProductsInfo.equals, so a product already in the
                                // list is not added twice if pages overlap.
                                if (!mDataList.contains(productsInfo))
                                    mDataList.add(productsInfo);
                            }
                            mIsRefreshPhoto = true;
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page means nothing is left to load, so the pre-incremented
                            // page number is rolled back.
                            Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                            pageIndex--;
                        }
                    } else {
                        // On a rejected request, roll back the page counter and show the server's
                        // message.
                        pageIndex--;
                        String info = jsonObject.optString("info");
                        Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    pageIndex--;
                    e.printStackTrace();
                }
                // Stops the refresh indicator on every path that reaches here, including a parse
                // failure; the detached early return skips it.
                goodslist.onRefreshComplete();
            }

            @Override
            public void onMyError(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                // A network failure rolls back the page counter and stops the refresh indicator.
                pageIndex--;
                goodslist.onRefreshComplete();
                Toast.makeText(getActivity(), "networkError", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
