/*
 * Asks for a payment password and pays an order from the wallet with two chained POST requests.
 * onCreate reads the order id from the intent and the logged-in user from the session before
 * binding the views. Confirming calls checkPwd, and walletPay runs only from its success callback,
 * using the stored order id. Both requests send the same merchant, user, token and user-type
 * fields, and neither is sent when no user is logged in. Each outcome is reported as a toast, and
 * the screen stays open after a successful payment.
 */
package com.dradalia.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dradalia.R;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;
import com.dradalia.views.GridPasswordView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PswPayActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView headtitle;
    private LinearLayout line_backe_image;
    private GridPasswordView gv;
    private Button btn_check_pay;
    private Button btn_cancel;

    private static final int CHECK_PWD_RESULT = 0x0004;
    private UserInfo mUserInfo;
    private int mOrderId = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psdpopupwindow);
        initData();
        initView();

    }

    private void initData() {
        // getInt falls back to 0 when the intent carries no orderId entry.
        mOrderId = getIntent().getExtras().getInt("orderId");
        mUserInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
    }

    private void initView() {
        gv = (GridPasswordView) findViewById(R.id.gv);
        line_backe_image = (LinearLayout)findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(PswPayActivity.this);
        headtitle = (TextView)findViewById(R.id.headtitle);
        headtitle.setText("请输入支付密码");
        btn_check_pay = (Button)findViewById(R.id.btn_check_pay);
        btn_check_pay.setOnClickListener(PswPayActivity.this);
        btn_cancel = (Button)findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(PswPayActivity.this);
    }



    @Override
    public void onClick(View v) {
        // The close icon and the cancel button both just finish; only the confirm button sends a
        // request.
        switch (v.getId()) {
            case R.id.line_backe_image: // 关闭
                finish();
                break;
            case R.id.btn_cancel: // 返回
                finish();
                break;
            case R.id.btn_check_pay: // 确认支付
                    checkPwd();
                break;
        }
    }



    /**
     * Sends the entered password to the check endpoint. The order is charged only after the server
     * replies with success set to true.
     */
    private void checkPwd() {
        String url = UrlConstant.URL_CHECK_PAY_PASSWORD;
        if (mUserInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(mUserInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(mUserInfo.getId()));
            map.put("sysToken", mUserInfo.getSysToken());
            map.put("userType", String.valueOf(mUserInfo.getIsService()));
            map.put("payPassword", ""+gv.getPassWord());

            VolleyRequest.RequestPost(PswPayActivity.this, url, "walletPay", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {

                        JSONObject jsonObject = new JSONObject(result);
                        // optBoolean returns false when the key is missing, so a reply without
                        // success counts as a rejection. Its info text, or an empty string, is
                        // then shown.
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                           walletPay(mOrderId);

                        } else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(PswPayActivity.this,info,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(PswPayActivity.this,"网络异常，请重试",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Charges the order against the wallet. It sends the same session fields as checkPwd, with the
     * order id in place of the password.
     */
    private void walletPay(int orderId) {
        if(mUserInfo != null){
            String url = UrlConstant.URL_WALLET_PAY;
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(mUserInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(mUserInfo.getId()));
            map.put("sysToken", mUserInfo.getSysToken());
            map.put("userType", String.valueOf(mUserInfo.getIsService()));
            map.put("orderId", String.valueOf(orderId));


            VolleyRequest.RequestPost(PswPayActivity.this, url, "walletPay", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {

                        // Parsed the same way as the password check: success true shows a payment
                        // confirmation, anything else shows the server's info text.
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            Toast.makeText(PswPayActivity.this,"付款成功",Toast.LENGTH_SHORT).show();

                        } else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(PswPayActivity.this,info,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(PswPayActivity.this,"网络异常，请稍后查看订单支付状态",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
