/*
 * Shows the store menu as a list of six icon-and-label entries and opens a different feature
 * screen for each. initdata first builds the entry list from two parallel arrays, and initView
 * then binds that list to the ListView through a PowerfulAdapter. Because the adapter reads mlist,
 * initdata must run before initView. A tap looks up the tapped entry's label and picks the target
 * Activity by that text.
 */
package com.dradalia.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.activity.ContentMarketing.article.MarketingManagerActivity;
import com.dradalia.activity.store.Recruitment.RecruitmentActivity;
import com.dradalia.activity.store.StoreStudy.StoreStudyListActivity;
import com.dradalia.activity.store.purchase.StockUpActivity;
import com.dradalia.activity.store.recommend.RecommendBusinessActivity;
import com.dradalia.activity.store.salemanager.MySalesListActivity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.entity.OrderTypeInfo;
import com.dradalia.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends AppCompatActivity implements View.OnClickListener {

    
    private LinearLayout line_backe_image;
    private TextView headtitle;
    private ListView listview_store;
    /**
     * Each label here also acts as the key in the click switch below, so changing a label's text
     * without changing the matching case leaves its entry doing nothing when tapped.
     */
    private String[] mTexts = new String[]{"店铺笔记", "商户引荐", "货源",  "我的茶艺师", "招聘","门店在线学习"};
    private List<OrderTypeInfo> mlist;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        initdata();
        initView();
    }

    //初始化控件
    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("门店");
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);
        listview_store = (ListView) findViewById(R.id.listview_store);

        // The adapter fills each row's text and icon from one OrderTypeInfo; setListener is left
        // empty, so row taps are handled only by the ListView's item-click listener.
        PowerfulAdapter<OrderTypeInfo> adapter = new PowerfulAdapter<OrderTypeInfo>(this, mlist,
                R.layout.order_listview_item) {

            @Override
            public void convert(ViewHolder holder, OrderTypeInfo s) {
                holder.setTextToTextView(R.id.order_text, s.getOrderTypeName());
                holder.setResourceToImageView(R.id.order_image, s.getOrderTypeImage());
            }

            @Override
            public void setListener(ViewHolder holper, int position, View.OnClickListener v) {

            }
        };
        listview_store.setAdapter(adapter);

        listview_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Dispatches on the label text rather than on the position, so the order of the
                // entries can change without breaking navigation.
                switch (mlist.get(position).getOrderTypeName()) {
                    case "店铺笔记":
                        intent = new Intent(StoreActivity.this, MarketingManagerActivity.class);
                        intent.putExtra("title", "店铺笔记");
                        startActivity(intent);
                        break;
                    case "商户引荐":
                        intent = new Intent();
                        intent.setClass(StoreActivity.this, RecommendBusinessActivity.class);
                        startActivity(intent);
                        break;
                    case "货源":
                        intent = new Intent(StoreActivity.this, StockUpActivity.class);
                        startActivity(intent);
                        break;
                    case "我的茶艺师":
                        // This case declares a local Intent that hides the intent field for this
                        // branch only.
                        Intent intent=new Intent(StoreActivity.this,MySalesListActivity.class);
                        startActivity(intent);
                        break;
                    case "招聘":
                        startActivity(new Intent(StoreActivity.this, RecruitmentActivity.class));
                        break;
                    case "门店在线学习":
                        startActivity(new Intent(StoreActivity.this, StoreStudyListActivity.class));
                        break;
                }
            }
        });
    }

    //初始化列表数据
    private void initdata() {
        // Icons are paired with mTexts by index, so this array needs at least as many entries as
        // mTexts, in the same order.
        int[] resounce = new int[]{R.mipmap.storenote, R.mipmap.storerecommend, R.mipmap.supplyofgoods, R.mipmap.mysale, R.mipmap.recruit,R.mipmap.onlinestudy};
        mlist = new ArrayList<>();

        for (int i = 0; i < mTexts.length; i++) {
            OrderTypeInfo orderTypeInfo = new OrderTypeInfo();
            orderTypeInfo.setOrderTypeName(mTexts[i]);
            orderTypeInfo.setOrderTypeImage(resounce[i]);
            mlist.add(orderTypeInfo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
        }
    }
}
