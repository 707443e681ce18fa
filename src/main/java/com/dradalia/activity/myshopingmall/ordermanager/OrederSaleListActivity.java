/*
 * Shows a two-entry menu of order categories and opens the matching screen when an entry is
 * tapped. initView builds the list of OrderTypeInfo entries and binds each one to a row layout
 * through a PowerfulAdapter, whose convert fills in the row's text and image. It then attaches an
 * item listener that picks the next activity by the tapped entry's name string. The back area
 * closes the activity through onClick.
 */
package com.dradalia.activity.myshopingmall.ordermanager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class OrederSaleListActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout line_backe_image;
    private TextView headtitle;
    private ListView saleOrderList;
    /**
     * Backing list shared by the adapter and the item listener. The ListView position indexes
     * straight into it, so the order of the adds decides which row opens which screen: position 0
     * is the first entry added, position 1 the second.
     */
    private List<OrderTypeInfo> mlist;
    private Intent mIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initView();
    }

    private void initView() {
        headtitle= (TextView) findViewById(R.id.headtitle);
        headtitle.setText("订单列表");
        saleOrderList= (ListView) findViewById(R.id.order_listview);
        mlist=new ArrayList<>();
        OrderTypeInfo mMemberOrder=new OrderTypeInfo("会员订单", R.mipmap.member_order);
        OrderTypeInfo mCustomerService=new OrderTypeInfo("售后订单", R.mipmap.customer_service);
        mlist.add(mMemberOrder);
        mlist.add(mCustomerService);
        // convert fills each row from one entry, putting its name in the text view and its
        // drawable id in the image view. setListener is left empty, so rows get no listeners of
        // their own and taps reach the ListView item listener below.
        PowerfulAdapter<OrderTypeInfo> adapter=new PowerfulAdapter<OrderTypeInfo>(this,mlist,R.layout.sale_orderlist_item) {
            @Override
            public void convert(ViewHolder holder, OrderTypeInfo orderTypeInfo) {
                holder.setTextToTextView(R.id.order_type_text,orderTypeInfo.getOrderTypeName());
                holder.setResourceToImageView(R.id.order_type_image,orderTypeInfo.getOrderTypeImage());
            }

            @Override
            public void setListener(ViewHolder holder, final int position, View.OnClickListener listener) {
            }
        };
        saleOrderList.setAdapter(adapter);
        saleOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch matches the exact name text given in the constructor calls above. If a
                // name there changes without its case label changing, the tap does nothing,
                // because there is no default branch.
                switch (mlist.get(position).getOrderTypeName()){
                    case "会员订单":
                        mIntent=new Intent(OrederSaleListActivity.this,OrderSaleMemberActivity.class);
                        Log.d("ttt", "Ongoing: ");
                        startActivity(mIntent);
                        mIntent=null;
                        break;
                    case "售后订单":
                        mIntent=new Intent(OrederSaleListActivity.this,AfterOrderActivity.class);
                        startActivity(mIntent);
                        mIntent=null;
                        break;
                }
            }
        });
        line_backe_image= (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled here; clicks from any other view id pass through with no
        // effect.
        switch (v.getId()){
            case R.id.line_backe_image:
                finish();
                break;
        }
    }
}
