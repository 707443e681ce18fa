/*
 * Shows a fixed menu of four marketing entries and opens a screen for the one tapped. initdata
 * fills the titles array and a matching list of OrderTypeInfo items with icons. The adapter draws
 * each item's name, icon and a forward arrow, and the item click handler maps the tapped position
 * back through titles to pick the target activity. titles is written while initView builds the
 * adapter, before any click can read it.
 */
package com.dradalia.activity.store.salemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.activity.fans.coupons.CouponActivity;
import com.dradalia.activity.store.recommend.RecommendBusinessActivity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.entity.OrderTypeInfo;
import com.dradalia.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 类：营销管理列表（个人权限的中的营销管理）
 */
public class SalesManagerListActivity extends BaseActivity implements View.OnClickListener{

    private TextView headtitle;
    private ListView sales_manage_list;
    /**
     * Set by initdata; the click handler indexes it by list position, so its order must match the
     * adapter's list.
     */
    private String[] titles= null;
    private Intent intent = null;
    private LinearLayout line_backe_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_manager);
        //初始化视图
        initView();
    }
    /**
     * 类：初始化界面
     */
    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("营销管理");

        sales_manage_list = (ListView) findViewById(R.id.manager_List);
        // 设置适配器
        PowerfulAdapter<OrderTypeInfo> adapter = new PowerfulAdapter<OrderTypeInfo>(
                SalesManagerListActivity.this, initdata(), R.layout.sale_manager_item) {

            @Override
            public void convert(ViewHolder viewHolder, OrderTypeInfo item) {
                viewHolder.setTextToTextView(R.id.titletext, item.getOrderTypeName());
                viewHolder.setVisableToView(R.id.image_icon,View.VISIBLE);
                viewHolder.setResourceToImageView(R.id.image_icon,item.getOrderTypeImage());
                viewHolder.setResourceToImageView(R.id.forwordImage,R.mipmap.forword);
            }

            // Left empty because navigation is handled by the list's item click listener below.
            @Override
            public void setListener(ViewHolder viewHolder, int position,
                                    View.OnClickListener onClickListener) {
            }
        };
        sales_manage_list.setAdapter(adapter);
        sales_manage_list
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // For example, tapping the second row gives position 1, and titles[1] is
                        // 我的业务员, so MySalesListActivity starts. A renamed title must also be
                        // renamed in its case label, or the tap does nothing.
                        String item = titles[position];
                        switch (item){
                            case "商户引荐":
                                intent = new Intent();
                                intent.setClass(SalesManagerListActivity.this, RecommendBusinessActivity.class);
                                startActivity(intent);//商户引荐
                                break;
                            case "我的业务员":
                                Intent salesListIntent = new Intent(SalesManagerListActivity.this, MySalesListActivity.class);
                                startActivity(salesListIntent);
                                break;
                            case "营销管理":
                                Intent manager = new Intent(SalesManagerListActivity.this, SalesManangerActivity.class);
                                startActivity(manager);
                                break;
                            case "店铺优惠券":
                                Intent couponIntent = new Intent(SalesManagerListActivity.this, CouponActivity.class);
                                startActivity(couponIntent);
                                break;
                        }
                    }
                });
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);//返回键监听
    }

    /**
     * 事件监听
     */
    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener, so it is the only case handled.
        switch (v.getId()){
            case R.id.line_backe_image://返回键
                this.finish();
                break;
        }
    }

    private List<OrderTypeInfo> initdata() {
        OrderTypeInfo orderTypeInfo;
        List<OrderTypeInfo> list= new ArrayList<>();
        titles = new String[] { "商户引荐", "我的业务员", "营销管理", "店铺优惠券"};
        // Icons pair with titles by index, so both arrays must keep the same order, and icons must
        // be at least as long as titles for the loop to run.
        int []icons = new int[]{R.mipmap.merchant_recommended,R.mipmap.salesman,R.mipmap.marketing_management,R.mipmap.coupon_logo};
        for (int i = 0; i < titles.length; i++) {
            orderTypeInfo = new OrderTypeInfo(titles[i], icons[i]);
            list.add(orderTypeInfo);
        }
        return list;
    }
}
