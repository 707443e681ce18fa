/*
 * Shows the logged-in merchant's balance with a withdraw button and a four-entry menu. Three
 * entries open the bank card, withdrawal record and small e-pay screens; the fourth first fetches
 * an income and spending summary. onCreate binds the views, then fills the data and menu adapter,
 * then attaches click listeners, so the later steps rely on views found by initView. The balance
 * read from the session is kept in mBalance and handed to the withdraw screen. The summary entry
 * posts the session credentials and opens BalancePaymentActivity with the parsed totals in a
 * Bundle.
 */
package com.dradalia.activity.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.activity.cashier.epay.EPayHomeActivity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.OrderTypeInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private TextView headtitle;
    private Button withdraw_cash_text;
    private LinearLayout line_backe_image;
    private TextView wallet_balance;
    private ListView mywallet_listview;
    private List<OrderTypeInfo> mlist;
    private Intent mintent;
    /**
     * Menu labels, paired by index with the icon array in setdata; the item click handler switches
     * on these exact strings, so a label changed here must also be changed in its case there.
     */
    private String[] mTexts = new String[]{"维护银行卡", "收支明细", "提现记录", "小额E付"};
    /**
     * Stays 0 when no user is in session; otherwise it is set once in setdata and kept until the
     * activity is recreated.
     */
    private double mBalance = 0d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initView();
        setdata();
        setListener();
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        wallet_balance = (TextView) findViewById(R.id.wallet_balance);
        withdraw_cash_text = (Button) findViewById(R.id.withdraw_cash_text);
        mywallet_listview = (ListView) findViewById(R.id.mywallet_listview);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);

    }

    private void setdata() {
        headtitle.setText("收银台");
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            mBalance = userInfo.getBalance();
            wallet_balance.setText(String.valueOf(userInfo.getBalance()));
        }
        mlist = new ArrayList<OrderTypeInfo>();
        // Must match mTexts in length: the loop runs over this array and indexes mTexts with the
        // same i, so four icons give four menu entries.
        int[] imags = {R.mipmap.maintain_bank_card, R.mipmap.incom_expand, R.mipmap.withdraw_record, R.mipmap.little_e_pay};
        for (int i = 0; i < imags.length; i++) {
            OrderTypeInfo orderTypeInfo = new OrderTypeInfo();
            orderTypeInfo.setOrderTypeName(mTexts[i]);
            orderTypeInfo.setOrderTypeImage(imags[i]);
            mlist.add(orderTypeInfo);
        }
        PowerfulAdapter<OrderTypeInfo> adapter = new PowerfulAdapter<OrderTypeInfo>(this, mlist, R.layout.order_listview_item) {


            @Override
            public void convert(ViewHolder holder, OrderTypeInfo s) {
                holder.setTextToTextView(R.id.order_text, s.getOrderTypeName());
                holder.setResourceToImageView(R.id.order_image, s.getOrderTypeImage());
            }

            // Rows need no per-view listeners; taps are handled by the ListView item listener set
            // below.
            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {

            }
        };
        mywallet_listview.setAdapter(adapter);
        mywallet_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Routes by the label of the tapped row rather than by its position, so reordering
                // mTexts and imags together keeps each entry going to the same screen.
                switch (mlist.get(position).getOrderTypeName()) {
                    case "维护银行卡":
                        mintent = new Intent(MyWalletActivity.this, MyBankCardActivity.class);
                        mintent.putExtra("change", false);
                        startActivity(mintent);
                        break;
                    case "收支明细":
                        // 获取收支明细信息

                        getMsg();
                        break;
                    case "提现记录":
                        mintent = new Intent(MyWalletActivity.this, WithdrowCashRecordListActivity.class);
                        startActivity(mintent);
                        break;
                    case "小额E付":
                        mintent = new Intent(MyWalletActivity.this, EPayHomeActivity.class);   //  小额E付
                        startActivity(mintent);
                        break;
                }
            }
        });
    }

    private void setListener() {
        withdraw_cash_text.setOnClickListener(this);
        line_backe_image.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.withdraw_cash_text:
                mintent = new Intent(this, WithdrowCashActivity.class);
                // mBalance is a double, so the receiving screen must read cash as a double extra;
                // with no session user it is 0.
                mintent.putExtra("cash", mBalance);
                startActivity(mintent);
                mintent = null;
                break;
        }
    }

    private void getMsg() {
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        String url = UrlConstant.URL_LIST_INCOME_SPENDING;
        // Without a session user no request is sent and the tap does nothing.
        if (userInfo != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            VolleyRequest.RequestPost(this, url, "balancePayment", map, new VolleyInterface() {

                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // data is read as a string and parsed again below; if it is not a JSON
                        // object, the JSONException is only logged and no screen opens.
                        String data = jsonObject.optString("data");
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            JSONObject jsonObject1 = new JSONObject(data);
                            String merchantBalance = jsonObject1.optString("merchantBalance");
                            Bundle bundle = new Bundle();
                            // The three totals are added only when all three keys are present;
                            // otherwise the next screen gets the balance alone. The receiving
                            // screen must read the same Bundle keys used here.
                            if (jsonObject1.has("totalIncome") && jsonObject1.has("totalWithdrawals") && jsonObject1.has("totalPurchase")) {
                                Double mTotalIncom = jsonObject1.getDouble("totalIncome");
                                Double mTotalWithDraw = jsonObject1.getDouble("totalWithdrawals");
                                Double mTotalPurchase = jsonObject1.getDouble("totalPurchase");
                                bundle.putDouble("总收入", mTotalIncom);
                                bundle.putDouble("总提现", mTotalWithDraw);
                                bundle.putDouble("总进货", mTotalPurchase);
                            }
                            // merchantBalance comes from optString, so a missing field gives an
                            // empty string rather than an error, and it travels as a string,
                            // unlike the double totals.
                            bundle.putString("余额", merchantBalance);
                            Intent intent = new Intent(MyWalletActivity.this, BalancePaymentActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            // When success is false or missing, the server's info text is shown
                            // and no screen opens.
                            String info = jsonObject.optString("info");
                            Toast.makeText(MyWalletActivity.this, info, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(MyWalletActivity.this, "InterNetError", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
