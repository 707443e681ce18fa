/*
 * Gates entry to the add-goods form behind a server check of the merchant's listing limit. A tap
 * on the add button posts the logged-in merchant's identity to the limit endpoint. Only a success
 * flag in the JSON reply opens the form, and this screen then finishes so that back from the form
 * skips it. Any other reply shows the server's message, and a network failure shows a generic
 * toast.
 */
package com.dradalia.activity.myshopingmall.goods;

import android.content.Intent;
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGoodsSuccessActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout line_backe_image;
    private TextView headtitle;
    private Button btn_add_goods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods_success);

        initView();
    }

    private void initView() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("添加商品");
        btn_add_goods = (Button) findViewById(R.id.btn_add_goods);

        line_backe_image.setOnClickListener(this);
        btn_add_goods.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_goods:
                checkIsup();
                break;
            case R.id.line_backe_image:
                finish();
                break;
        }
    }

    // 判断是否超过上架商品的数量限制
    private void checkIsup() {

        String url = UrlConstant.URL_IS_EXCEED_COUNT;
        HashMap<String, String> map = new HashMap<>();
        // If no user is logged in, the map stays empty and the request still goes out, leaving the
        // server to answer it.
        UserInfo userinfo = SessionUtils.getInstance(this).getLoginUserInfo();
        if (userinfo != null) {
            map.put("merchantId", String.valueOf(userinfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userinfo.getId()));
            map.put("sysToken", userinfo.getSysToken());
            map.put("userType", String.valueOf(userinfo.getIsService()));
        }
        // The outcome arrives only in the callback, so nothing after this call can depend on the
        // check's result.
        VolleyRequest.RequestPost(this, url, "isExecced", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optBoolean yields false when "success" is missing or not a boolean, so a
                    // malformed reply is handled as a refusal.
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        Intent intent = new Intent(AddGoodsSuccessActivity.this, AddNewGoodsActivity.class);
                        startActivity(intent);
                        // Finishing here removes this screen from the back stack, so back from the
                        // form returns past it.
                        finish();
                    } else {
                        // A refusal without an "info" field ends silently, with no toast.
                        if (jsonObject.has("info")) {
                            Toast.makeText(AddGoodsSuccessActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    // Unparseable reply text only logs the stack trace; the user sees nothing and
                    // stays on this screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(AddGoodsSuccessActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();

            }
        });
    }
}
