/*
 * Displays a full sale order, received as a JSON string under the dataJson extra, with its
 * receiver, costs, times and a list of ordered goods. initdata parses the string first, then
 * initView binds the views and hides the postal code and platform-account rows. setdata then fills
 * the views and builds the goods adapter, and setListener wires the back button. setdata reads
 * both mOrderInfo and the views, so it must follow initdata and initView.
 */
package com.dradalia.activity.cashier;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.entity.SaleOrderGoodsInfo;
import com.dradalia.entity.SaleOrderInfo;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.ImageUtil;

import java.util.List;

public class OrderIncomDetailActivity extends BaseActivity implements View.OnClickListener {


    private TextView headtitle;
    private LinearLayout line_backe_image;
    private TextView order_state_text;
    private TextView receiver_name_text;
    private TextView receiver_phoneNum_text;
    private TextView address_text;
    private TextView customer_msg_text;
    private TextView freight_text;
    private TextView coupon_text;
    private TextView total_order_cost_text;
    private TextView platform_account_text;
    private TextView order_Num_text;
    private TextView download_member_text;
    private TextView download_time_text;
    private TextView payment_time_text;
    private TextView postalcode;
    /**
     * Stays null when the extra is null or empty; setdata then sets only the title.
     */
    private SaleOrderInfo mOrderInfo;
    /**
     * Taken from the order's item list in setdata, and left null whenever mOrderInfo is null.
     */
    private List<SaleOrderGoodsInfo> mGoodsList;
    private ListView order_detail_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_incom_detail);
        initdata();
        initView();
        setdata();
        setListener();
    }

    private void initdata() {
        String data = getIntent().getStringExtra("dataJson");
        // Null and empty strings are filtered out here, so Gson only ever sees a non-empty string.
        if (data != null && !data.equals("")) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            mOrderInfo = gson.fromJson(data, SaleOrderInfo.class);
        }
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        order_state_text = (TextView) findViewById(R.id.order_state_text);
        receiver_name_text = (TextView) findViewById(R.id.receiver_name_text);
        receiver_phoneNum_text = (TextView) findViewById(R.id.receiver_phoneNum_text);
        address_text = (TextView) findViewById(R.id.address_text);
        postalcode = (TextView) findViewById(R.id.postalcode);
        postalcode.setVisibility(View.GONE);
        order_detail_list = (ListView) findViewById(R.id.order_detail_list);
        customer_msg_text = (TextView) findViewById(R.id.customer_msg_text);
        freight_text = (TextView) findViewById(R.id.freight_text);
        coupon_text = (TextView) findViewById(R.id.coupon_text);
        total_order_cost_text = (TextView) findViewById(R.id.total_order_cost_text);
        platform_account_text = (TextView) findViewById(R.id.platform_account_text);
        // The platform-account label and its value are both hidden, though setdata still writes
        // the commission amount into the hidden value.
        View view = findViewById(R.id.tv_platform_account);
        view.setVisibility(View.GONE);
        platform_account_text.setVisibility(View.GONE);
        order_Num_text = (TextView) findViewById(R.id.order_Num_text);
        download_member_text = (TextView) findViewById(R.id.download_member_text);
        download_time_text = (TextView) findViewById(R.id.download_time_text);
        payment_time_text = (TextView) findViewById(R.id.payment_time_text);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);

    }

    private void setdata() {
        headtitle.setText("订单详情");

        if (mOrderInfo != null) {
            mGoodsList = mOrderInfo.getOiList();
            order_state_text.setText(mOrderInfo.getStateStr());
            receiver_name_text.setText(mOrderInfo.getReceiveName());
            receiver_phoneNum_text.setText(mOrderInfo.getMobile());
            // Address parts are joined with no separator; for example, province A, city B, area C
            // and street D show as ABCD.
            address_text.setText(mOrderInfo.getProvince() + mOrderInfo.getCity() + mOrderInfo.getArea() + mOrderInfo.getAddress());
            customer_msg_text.setText(mOrderInfo.getRemark());
            // Freight, preferential amount, total price and commission are shown through
            // String.valueOf, without currency formatting.
            freight_text.setText(String.valueOf(mOrderInfo.getFreight()));
            coupon_text.setText(String.valueOf(mOrderInfo.getPreferential()));
            total_order_cost_text.setText(String.valueOf(mOrderInfo.getTotalPrice()));
            platform_account_text.setText(String.valueOf(mOrderInfo.getCommissionAmount()));
            order_Num_text.setText(mOrderInfo.getOrderNumber());
            download_member_text.setText(mOrderInfo.getUserNickName());
            download_time_text.setText(mOrderInfo.getCreatetime());
            payment_time_text.setText(mOrderInfo.getPaytime());
        }

        // The adapter is set only for a non-empty goods list; otherwise the ListView has no
        // adapter and shows no rows.
        if (mGoodsList != null && mGoodsList.size() > 0) {
            PowerfulAdapter<SaleOrderGoodsInfo> adapter = new PowerfulAdapter<SaleOrderGoodsInfo>(this, mGoodsList, R.layout.stockup_order_goods_item) {


                @Override
                public void convert(ViewHolder holder, SaleOrderGoodsInfo goodsInfo) {
                    int[] is = new int[]{R.id.stocekup_goods_name, R.id.stockup_goods_price, R.id.stockup_goods_num};
                    holder.setTextToTextView(R.id.stocekup_goods_name, goodsInfo.getProductName());
                    // Each row shows the modified price from the goods entry, with its quantity
                    // beside it.
                    holder.setTextToTextView(R.id.stockup_goods_price, String.valueOf(goodsInfo.getModifyPrice()));
                    holder.setTextToTextView(R.id.stockup_goods_num, String.valueOf(goodsInfo.getQuantity()));
                    ImageView imageView = holder.getView(R.id.stockup_goods_photo);
                    // The product thumbnail is loaded into the row's image view through ImageUtil.
                    ImageUtil.setImage(imageView, goodsInfo.getProductThumbnail());
                }

                // No per-row listeners are attached, and no item click listener is set on the
                // list, so goods rows do nothing when tapped.
                @Override
                public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {

                }
            };
            order_detail_list.setAdapter(adapter);
        }

    }

    private void setListener() {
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
}
