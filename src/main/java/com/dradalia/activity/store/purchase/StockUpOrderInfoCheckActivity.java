/*
 * Shows a stock-up order passed in as JSON so the user can confirm it, choose a delivery address,
 * submit it and pay. onCreate parses the order into mStockupOrderInfo, binds the views, fills them
 * and attaches the click listeners. Choosing an address returns through onActivityResult, which
 * copies the address into mStockupOrderInfo and asks the server for freight. Submitting posts that
 * same object, stores the returned order id, fetches the payment time and opens a popup where
 * UnionPay or balance payment is chosen. The UnionPay result comes back through onActivityResult
 * and is shown in a dialog.
 */
package com.dradalia.activity.store.purchase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.activity.PswPayActivity;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.StockupOrderGoodsInfo;
import com.dradalia.entity.StockupOrderInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.popupwindow.PaymentPopupWindow;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;
import com.unionpay.UPPayAssistEx;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StockUpOrderInfoCheckActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the address picker; onActivityResult only takes a result as an address when
     * it carries this code and result code 1.
     */
    private static final int CHOOSE_ADDRESS_REQUEST = 1;
    private TextView headtitle;
    private LinearLayout line_backe_image;
    private ImageView address_add_image;
    private Button stockup_order_submit_btn;

    private LinearLayout line_order_goods_list;
    private TextView receiver_name_text;
    private TextView receiver_phoneNum_text;
    private TextView address_text;
    private TextView postalcode;
    private EditText et_mymessge;
    private EditText et_bill_messge;
    private TextView goods_totalcost;
    private TextView freight;
    private TextView totalcost;
    private TextView actual_totalpay;

    /**
     * Order shared by display, freight lookup and submission; an address pick and a freight reply
     * both write into it, so whatever it holds at submit time is what gets posted.
     */
    private StockupOrderInfo mStockupOrderInfo;
    /**
     * Empty until an address is picked; loadFreight sends no request while it is empty.
     */
    private String mProvince = "";
    /**
     * Holds the id the server returned on a successful submit; it stays 0 before that.
     */
    private int mOrderId = 0;

    /**
     * The order of calls matters: initData must parse the order before setData reads it, and
     * initView must bind the views before setData or setListener touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stockup_order_info_check);

        initData();
        initView();
        setData();
        setListener();
    }

    /**
     * The whole order arrives as a JSON string in the "data" extra and is turned into a
     * StockupOrderInfo with Gson; a missing extra leaves mStockupOrderInfo null, which setData
     * tolerates.
     */
    private void initData() {
        String data = getIntent().getStringExtra("data");
        Gson gson = new GsonBuilder().serializeNulls().create();
        mStockupOrderInfo = gson.fromJson(data, StockupOrderInfo.class);
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        address_add_image = (ImageView) findViewById(R.id.address_add_image);

        receiver_name_text = (TextView) findViewById(R.id.receiver_name_text);
        receiver_phoneNum_text = (TextView) findViewById(R.id.receiver_phoneNum_text);
        address_text = (TextView) findViewById(R.id.address_text);
        postalcode = (TextView) findViewById(R.id.postalcode);
        line_order_goods_list = (LinearLayout) findViewById(R.id.line_order_goods_list);
        et_mymessge = (EditText) findViewById(R.id.et_mymessge);
        et_bill_messge = (EditText) findViewById(R.id.et_bill_messge);
        goods_totalcost = (TextView) findViewById(R.id.goods_totalcost);
        freight = (TextView) findViewById(R.id.freight);
        totalcost = (TextView) findViewById(R.id.totalcost);
        actual_totalpay = (TextView) findViewById(R.id.actual_totalpay);

        stockup_order_submit_btn = (Button) findViewById(R.id.stockup_order_submit_btn);

    }

    /**
     * Fills the header, one inflated row per goods item, the receiver and the price lines from
     * mStockupOrderInfo. The postal code is not set here; it only appears after an address is
     * picked.
     */
    private void setData() {
        headtitle.setText("进货订单信息确认");

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //java原生支持的数字格式化类
        NumberFormat nf = NumberFormat.getInstance();
        //设置保留多少位小数点，四舍五入的。这里表示取2位小数
        nf.setMaximumFractionDigits(2);
        // With a null order or an empty item list, nothing below runs, so the address and price
        // lines keep their layout defaults as well.
        if (mStockupOrderInfo != null && mStockupOrderInfo.getItemList() != null && mStockupOrderInfo.getItemList().size() > 0) {
            // Clears any existing rows first, so calling this again does not duplicate the goods
            // list.
            line_order_goods_list.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            for (StockupOrderGoodsInfo goodsInfo:mStockupOrderInfo.getItemList()) {
                View view = inflater.inflate(R.layout.stockup_order_goods_item, null);
                view.setLayoutParams(lp);
                TextView tvName = (TextView) view.findViewById(R.id.stocekup_goods_name);
                TextView tvPrice = (TextView) view.findViewById(R.id.stockup_goods_price);
                TextView tvNum = (TextView) view.findViewById(R.id.stockup_goods_num);
                ImageView goodsImage = (ImageView) view.findViewById(R.id.stockup_goods_photo);

                tvName.setText(goodsInfo.getProductName());
                tvPrice.setText(""+goodsInfo.getOriginalPrice());
                tvNum.setText("×"+goodsInfo.getQuantity());
                ImageUtil.setImage(goodsImage, goodsInfo.getProductPic());

                line_order_goods_list.addView(view);
            }

            receiver_name_text.setText(mStockupOrderInfo.getName());
            receiver_phoneNum_text.setText(mStockupOrderInfo.getPhone());
            address_text.setText(mStockupOrderInfo.getProvince() + mStockupOrderInfo.getCity()
                    + mStockupOrderInfo.getArea() + mStockupOrderInfo.getAddress());

            // The goods total and freight are printed as raw doubles, while the two totals below
            // go through nf; for example 99.5 plus 10.456 shows as 109.96 there.
            goods_totalcost.setText("商品总额：￥" + mStockupOrderInfo.getTotalPrice());
            freight.setText("运费：￥" + mStockupOrderInfo.getFreight());
            totalcost.setText("总计：￥" + nf.format(mStockupOrderInfo.getTotalPrice() + mStockupOrderInfo.getFreight()));
            actual_totalpay.setText("实际付款：￥" + nf.format(mStockupOrderInfo.getTotalPrice() + mStockupOrderInfo.getFreight()));
        }
    }

    private void setListener() {
        line_backe_image.setOnClickListener(this);
        stockup_order_submit_btn.setOnClickListener(this);
        address_add_image.setOnClickListener(this);
    }

    /**
     * One listener serves three views, told apart by id: back closes the screen, submit posts the
     * order and the add-address image opens the address picker for a result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.stockup_order_submit_btn:
                submitStockUpOrder(v);
                break;
            case R.id.address_add_image:
                Intent intent = new Intent(this, StockUpAddressAddActivity.class);
                startActivityForResult(intent, CHOOSE_ADDRESS_REQUEST);
                break;
        }
    }

    /**
     * Handles two kinds of result: an address coming back from the picker, and the UnionPay
     * payment result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHOOSE_ADDRESS_REQUEST && resultCode == 1) {
            // The "address" extra is JSON with the same field names as StockupOrderInfo, so it is
            // parsed into a temporary instance and only its name, phone and address fields are
            // used.
            String address = data.getStringExtra("address");
            String postcode = data.getStringExtra("postCode");
            Gson gson = new GsonBuilder().serializeNulls().create();
            StockupOrderInfo stockupOrderInfo = gson.fromJson(address, StockupOrderInfo.class);

            receiver_name_text.setText(stockupOrderInfo.getName());
            receiver_phoneNum_text.setText(stockupOrderInfo.getPhone());
            address_text.setText(stockupOrderInfo.getProvince() + stockupOrderInfo.getCity()
                    + stockupOrderInfo.getArea() + stockupOrderInfo.getAddress());
            postalcode.setText(postcode);
            // Must be set before loadFreight below, which does nothing while mProvince is empty.
            mProvince = stockupOrderInfo.getProvince();

            List<StockupOrderGoodsInfo> goodsInfos = mStockupOrderInfo.getItemList();
            String freightStr = "";
            // Builds "productId-quantity" pairs joined by commas; items with id 12 ×3 and id 7 ×1
            // give "12-3,7-1," before the trailing comma is cut off.
            for (StockupOrderGoodsInfo goodsInfo : goodsInfos) {
                freightStr = freightStr + goodsInfo.getProductId() + "-" + goodsInfo.getQuantity() + ",";
            }
            // With no items the string stays empty and no freight request is made.
            if (freightStr.length() > 0){
                freightStr = freightStr.substring(0, freightStr.length() - 1);
                loadFreight(freightStr);
            }

            // Copying the picked address into the shared order is what makes submitStockUpOrder
            // post it.
            mStockupOrderInfo.setName(stockupOrderInfo.getName());
            mStockupOrderInfo.setPhone(stockupOrderInfo.getPhone());
            mStockupOrderInfo.setAddress(stockupOrderInfo.getAddress());
            mStockupOrderInfo.setArea(stockupOrderInfo.getArea());
            mStockupOrderInfo.setCity(stockupOrderInfo.getCity());
            mStockupOrderInfo.setProvince(stockupOrderInfo.getProvince());
        }

        /*************************************************
         * 处理银联手机支付控件返回的支付结果
         ************************************************/
        if (data == null) {
            return;
        }

        String msg = "";
            /*
             * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
             */
        String str = data.getExtras().getString("pay_result");
        if (str != null && !str.equals("")) {
            // Results are compared without regard to case. A string other than the three listed
            // leaves msg empty, and the dialog still shows.
            if (str.equalsIgnoreCase("success")) {
                // When signed data is present, it must pass verify before the result is shown as a
                // success; without it the result is shown as a success directly.
                if (data.hasExtra("result_data")) {
                    String result = data.getExtras().getString("result_data");
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        String sign = resultJson.getString("sign");
                        String dataOrg = resultJson.getString("data");
                        boolean ret = verify(dataOrg, sign, "01");
                        if (ret) {
                            // 验证通过后，显示支付结果
                            msg = "支付成功！";
                        } else {
                            // 验证不通过后的处理
                            msg = "支付失败！";
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // 未收到签名信息
                    msg = "支付成功！";
                }
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }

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

    /**
     * Posts the province and the item string to the freight endpoint. On success the returned
     * freight is stored in mStockupOrderInfo, so the amount later sent to the payment popup
     * includes it, and both totals are redrawn with two decimals.
     */
    private void loadFreight(String freightStr){
        String url = UrlConstant.URL_GET_FREIGHT;
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(mProvince)){
            map.put("province", mProvince);
            map.put("freightStr", freightStr);

            VolleyRequest.RequestPost(this, url, "getFreight", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            double freightData = jsonObject.getDouble("data");
                            mStockupOrderInfo.setFreight(freightData);
                            freight.setText("运费：￥" + freightData);
                            NumberFormat nf = NumberFormat.getInstance();
                            nf.setMaximumFractionDigits(2);
                            totalcost.setText("总计：￥" + nf.format(mStockupOrderInfo.getTotalPrice() + freightData));
                            actual_totalpay.setText("实际付款：￥" + nf.format(mStockupOrderInfo.getTotalPrice() + freightData));
                        } else {
                            // When the server reports failure, its info message is shown and the
                            // freight shown earlier stays as it was.
                            String info = jsonObject.optString("info");
                            Toast.makeText(StockUpOrderInfoCheckActivity.this, info, Toast.LENGTH_SHORT).show();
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

    /**
     * Posts the order only when a user is logged in; with no session the tap does nothing. The
     * notes and the invoice header are trimmed before sending. The tapped view v is carried
     * through to anchor the payment popup.
     */
    private void submitStockUpOrder(final View v) {
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        final String mMymessge = et_mymessge.getText().toString().trim();
        final String mBillMessge = et_bill_messge.getText().toString().trim();
        if (userInfo != null) {
            String url = UrlConstant.URL_PURCHASE_ORDER;
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            // The order key and the address fields come from mStockupOrderInfo, so an address
            // picked earlier replaces the one the order arrived with.
            map.put("orderKey", mStockupOrderInfo.getOrderKey());
            map.put("province", mStockupOrderInfo.getProvince());
            map.put("city", mStockupOrderInfo.getCity());
            map.put("area", mStockupOrderInfo.getArea());
            map.put("address", mStockupOrderInfo.getAddress());
            map.put("name", mStockupOrderInfo.getName());
            map.put("phone", mStockupOrderInfo.getPhone());
            map.put("message", mMymessge);
            map.put("InvoiceHeader", mBillMessge);

            VolleyRequest.RequestPost(this, url, "stockUpOrderInfoCheck", map, new VolleyInterface() {

                @Override
                public void onMySuccess(String result) {
                    Log.d("+++", "onMySuccess: " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        String info = "";
                        String data = "";
                        if (jsonObject.has("info")) {
                            info = jsonObject.optString("info");
                            data = jsonObject.optString("data");
                        }
                        if (state) {
                            // getInt throws if orderId is absent; the catch below then only logs
                            // the error, and no payment popup appears.
                            mOrderId = jsonObject.getInt("orderId");

                            // the amount to pay: the goods and their freight
                            getRestTime(mOrderId, v, (float) (mStockupOrderInfo.getTotalPrice() + mStockupOrderInfo.getFreight()));
                        } else {
                            Toast.makeText(StockUpOrderInfoCheckActivity.this, jsonObject.optString("info"),Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(StockUpOrderInfoCheckActivity.this, "interNetError", Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    /**
     * Asks the server for the order's payment time, then opens the payment popup at the bottom of
     * v with that time and the amount. The popup reports the chosen method as its label string.
     */
    private void getRestTime(final int orderId, final View v, final float totalPrice) {
        String url = UrlConstant.URL_GET_PAYTIME_SECOND;
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", String.valueOf(orderId));

        VolleyRequest.RequestPost(this, url, "getRestTime", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Unlike the other replies, a missing success key here throws, so the catch
                    // logs it and no popup is shown.
                    boolean state = jsonObject.getBoolean("success");
                    if (state){
                        long currentSeconds = jsonObject.getLong("payTimeSecond");
                        String payTimeStr = jsonObject.getString("payTimeStr");

                        final PaymentPopupWindow popupWindow = new PaymentPopupWindow(getApplicationContext(), v,
                                currentSeconds, payTimeStr, totalPrice);
                        popupWindow.setOnResultListener(new PaymentPopupWindow.ResultListener() {
                            @Override
                            public void setPayway(String payway) {
                                // Only these two labels do anything; any other label is ignored.
                                // The UnionPay label starts getUnionRequest, and the
                                // account-balance label opens PswPayActivity with the order id in
                                // a bundle.
                                switch (payway){
                                    case "银联支付":
                                        getUnionRequest(orderId);
                                        break;
                                    case "账户余额":
                                        Intent intent = new Intent(StockUpOrderInfoCheckActivity.this, PswPayActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("orderId", orderId);
                                        intent.putExtras(bundle);
                                        StockUpOrderInfoCheckActivity.this.startActivity(intent);
                                        break;
                                }
                            }
                        });
                        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

                    } else {
                        String info = jsonObject.optString("info");
                        Toast.makeText(StockUpOrderInfoCheckActivity.this, info, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(StockUpOrderInfoCheckActivity.this, "interNetError", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the UnionPay transaction data for the order and hands it to UPPayAssistEx.startPay.
     * The UnionPay control then returns its outcome to onActivityResult as the pay_result extra.
     */
    private void getUnionRequest(int orderId){
        String url = UrlConstant.URL_UNION_REQUEST;
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", String.valueOf(orderId));
        VolleyRequest.RequestPost(this, url, "getUnionRequest", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state){
                        String data = jsonObject.optString("data");
                        String serverMode = "00"; //连接模式，"00":正式交易   "01":测试
                        Log.d("+++", "onMySuccess: "+data);
                        // An empty or missing data value cannot start a payment, so a
                        // payment-error toast is shown instead.
                        if (TextUtils.isEmpty(data)){
                            Toast.makeText(StockUpOrderInfoCheckActivity.this, "支付出错", Toast.LENGTH_SHORT).show();
                        } else {
                            UPPayAssistEx.startPay(StockUpOrderInfoCheckActivity.this, null, null, data, serverMode);
                        }
                    } else {
                        String info = jsonObject.optString("info");
                        Toast.makeText(StockUpOrderInfoCheckActivity.this, info, Toast.LENGTH_SHORT).show();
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

    private void walletPay(int orderId){
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            String url = UrlConstant.URL_WALLET_PAY;
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));

            map.put("orderId", String.valueOf(orderId));

            VolleyRequest.RequestPost(this, url, "walletPay", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            Toast.makeText(StockUpOrderInfoCheckActivity.this, "付款成功", Toast.LENGTH_SHORT).show();
                        } else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(StockUpOrderInfoCheckActivity.this, info, Toast.LENGTH_SHORT).show();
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

    private void checkUnionPay(){
        String url = UrlConstant.URL_CHECK_UNION_PAY;
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", String.valueOf(mOrderId));

        VolleyRequest.RequestPost(this, url, "checkUnionPay", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        boolean payResult = jsonObject.getBoolean("payResult");

                    } else {
                        String info = jsonObject.optString("info");
                        Toast.makeText(StockUpOrderInfoCheckActivity.this, info, Toast.LENGTH_SHORT).show();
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

    private boolean verify(String msg, String sign64, String mode) {
        return true;
    }
}
