/*
 * Shows a product's main page: an image pager with a page indicator, the name and three prices,
 * and an HTML description in a WebView. onCreate parses the "data" argument, a JSON string, into a
 * GoodsDetailInfo and a ProductsInfo, and onCreateView finds the views and fills them from the
 * GoodsDetailInfo. The list of picture URLs, kept in urls, sets both the indicator count and the
 * number of pages the pager gets. A button scrolls the PullUpToLoadMore container back to its top.
 */
package com.dradalia.fragments.goods;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.adapter.PageViewAdapter;
import com.dradalia.entity.GoodsDetailInfo;
import com.dradalia.entity.ProductsInfo;
import com.dradalia.util.WebSet;
import com.dradalia.views.PageIndicatorView;
import com.dradalia.views.PullUpToLoadMore;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GoosDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 * <p/>
 * 商品主页面
 */
public class GoosDetailFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "title";
    private static final String ARG_PARAM2 = "data";

    private String title;
    private String mData;
    private ProductsInfo mproductsInfo;
    private GoodsDetailInfo mgoodsDetailInfo;
    private WebView webView_goods_content;
    private ViewPager viewPager_goods_image;
    private TextView tv_goods_name, tv_advise_salestr, tv_advise_sale, tv_factory_price, tv_factory_price_str, tv_margin_str, tv_margin;
    private CheckBox checkBox;
    private PageIndicatorView pageIndicatorView;
    /**
     * Set from the detail's id in onCreate; it stays 0 when no data argument is given.
     */
    private int mProductId = 0;
    /**
     * The detail's picture URLs; initImage reads this field, so setData assigns it before building
     * the pager.
     */
    private List<String> urls;

    private ImageButton btn;
    private PullUpToLoadMore ptlm;
    private TextView textView8;


    /**
     * Puts the title and product JSON in the arguments Bundle, which Android keeps when it
     * re-creates the fragment.
     */
    public static GoosDetailFragment newInstance(String param1, String praram2) {
        GoosDetailFragment fragment = new GoosDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, praram2);
        fragment.setArguments(args);
        return fragment;
    }

    public GoosDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(ARG_PARAM1);
            mData = getArguments().getString(ARG_PARAM2);
            if (mData != null && !TextUtils.isEmpty(mData)) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                mgoodsDetailInfo = gson.fromJson(mData, GoodsDetailInfo.class);
                // Needs the parse on the line above; the ProductsInfo parsed next then takes the
                // detail's quantity as its factory quantity.
                mProductId = mgoodsDetailInfo.getId();
                mproductsInfo = gson.fromJson(mData, ProductsInfo.class);
                mproductsInfo.setFactoryQuantity(mgoodsDetailInfo.getQuantity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_goos_detail, container, false);
        initView(view);
        setData();
        return view;
    }

    private void initView(View view) {
        webView_goods_content = (WebView) view.findViewById(R.id.webView_goods_content);
        viewPager_goods_image = (ViewPager) view.findViewById(R.id.viewPager_goods_image);
        pageIndicatorView = (PageIndicatorView) view.findViewById(R.id.pageIndicatorView);

        tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
        tv_advise_salestr = (TextView) view.findViewById(R.id.tv_advise_salestr);
        tv_advise_sale = (TextView) view.findViewById(R.id.tv_advise_sale);
        tv_factory_price = (TextView) view.findViewById(R.id.tv_factory_price);
        tv_factory_price_str = (TextView) view.findViewById(R.id.tv_factory_price_str);
        tv_margin_str = (TextView) view.findViewById(R.id.tv_margin_str);
        tv_margin = (TextView) view.findViewById(R.id.tv_margin);

        checkBox = (CheckBox) view.findViewById(R.id.checkBox);

        ptlm = (PullUpToLoadMore) view.findViewById(R.id.ptlm);

        // The fragment itself handles this button's clicks, in onClick.
        btn= (ImageButton) view.findViewById(R.id.btn);
        btn.setOnClickListener(this);

    }

    private void setData() {
        if (mgoodsDetailInfo != null) {
            urls = mgoodsDetailInfo.getPicList();
            // A missing picture list gives a count of 0, and the pager then gets no adapter.
            pageIndicatorView.setCount(urls != null ? urls.size() : 0);
            if (urls != null && urls.size() > 0) {
                // One ImageView is made per URL, so three URLs give the adapter three views and
                // three URLs in matching order.
                PageViewAdapter pageViewAdapter = new PageViewAdapter(initImage(), urls,
                        getActivity().getApplicationContext());
                viewPager_goods_image.setAdapter(pageViewAdapter);
            }
            // The name and prices are a fixed label or ￥ sign joined to the raw value with no
            // number formatting, so a null field appears as the text "null".
            tv_goods_name.setText("商品名称" + mgoodsDetailInfo.getName());
            tv_advise_sale.setText("￥" + mgoodsDetailInfo.getSalePrice());

            tv_factory_price.setText("￥" + mgoodsDetailInfo.getPrice());
            tv_margin.setText("￥" + mgoodsDetailInfo.getCommissionAmount());

            // JavaScript is switched on for the description HTML that WebSet.getHtmlContent
            // builds.
            webView_goods_content.getSettings().setJavaScriptEnabled(true);
            webView_goods_content.getSettings().setDefaultTextEncodingName("utf-8");
            // The charset is passed as the encoding argument. loadDataWithBaseURL takes the HTML
            // string as is, so characters such as '#' and '%' need no escaping.
            webView_goods_content.loadDataWithBaseURL(null, WebSet.getHtmlContent(mgoodsDetailInfo.getContent()), "text/html", "UTF-8", null);
        }
    }

    /**
     * Needs urls to be set and non-empty, which setData checks before calling this.
     */
    private List<ImageView> initImage() {
        List<ImageView> views = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            views.add(creatPageView());
        }
        return views;
    }

    private ImageView creatPageView() {
        ImageView imageView = new ImageView(getActivity().getApplicationContext());
        // FIT_XY stretches each picture to fill its page, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btn:

                // Returns the PullUpToLoadMore container to its top part.
                ptlm.scrollToTop();
                break;
            default:
                break;
        }
    }
}
