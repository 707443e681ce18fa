/*
 * Changes the phone number bound to the merchant account, using SMS verification. The user enters
 * a new number and taps the code label, which calls getCheckCode to post the number. After a
 * successful reply the label is greyed, mTimer is started and isDelay is cleared, so further taps
 * are ignored until the timer's finish callback restores the label. Saving runs isValid, after
 * which changeBindPhone posts the number, code and password with the session credentials and
 * closes the screen on success. The timer is created in onCreate and cancelled in onDestroy.
 */
package com.dradalia.activity.myshopingmall.shopmanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.DelayTimer;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPhoneNumActivity extends BaseActivity implements View.OnClickListener {
    private TextView headtitle;
    private EditText new_phoneNum;
    private EditText enterpwd;
    private EditText checknum;
    private Button save_phone_edit;
    private Button cancel_phone_edit;
    private TextView getphonechkNo;
    private LinearLayout line_backe_image;
    /**
     * Sent as the "mark" parameter of the code request, as the string "0".
     */
    public static final int EDIT_BAND_PHONE = 0;
    /**
     * mPhoneNum is captured only when the code label is tapped, and isValid and changeBindPhone
     * use that captured value rather than the field's current text. Editing the number after
     * requesting a code therefore still submits the earlier number.
     */
    private String mPhoneNum = "";
    private String mCheckNum = "";
    private String mPwd = "";
    private DelayTimer mTimer;
    /**
     * isDelay gates code requests. It starts true, becomes false after a successful send, and
     * returns to true in the timer's finish callback.
     */
    private boolean isDelay = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_phone_num);
        initView();
        setdata();
        initTimer();
        setListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling and clearing the timer here stops it from driving this activity's views after
        // destruction.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void initTimer() {
        // The timer is constructed with 60000 and 1000; the tick callback below shows each
        // tickTime value divided by 1000.
        mTimer = new DelayTimer(60000, 1000);
        mTimer.setmOnTimerListerner(new DelayTimer.OnTimerListener() {
            @Override
            public void onTickListener(long tickTime) {
                // Integer division drops the fraction, so a tickTime of 45500 is shown as "45秒".
                getphonechkNo.setText(tickTime / 1000 + "秒");
            }

            @Override
            public void onFinishListenr() {
                // Restores the label's original colors and sets isDelay back to true, so the next
                // tap can request a new code.
                getphonechkNo.setText("重新发送验证码");
                getphonechkNo.setBackgroundColor(getResources().getColor(R.color.colorOrange));
                getphonechkNo.setTextColor(getResources().getColor(R.color.colortextlogin));
                isDelay = true;
            }
        });

    }

    private void initView() {
        headtitle = ((TextView) findViewById(R.id.headtitle));
        new_phoneNum = ((EditText) findViewById(R.id.new_phoneNum));
        checknum = ((EditText) findViewById(R.id.checknum));
        getphonechkNo = (TextView) findViewById(R.id.getphonechkNo);
        enterpwd = ((EditText) findViewById(R.id.enterpwd));
        save_phone_edit = ((Button) findViewById(R.id.save_phone_edit));
        cancel_phone_edit = ((Button) findViewById(R.id.cancel_phone_edit));
        line_backe_image = ((LinearLayout) findViewById(R.id.line_backe_image));
    }


    private void setdata() {
        headtitle.setText("修改绑定手机号");
    }

    private void setListener() {
        getphonechkNo.setOnClickListener(this);
        save_phone_edit.setOnClickListener(this);
        cancel_phone_edit.setOnClickListener(this);
        line_backe_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.getphonechkNo:
                // While a countdown is running, taps on the label are ignored with no feedback.
                if (isDelay) {
                    mPhoneNum = new_phoneNum.getText().toString().trim();
                    if (TextUtils.isEmpty(mPhoneNum)) {
                        Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        getCheckCode();
                    }
                }

                break;
            case R.id.save_phone_edit:
                if (isValid()) {
                    changeBindPhone();
                }

                break;
            case R.id.cancel_phone_edit:
                finish();
                break;
        }
    }

    /**
     * The phone check reads the stored mPhoneNum, not the field. If the user types a number and
     * saves without ever tapping the code label, this fails with the empty-phone toast. The
     * remaining fields are read and trimmed here in the order code, password, stopping at the
     * first empty one.
     */
    private boolean isValid() {
        boolean flag = false;
        if (TextUtils.isEmpty(mPhoneNum)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else {
            mCheckNum = checknum.getText().toString().trim();
            if (TextUtils.isEmpty(mCheckNum)) {
                Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            } else {
                mPwd = enterpwd.getText().toString().trim();
                if (TextUtils.isEmpty(mPwd)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    flag = true;
                }
            }
        }
        return flag;
    }

    private void getCheckCode() {
        String url = UrlConstant.URL_SEND_CODE;
        Map<String, String> map = new HashMap<>();
        map.put("phone", mPhoneNum);
        map.put("mark", String.valueOf(EDIT_BAND_PHONE));
        VolleyRequest.RequestPost(this, url, "forgetPwd", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                        // Only a true "success" starts the countdown. On failure the server's
                        // "info" is shown and isDelay stays true, so the user can retry at once.
                        boolean state = jsonObject.optBoolean("success");
                    if (state){
                        Toast.makeText(EditPhoneNumActivity.this, "短信验证码发送成功！", Toast.LENGTH_SHORT).show();
                        getphonechkNo.setBackgroundColor(getResources().getColor(R.color.background_gray));
                        getphonechkNo.setTextColor(getResources().getColor(R.color.text_color_666666));
                        // The timer is started before isDelay is cleared; from here until the
                        // finish callback runs, repeat requests are blocked.
                        mTimer.start();
                        isDelay = false;
                    }
                    else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(EditPhoneNumActivity.this, info, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onMyError(VolleyError error) {
                // A network error leaves isDelay true, so the label can be tapped again
                // immediately.
                Toast.makeText(EditPhoneNumActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void changeBindPhone() {
        String url = UrlConstant.URL_BAND_PHONE;
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        HashMap<String, String> map = new HashMap<>();
        // Without a session user nothing is sent and no message is shown.
        if (userInfo != null) {
            map.put("merchantId", userInfo.getMerchantId() + "");
            map.put("merchantUserId", userInfo.getId() + "");
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", userInfo.getIsService() + "");
            map.put("phone", mPhoneNum);
            map.put("code", mCheckNum);
            map.put("password", mPwd);
            Log.d("+++", "changeBindPhone: "+url);
            VolleyRequest.RequestPost(this, url, "editPhoneNum", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing "success" key yields false, showing "info" and keeping the
                        // screen open; only true closes it.
                        boolean stae = jsonObject.optBoolean("success");
                        if (stae) {
                            Toast.makeText(EditPhoneNumActivity.this, "修改成功了！", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(EditPhoneNumActivity.this, info, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onMyError(VolleyError error) {
                    // A transport failure shows a connection-failed toast and leaves all entered
                    // values in place.
                    Toast.makeText(EditPhoneNumActivity.this, "连接失败！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
