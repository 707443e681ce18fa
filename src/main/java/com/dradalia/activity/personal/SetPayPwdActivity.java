/*
 * Lets the logged-in merchant set a payment password after proving a phone number with an SMS
 * code. Tapping the code button checks the phone and posts it to the send-code URL; on success it
 * greys the button, starts a 60-second DelayTimer and clears isDelay, which blocks further sends
 * until the timer's finish callback sets it again. The confirm button runs isValid and then posts
 * the password pair, phone, code and session fields taken from SessionUtils. A successful reply
 * marks the stored user as having a pay password. The timer is created in onCreate and cancelled
 * in onDestroy.
 */
package com.dradalia.activity.personal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dradalia.R;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.DelayTimer;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.VerifyUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPayPwdActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout line_backe_image;
    private TextView headtitle;
    private TextView tv_identify_code_btn;
    private ImageView image_set_pwd;
    private ImageView image_check_pay_pwd;
    private Button btn_check;
    private EditText edit_enter_phone;
    private EditText edit_identify_code;
    private EditText edit_set_pay_pwd;
    private EditText edit_check_pay_pwd;
    private DelayTimer mTimer;
    /**
     * isDelay becomes false only after a successful send and returns to true only in
     * onFinishListenr. A failed or errored request therefore leaves it true, and the user can ask
     * again at once.
     */
    private boolean isDelay = true;//是否可以发送验证码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pwd);
        initView();
        setListener();
        initTimer();
    }

    private void initView() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("设置支付密码");
        edit_enter_phone = (EditText) findViewById(R.id.edit_enter_phone);
        tv_identify_code_btn = (TextView) findViewById(R.id.tv_identify_code_btn);
        edit_identify_code = (EditText) findViewById(R.id.edit_identify_code);
        edit_set_pay_pwd = (EditText) findViewById(R.id.edit_set_pay_pwd);
        image_set_pwd = (ImageView) findViewById(R.id.image_set_pwd);
        edit_check_pay_pwd = (EditText) findViewById(R.id.edit_check_pay_pwd);
        image_check_pay_pwd = (ImageView) findViewById(R.id.image_check_pay_pwd);
        btn_check = (Button) findViewById(R.id.btn_check);

    }

    private void setListener() {
        line_backe_image.setOnClickListener(this);
        btn_check.setOnClickListener(this);
        tv_identify_code_btn.setOnClickListener(this);

        image_set_pwd.setOnClickListener(this);
        image_check_pay_pwd.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image: //返回
                finish();
                break;
            case R.id.tv_identify_code_btn://发送验证码
                // While the countdown runs, isDelay is false and the tap does nothing, with no
                // message.
                String userPhone = edit_enter_phone.getText().toString().trim();
                if (isDelay) {
                    if (TextUtils.isEmpty(userPhone)) {
                        Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                    } else if (!VerifyUtil.isMobile(userPhone)) {
                        Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        //开启倒计时，获取短信验证码并判断是否获取成功
                        getCheckCode();
                    }
                }
                break;
            case R.id.image_set_pwd://设置密码可见模式
                // Selected means plain text: HideReturnsTransformationMethod shows characters as
                // typed, while PasswordTransformationMethod masks them.
                v.setSelected(v.isSelected() ? false : true);
                //判断选中状态
                if (!v.isSelected()) {
                    //除去明文显示
                    edit_set_pay_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

                } else {
                    //设置为明文显示
                    edit_set_pay_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                }
                break;
            case R.id.image_check_pay_pwd: //确认密码可见模式
                // Same toggle as above, but for the confirmation field; each eye icon keeps its
                // own selected state.
                v.setSelected(v.isSelected() ? false : true);
                if (!v.isSelected()) {
                    //除去明文显示
                    edit_check_pay_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    //设置为明文显示
                    edit_check_pay_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.btn_check: //确认按钮
                if (isValid()) {
                    //密码设置
                    setPayPwd();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, so the listeners no longer write to the views of a
        // destroyed activity.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 初始化 倒计时相关
     */
    private void initTimer() {
        //毫秒为单位,
        mTimer = new DelayTimer(60000, 1000);
        //设置监听，
        mTimer.setmOnTimerListerner(new DelayTimer.OnTimerListener() {
            @Override
            public void onTickListener(long tickTime) {
                tv_identify_code_btn.setText(tickTime / 1000 + "秒");
            }

            @Override
            public void onFinishListenr() {
                tv_identify_code_btn.setText("重新发送验证码");
                // These colours undo the grey that getCheckCode applies when a send succeeds.
                tv_identify_code_btn.setBackgroundColor(getResources().getColor(R.color.f7ca6e));
                tv_identify_code_btn.setTextColor(getResources().getColor(R.color.colortextlogin));

                isDelay = true;
            }
        });
    }

    /**
     * 获取短信验证码，成功后开启倒计时
     */
    private void getCheckCode(){
        //提交到后台查询   --->获取短信验证码，
        String url1 = UrlConstant.URL_SEND_CODE;
        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("phone", edit_enter_phone.getText().toString().trim());  //手机号
        VolleyRequest.RequestPost(getApplicationContext(), url1, "forgetPwd", map1, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optBoolean yields false when the key is missing or not a boolean, so such a
                    // reply is handled as a failure and its info text is shown.
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        Toast.makeText(getApplicationContext(), "短信验证码发送成功！", Toast.LENGTH_SHORT).show();
                        //开启倒计时
                        tv_identify_code_btn.setBackgroundColor(getResources().getColor(R.color.background_gray));
                        tv_identify_code_btn.setTextColor(getResources().getColor(R.color.text_color_666666));

                        // The countdown starts only after the server confirms the send, and
                        // isDelay is cleared in the same step so the button stays locked until
                        // onFinishListenr.
                        mTimer.start();   //开启倒计时
                        isDelay = false;


                    } else {
                        String info = jsonObject.optString("info");
                        Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(getApplicationContext(), "连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 合法性验证
     */
    private boolean isValid() {
        //1)手机号验证是否为空
        String phone = edit_enter_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {
            //短信验证码
            String code = edit_identify_code.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
            } else {
                //密码
                String pwd = edit_set_pay_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(this, "请输入您要设置的支付密码", Toast.LENGTH_SHORT).show();
                } else {
                    //密码
                    String pwd1 = edit_check_pay_pwd.getText().toString().trim();
                    if (TextUtils.isEmpty(pwd1)) {
                        Toast.makeText(this, "请再次输入您要设置的支付密码", Toast.LENGTH_SHORT).show();
                    } else if (!pwd.equals(pwd1)) {
                        Toast.makeText(this, "两次输入支付密码必须一致", Toast.LENGTH_SHORT).show();
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 支付密码设置
     */
    private void setPayPwd() {
        // Without a stored login user the method returns without a request or message, so the
        // confirm tap appears to do nothing.
        String url = UrlConstant.URL_SET_PAY_PASSWORD;
        UserInfo mUserInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if(null == mUserInfo) {
            return;
        }
        // The trimmed password values sent here are the same ones isValid compared. The merchant,
        // user and token fields come from the stored session user, and userType is filled from
        // getIsService.
        HashMap<String, String> map = new HashMap();
        map.put("merchantId", String.valueOf(mUserInfo.getMerchantId()));
        map.put("merchantUserId", String.valueOf(mUserInfo.getId()));
        map.put("sysToken", mUserInfo.getSysToken());
        map.put("userType", String.valueOf(mUserInfo.getIsService()));
        map.put("payPassword", edit_set_pay_pwd.getText().toString().trim());
        map.put("confirmPayPassword", edit_check_pay_pwd.getText().toString().trim());
        map.put("phone", edit_enter_phone.getText().toString().trim());
        map.put("code", edit_identify_code.getText().toString().trim());
        VolleyRequest.RequestPost(getApplicationContext(), url, "setPayPassword", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        Toast.makeText(SetPayPwdActivity.this, "支付密码设置成功！", Toast.LENGTH_SHORT).show();
                        //本地只记下已设置支付密码，不存密码本身
                        mUserInfo.setPayPassword("******");
                        // Saving writes the updated user back, so later reads through SessionUtils
                        // return it with the pay-password field set.
                        SessionUtils.getInstance(getApplicationContext()).saveLoginUserInfo(mUserInfo);
                    } else {
                        // getString throws JSONException when info is absent; the catch below only
                        // logs it, so in that case no message is shown.
                        Toast.makeText(SetPayPwdActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();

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
