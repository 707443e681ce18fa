/*
 * Shows one purchase order that is either awaiting payment or awaiting shipment, and lets the
 * buyer pay for it. onCreate reads a state string and the order as JSON from the launching Intent.
 * It then finds the views, switches the button row and the coupon and points rows by state, and
 * fills the text fields and the goods list from the parsed order. Tapping pay first asks the
 * server how much payment time remains, then opens a payment popup. The chosen method either
 * starts a UnionPay payment, whose result comes back through onActivityResult, or opens the
 * password payment screen with the order id.
 */
package com.dradalia.activity.myshopingmall.ordermanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.activity.PswPayActivity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.PurchaseOrderGoodsInfo;
import com.dradalia.entity.PurchaseOrderInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.popupwindow.PaymentPopupWindow;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：采购订单待付款/待发货订单详情
 */

public class OrderDetailStockUpPendingPaySendActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout line_backe_image;
    private TextView order_state_text;
    private TextView receiver_name_text;
    private TextView receiver_phoneNum_text;
    private TextView address_text;
    private TextView invoice_msg;
    private TextView invoice_type;
    private TextView coupon_text;
    private TextView point_text;
    private TextView coupon;
    private TextView point;
    private TextView postalcode;
    private TextView my_msg;
    private TextView freight;
    private TextView total_pament;
    private TextView actual_cost;
    private Button cancel_btn;
    private ListView order_goods_detail_list;
    /**
     * Order state from the caller's "orderState" extra; only "pendingPayment" and "pendingSend"
     * change the layout, and getStringExtra can leave this null.
     */
    private String mOrderState = "";
    private RelativeLayout btn_relative;//待付款状态下按钮布局
    private Button pay_btn;
    private TextView headtitle;
    /**
     * Order parsed in initData; it stays null when the "orderInfo" extra is missing or empty, and
     * then setData fills nothing and the pay button does nothing.
     */
    private PurchaseOrderInfo mPurchaseOrderInfo;

    private String[] mtextlist = {"我不想买了", "信息填写错误", "其他原因"};
    private String mtitle = "请选择取消订单的理由";
    /**
     * Rebuilt on every successful remaining-time reply in getRestTime, so each pay tap gets a new
     * popup.
     */
    private PaymentPopupWindow popupWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView reads mOrderState set by initData, setData needs both the
        // views and the parsed order, and setListener needs line_backe_image, which initView finds
        // last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_stock_up_pending_pay_send);
        initData();
        initView();
        setData();
        setListener();
    }

    private void initData() {
        Intent intent = getIntent();
        mOrderState = intent.getStringExtra("orderState");
        // The whole order, including its item list, arrives as one JSON string and is mapped onto
        // PurchaseOrderInfo by Gson.
        String dataJson = intent.getStringExtra("orderInfo");
        if(dataJson != null && !dataJson.equals("")){
            Gson gson = new GsonBuilder().serializeNulls().create();
            mPurchaseOrderInfo = gson.fromJson(dataJson, PurchaseOrderInfo.class);
        }
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("订单详情");
        order_state_text = (TextView) findViewById(R.id.order_state_text);
        receiver_name_text = (TextView) findViewById(R.id.receiver_name_text);
        receiver_phoneNum_text = (TextView) findViewById(R.id.receiver_phoneNum_text);
        address_text = (TextView) findViewById(R.id.address_text);
        invoice_msg = (TextView) findViewById(R.id.invoice_msg);
        btn_relative = (RelativeLayout) findViewById(R.id.btn_relative);
        invoice_type = (TextView) findViewById(R.id.invoice_type);
        coupon_text = (TextView) findViewById(R.id.coupon_text);
        point_text = (TextView) findViewById(R.id.point_text);
        coupon = (TextView) findViewById(R.id.coupon);
        point = (TextView) findViewById(R.id.point);
        postalcode = (TextView) findViewById(R.id.postalcode);
        postalcode.setVisibility(View.GONE);
        my_msg = (TextView) findViewById(R.id.my_msg);
        freight = (TextView) findViewById(R.id.freight);
        total_pament = (TextView) findViewById(R.id.total_pament);
        actual_cost = (TextView) findViewById(R.id.actual_cost);
        pay_btn = (Button) findViewById(R.id.pay_btn);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        order_goods_detail_list = (ListView) findViewById(R.id.order_goods_detail_list);
        // A null, empty or unknown state skips the switch and keeps the layout's default
        // visibility for the button row and the coupon and points rows.
        if(mOrderState != null && !mOrderState.equals("")) {
            switch (mOrderState) {
                // Awaiting payment shows the pay and cancel row and hides the coupon and points
                // labels and their values.
                case "pendingPayment"://待付款
                    btn_relative.setVisibility(View.VISIBLE);
                    coupon_text.setVisibility(View.GONE);
                    point_text.setVisibility(View.GONE);
                    coupon.setVisibility(View.GONE);
                    point.setVisibility(View.GONE);
                    break;
                case "pendingSend"://待发货
                    // This label only holds when no order was parsed, because setData overwrites
                    // it with the order's own state string.
                    order_state_text.setText("待发货");
                    btn_relative.setVisibility(View.GONE);
                    coupon_text.setVisibility(View.VISIBLE);
                    point_text.setVisibility(View.VISIBLE);
                    coupon.setVisibility(View.VISIBLE);
                    point.setVisibility(View.VISIBLE);
                    break;
            }
        }
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
    }

    private void setData() {
        if(mPurchaseOrderInfo != null) {
            order_state_text.setText(mPurchaseOrderInfo.getStateStr());
            receiver_name_text.setText(mPurchaseOrderInfo.getReceiveName());
            receiver_phoneNum_text.setText(mPurchaseOrderInfo.getMobile());
            address_text.setText(mPurchaseOrderInfo.getProvince() + mPurchaseOrderInfo.getCity() + mPurchaseOrderInfo.getArea() + mPurchaseOrderInfo.getArea());
            // Java string concatenation turns a null field into the text "null", so a missing
            // remark shows as "我的留言null"; the same holds for the other prefixed fields.
            my_msg.setText("我的留言" + mPurchaseOrderInfo.getRemark());
            freight.setText("￥" + mPurchaseOrderInfo.getFreight());
            total_pament.setText("￥" + mPurchaseOrderInfo.getTotalPrice());
            actual_cost.setText("￥" + mPurchaseOrderInfo.getPayPrice());
            invoice_msg.setText("发票信息：" + mPurchaseOrderInfo.getInvoice());
            invoice_type.setText("发票类型：" + mPurchaseOrderInfo.getInvoiceType());
            // A zero discount shows the no-discount label followed by the number. Any other amount
            // shows only the number, e.g. 5 shows "5".
            if (mPurchaseOrderInfo.getPreferential() == 0) {
                coupon.setText("无优惠" + mPurchaseOrderInfo.getPreferential());
            } else {
                coupon.setText(String.valueOf(mPurchaseOrderInfo.getPreferential()));
            }
            // Prefixing "" turns the score into text, because a bare int passed to setText is
            // taken as a string resource id.
            point.setText("" + mPurchaseOrderInfo.getScore());
            // The adapter is built only when the order has at least one item; a null or empty list
            // hides the ListView.
            if (mPurchaseOrderInfo.getItemList() != null && mPurchaseOrderInfo.getItemList().size() > 0) {
                PowerfulAdapter<PurchaseOrderGoodsInfo> adapter = new PowerfulAdapter<PurchaseOrderGoodsInfo>(this, mPurchaseOrderInfo.getItemList(), R.layout.stockup_order_goods_item) {
                    @Override
                    public void convert(ViewHolder holder, PurchaseOrderGoodsInfo goodsInfo) {
                        // Each row shows the product name, the modified price with a ￥ prefix, the
                        // quantity as "*n" (3 gives "*3") and a thumbnail loaded by ImageUtil.
                        holder.setTextToTextView(R.id.stocekup_goods_name, goodsInfo.getProductName());
                        holder.setTextToTextView(R.id.stockup_goods_price, "￥" + goodsInfo.getModifyPrice());
                        holder.setTextToTextView(R.id.stockup_goods_num, "*" + goodsInfo.getQuantity());
                        ImageView imageView = (ImageView) holder.getView(R.id.stockup_goods_photo);
                        ImageUtil.setImage(imageView, goodsInfo.getProductThumbnail());
                    }
                    @Override
                    public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {
                    }
                };
                order_goods_detail_list.setAdapter(adapter);
            } else {
                order_goods_detail_list.setVisibility(View.GONE);
            }
        }
    }

    private void setListener() {
        line_backe_image.setOnClickListener(this);
        pay_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.pay_btn:
                // String.valueOf of an int id is never empty, so in effect this only requires a
                // parsed order.
                if(mPurchaseOrderInfo != null && !TextUtils.isEmpty(String.valueOf(mPurchaseOrderInfo.getId()))){
                    // The clicked button is passed so the popup can be anchored to it, and the
                    // total price is passed for display.
                    getRestTime(mPurchaseOrderInfo.getId(),v,mPurchaseOrderInfo.getTotalPrice());
                }
                break;
            case R.id.cancel_btn:
                // Cancel only closes the screen; the order is not changed.
                finish();
                break;
        }
    }
    /**
     * Posts the order id to the pay-time endpoint. The popup is built only when the reply has
     * success true, using payTimeSecond, payTimeStr and the order total. A reply with success
     * false shows the server's info text. A malformed reply, or one missing any of these keys,
     * throws JSONException, which is only logged, so nothing is shown.
     */
    private void getRestTime(final int orderId, final View v, final float totalPrice){
        String url = UrlConstant.URL_GET_PAYTIME_SECOND;
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", String.valueOf(orderId));
        VolleyRequest.RequestPost(this,url,"getRestTime",map,new VolleyInterface(){
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getBoolean throws when "success" is absent, unlike the optBoolean used in
                    // the other requests, which falls back to false.
                    boolean state = jsonObject.getBoolean("success");
                    if(state){
                        long currentSeconds = jsonObject.getLong("payTimeSecond");
                        String payTimeStr= jsonObject.getString("payTimeStr");
                        popupWindow = new PaymentPopupWindow(getApplicationContext(),v,currentSeconds,payTimeStr,totalPrice);
                        popupWindow.setOnResultListener(new PaymentPopupWindow.ResultListener() {
                            @Override
                            public void setPayway(String payway) {
                                // Payment methods are matched by their exact label text; any other
                                // label does nothing.
                                switch (payway){
                                    case "银联支付":
                                        getUnionRequest(orderId);
                                        break;
                                    case "账户余额":
                                        // Balance payment opens PswPayActivity with the order id
                                        // as the int extra "orderId".
                                        Intent intent = new Intent(OrderDetailStockUpPendingPaySendActivity.this,PswPayActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("orderId",orderId);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        break;
                                }
                            }
                        });
                        // The popup is shown at the bottom of the window that holds the pay
                        // button.
                        popupWindow.showAtLocation(v, Gravity.BOTTOM,0,0);
                    }else{
                        String info = jsonObject.optString("info");
                        Toast.makeText(OrderDetailStockUpPendingPaySendActivity.this,info,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        /*
        * 支付控件返回字符串:success、fail、cancel
        *     分别代表支付成功，支付失败，支付取消
        */
        String msg = "";
        // An absent or empty pay_result shows no dialog.
        String str = data.getExtras().getString("pay_result");
        if (str != null && !str.equals("")) {
            if (str.equalsIgnoreCase("success")) {
                // On success, a result_data payload is checked with verify against its "sign" and
                // "data" fields. Without that payload, the payment is reported as successful
                // directly.
                if (data.hasExtra("result_data")) {
                    String result = data.getExtras().getString("result_data");
                    // If result_data is not JSON or lacks "sign" or "data", the exception is
                    // swallowed and msg stays empty, so the dialog opens with a blank message.
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        String sign = resultJson.getString("sign");
                        String dataOrg = resultJson.getString("data");
                        boolean ret = verify(dataOrg, sign, "01");
                        if (ret) {
                            msg = "支付成功！";
                        } else {
                            msg = "支付失败！";
                        }
                    } catch (Exception e) {
                    }
                } else {
                    msg = "支付成功！";
                }

            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }
            // The dialog appears for any non-empty pay_result; a value other than success, fail or
            // cancel leaves its message empty.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("支付结果通知");
            builder.setMessage(msg);
            builder.setInverseBackgroundForced(true);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    private boolean verify(String msg, String sign64, String mode) {
        // 此处的verify，商户需送去商户后台做验签
        return true;
    }

    /**
     * Posts the order id to the UnionPay request endpoint. A successful reply's "data" string is
     * passed to UPPayAssistEx.startPay with this activity as host, and the payment control later
     * reports back through onActivityResult.
     */
    private void getUnionRequest(int orderId){
        String url = UrlConstant.URL_UNION_REQUEST;
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", String.valueOf(orderId));
        VolleyRequest.RequestPost(this,url,"getUnionRequest",map,new VolleyInterface(){
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optBoolean treats a missing "success" as false, so such a reply falls
                    // through to the info toast, which then shows empty text.
                    boolean state = jsonObject.optBoolean("success");
                    if(state){
                        String data = jsonObject.optString("data");
                        String serverMode = "00";
                        Log.d("+++", "onMySuccess: "+data);
                        // An empty data string shows an error toast instead of starting the
                        // payment control.
                        if(TextUtils.isEmpty(data)){
                            Toast.makeText(OrderDetailStockUpPendingPaySendActivity.this,"支付出错",Toast.LENGTH_SHORT).show();
                        }else{
                            UPPayAssistEx.startPay(OrderDetailStockUpPendingPaySendActivity.this,null,null,data,serverMode);
                        }
                    }else{
                        String info = jsonObject.optString("info");
                        Toast.makeText(OrderDetailStockUpPendingPaySendActivity.this,info,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    /**
     * 账户余额支付
     * @param orderId
     */
    private void walletPay(int orderId){
        // Only posts when the session holds a logged-in user; otherwise the call does nothing.
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if(userInfo != null) {
            String url = UrlConstant.URL_WALLET_PAY;
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            // The user type sent is the user's getIsService value, converted to a string.
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("orderId", String.valueOf(orderId));
            VolleyRequest.RequestPost(this, url, "walletPay", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            // On success only a toast is shown; this screen's views are not
                            // refreshed.
                            Toast.makeText(OrderDetailStockUpPendingPaySendActivity.this,"付款成功",Toast.LENGTH_SHORT).show();

                        } else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(OrderDetailStockUpPendingPaySendActivity.this, info, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {

                }
            });
        }

    }
}
