/*
 * Shows one order-income record passed in as JSON under the order extra and, on request, loads the
 * full order from the server to open its detail screen. initData must run before initView, because
 * initView fills the text views from the parsed record. The detail button posts the session
 * credentials with the record's orderId. On success it forwards the raw data string as dataJson to
 * OrderIncomDetailActivity.
 */
package com.dradalia.activity.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.IncomSpending;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderIncomActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null when the order extra is absent; initView and loadOrderDetail both check for this before
     * reading it.
     */
    private IncomSpending mIncomSpending;
    private TextView headtitle;
    private LinearLayout line_backe_image;
    private TextView cash;
    private TextView cash_text;
    private TextView type_text;
    private TextView time_text;
    private TextView orderNum_text;
    private TextView payment_way_text;
    private TextView rest_cash_text;
    private Button find_detail_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_incom);
        initData();
        initView();
    }

    private void initData() {
        String dataJson = getIntent().getStringExtra("order");
        // Gson returns null for a null input string, so a missing extra leaves mIncomSpending null
        // rather than throwing.
        Gson gson = new GsonBuilder().serializeNulls().create();
        mIncomSpending = gson.fromJson(dataJson, IncomSpending.class);

    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("订单收入详情");
        cash = (TextView) findViewById(R.id.cash);
        cash_text = (TextView) findViewById(R.id.cash_text);
        type_text = (TextView) findViewById(R.id.type_text);
        time_text = (TextView) findViewById(R.id.time_text);
        orderNum_text = (TextView) findViewById(R.id.orderNum_text);
        payment_way_text = (TextView) findViewById(R.id.payment_way_text);
        rest_cash_text = (TextView) findViewById(R.id.rest_cash_text);
        if (mIncomSpending != null) {
            // Income is shown after the yuan sign through plain string concatenation, with no
            // rounding applied.
            cash.setText("￥" + mIncomSpending.getIncome());
            type_text.setText(mIncomSpending.getTypestr());
            time_text.setText(mIncomSpending.getCreatetime());
            orderNum_text.setText(mIncomSpending.getOrderNumber());
            payment_way_text.setText(mIncomSpending.getPurchasePaymentStr());
            // Concatenating with an empty string turns the balance into text as is, unlike the
            // two-decimal formatting in RecommendBusinessActivity.
            rest_cash_text.setText(mIncomSpending.getBanlance() + "");
        }
        find_detail_btn = (Button) findViewById(R.id.find_detail_btn);
        // This layout is shared with the stock-up and recommend screens, and only this screen
        // makes the detail button visible and listens to it.
        find_detail_btn.setVisibility(View.VISIBLE);
        find_detail_btn.setOnClickListener(this);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.find_detail_btn:
                loadOrderDetail();
                break;
        }
    }

    private void loadOrderDetail() {

        String url = UrlConstant.URL_GET_ORDER_DETAIL;
        // Without an "order" extra that parsed to an object there is no order to load.
        if (mIncomSpending == null) {
            return;
        }
        int orderId = mIncomSpending.getOrderId();
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        // No request is made without a session user.
        if (userInfo != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            // orderId is sent as text next to the same four session fields the other cashier
            // requests send.
            map.put("orderId", String.valueOf(orderId));
            VolleyRequest.RequestPost(OrderIncomActivity.this, url, "orderDetail", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            // optString gives an empty string when data is missing;
                            // OrderIncomDetailActivity then skips parsing and fills only its
                            // title.
                            String data = jsonObject.optString("data");
                            // 进入订单详情页面
                            Intent intent = new Intent(OrderIncomActivity.this, OrderIncomDetailActivity.class);
                            intent.putExtra("dataJson", data);
                            startActivity(intent);
                        } else {
                            // A failed request shows the server's info message and stays on this
                            // screen.
                            String info = jsonObject.optString("info");
                            Toast.makeText(OrderIncomActivity.this, info, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed response is only logged; the user sees no message.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(OrderIncomActivity.this, "interNetError!", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
}
