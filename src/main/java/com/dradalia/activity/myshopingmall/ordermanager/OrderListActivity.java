/*
 * Order hub screen that lists two categories, sales orders and purchase orders, each with an icon,
 * and opens the matching list screen on tap. initView builds the rows from getOrederTypelist,
 * binds them through a PowerfulAdapter and sends item clicks on by each row's display name; the
 * back bar closes the screen.
 */
package com.dradalia.activity.myshopingmall.ordermanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.entity.OrderTypeInfo;
import com.dradalia.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：订单主界面
 */

public class OrderListActivity extends BaseActivity implements View.OnClickListener {

    private ListView order_listview;
    private LinearLayout line_backe_image;
    /**
     * Reused for each navigation; it holds only the most recently started Intent.
     */
    private Intent mIntent;
    private TextView headtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initView();
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("订单");
        order_listview = (ListView) findViewById(R.id.order_listview);
        // Declared final because the click listener reads it by position, so row positions always
        // match this list.
        final List<OrderTypeInfo> list = getOrederTypelist();
        PowerfulAdapter<OrderTypeInfo> adapter = new PowerfulAdapter<OrderTypeInfo>(this,list,R.layout.order_listview_item) {
            @Override
            public void convert(ViewHolder holder, OrderTypeInfo orderTypeInfo) {
                holder.setTextToTextView(R.id.order_text, orderTypeInfo.getOrderTypeName());
                holder.setResourceToImageView(R.id.order_image, orderTypeInfo.getOrderTypeImage());
            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {

            }
        };
        order_listview.setAdapter(adapter);
        order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's name text picks the target screen, so these labels must match
                // getOrederTypelist exactly; a name with no case does nothing.
                switch (list.get(position).getOrderTypeName()){
                    case "进货订单":
                        mIntent = new Intent(OrderListActivity.this, PurchaseOrderActivity.class);
                        startActivity(mIntent);
                        break;
                    case "销售订单":
                        mIntent = new Intent(OrderListActivity.this, OrederSaleListActivity.class);
                        startActivity(mIntent);
                        break;
                }
            }
        });
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
        }
    }
    /**
     * Builds the fixed menu, whose list order is the display order: position 0 opens the sales
     * list and position 1 opens PurchaseOrderActivity.
     */
    public List<OrderTypeInfo> getOrederTypelist(){
        List<OrderTypeInfo> list = new ArrayList<>();
        OrderTypeInfo orderTypeInfo1 = new OrderTypeInfo("销售订单", R.mipmap.saleorder);
        OrderTypeInfo orderTypeInfo2 = new OrderTypeInfo("进货订单", R.mipmap.purchase_order);
        list.add(orderTypeInfo1);
        list.add(orderTypeInfo2);
        return list;
    }
}
