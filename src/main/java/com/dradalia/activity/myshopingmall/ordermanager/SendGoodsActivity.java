/*
 * Shows one sales order on a shipping screen and opens a shipping-type popup for it. onCreate runs
 * a fixed sequence. First, initData parses the order from the "datajson" intent extra. Then
 * initView binds the widgets, setData copies the order into them and builds the goods list
 * adapter, and setListener routes the back area and the send button to onClick. setData needs both
 * the parsed order and the bound views, so it must stay after initData and initView.
 */
package com.dradalia.activity.myshopingmall.ordermanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.dradalia.popupwindow.SendTypePopupWindow;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.ImageUtil;

/**
 * 发货
 */

public class SendGoodsActivity extends BaseActivity implements View.OnClickListener {
    private TextView headtitle;
    private TextView postalcode, address_text, receiver_phoneNum_text, receiver_name_text;
    private ListView order_goods_detail_listview;
    private TextView send_freight_text, send_coupon_text, send_total_pament_text, send_margin_text,
            send_order_code_text, send_download_id_text, send_download_time_text, send_pay_time_text, send_customer_msg_text;
    private LinearLayout line_backe_image;
    /**
     * Order parsed from the intent extra; it stays null when the extra is missing or empty, and
     * setData then fills in nothing but the title.
     */
    private SaleOrderInfo mSaleOrderInfo;
    private Button send_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_goods);
        initData();
        initView();
        setData();
        setListener();
    }

    /**
     * The order is parsed only when the extra holds text; nothing here catches the exception Gson
     * throws on malformed JSON.
     */
    protected void initData() {
        String data = getIntent().getStringExtra("datajson");
        Gson gson = new GsonBuilder().serializeNulls().create();
        if (!TextUtils.isEmpty(data))
            mSaleOrderInfo = gson.fromJson(data, SaleOrderInfo.class);
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        receiver_name_text = (TextView) findViewById(R.id.receiver_name_text);
        receiver_phoneNum_text = (TextView) findViewById(R.id.receiver_phoneNum_text);
        address_text = (TextView) findViewById(R.id.address_text);
        postalcode = (TextView) findViewById(R.id.postalcode);
        // INVISIBLE hides the postal code while keeping its space in the layout.
        postalcode.setVisibility(View.INVISIBLE);
        order_goods_detail_listview = (ListView) findViewById(R.id.order_goods_detail_listview);

        send_freight_text = (TextView) findViewById(R.id.send_freight_text);
        send_coupon_text = (TextView) findViewById(R.id.send_coupon_text);
        send_total_pament_text = (TextView) findViewById(R.id.send_total_pament_text);
        send_margin_text = (TextView) findViewById(R.id.send_margin_text);
        send_order_code_text = (TextView) findViewById(R.id.send_order_code_text);
        send_download_id_text = (TextView) findViewById(R.id.send_download_id_text);
        send_download_time_text = (TextView) findViewById(R.id.send_download_time_text);
        send_pay_time_text = (TextView) findViewById(R.id.send_pay_time_text);
        send_customer_msg_text = (TextView) findViewById(R.id.send_customer_msg_text);
        send_btn = (Button) findViewById(R.id.send_btn);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
    }

    private void setData() {
        headtitle.setText("发货");
        if (mSaleOrderInfo != null) {
            receiver_name_text.setText(mSaleOrderInfo.getReceiveName());
            receiver_phoneNum_text.setText(mSaleOrderInfo.getMobile());
            // The address is the plain concatenation of province, city, area and street address,
            // with no separator between the parts.
            address_text.setText(mSaleOrderInfo.getProvince()+mSaleOrderInfo.getCity()
                    +mSaleOrderInfo.getArea()+mSaleOrderInfo.getAddress());
            // Money fields get the ￥ prefix, while the preferential amount is shown bare, with the
            // leading "" turning it into a string.
            send_freight_text.setText("￥"+mSaleOrderInfo.getFreight());
            send_coupon_text.setText("" + mSaleOrderInfo.getPreferential());
            send_total_pament_text.setText("￥" + mSaleOrderInfo.getPayPrice());
            send_margin_text.setText("￥" + mSaleOrderInfo.getCommissionAmount());
            send_order_code_text.setText(mSaleOrderInfo.getOrderNumber());
            send_download_id_text.setText(mSaleOrderInfo.getUserNickName());
            send_download_time_text.setText(mSaleOrderInfo.getCreatetime());
            send_pay_time_text.setText(mSaleOrderInfo.getPaytime());
            send_customer_msg_text.setText(mSaleOrderInfo.getRemark());

            // Each entry of getOiList becomes one row of the stockup_order_goods_item layout,
            // filled by convert.
            PowerfulAdapter<SaleOrderGoodsInfo> adapter = new PowerfulAdapter<SaleOrderGoodsInfo>
                    (SendGoodsActivity.this, mSaleOrderInfo.getOiList(), R.layout.stockup_order_goods_item) {
                @Override
                public void convert(ViewHolder holder, SaleOrderGoodsInfo goodsInfo) {
                    // ids and args are paired by index, so a new field must be added to both
                    // arrays at the same position. The quantity column always shows the fixed text
                    // "×1", and the price is turned into text by concatenation.
                    int[] ids = {R.id.stocekup_goods_name, R.id.stockup_goods_price, R.id.stockup_goods_num};
                    String[] args = {goodsInfo.getProductName(),goodsInfo.getModifyPrice()+"","×1"};
                    for (int i = 0; i < args.length; i++) {
                        holder.setTextToTextView(ids[i], args[i]);
                    }
                    ImageView imageView = (ImageView) holder.getView(R.id.stockup_goods_photo);
                    // The row photo is loaded through ImageUtil from the product's thumbnail
                    // value.
                    ImageUtil.setImage(imageView,goodsInfo.getProductThumbnail());
                }

                @Override
                public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {

                }
            };
            order_goods_detail_listview.setAdapter(adapter);
        }

    }


    private void setListener() {
        line_backe_image.setOnClickListener(this);
        send_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.send_btn:
                // The order number is read back from the text view that setData filled, trimmed,
                // and handed to the popup together with the pressed button view. It is empty when
                // no order was parsed.
                String orderCode = send_order_code_text.getText().toString().trim();
                SendTypePopupWindow window = new SendTypePopupWindow(SendGoodsActivity.this, v,orderCode);
                break;
            default:
                break;
        }
    }
}
