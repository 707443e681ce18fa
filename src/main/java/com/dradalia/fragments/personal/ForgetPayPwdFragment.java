/*
 * Resets a pay password for the logged-in account by phone verification. It requests an SMS code,
 * then submits the new password, its confirmation, the phone and the code along with the session's
 * merchant fields. A `DelayTimer` created in `onCreateView` drives a countdown on the code button.
 * The `isDelay` flag ties that countdown to `onClick`: it is cleared when a code is sent and set
 * again when the countdown finishes, so new code requests are ignored in between. On success the
 * stored session user is updated and the hosting activity is closed.
 */
package com.dradalia.fragments.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ForgetPayPwdFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ForgetPayPwdFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys under which `newInstance` stores its two string arguments and `onCreate` reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private EditText edit_enter_phone;
    private TextView tv_identify_code_btn;
    private EditText edit_identify_code;
    private EditText edit_new_pwd;
    private ImageView image_new_pay_pwd;
    private EditText edit_check_new_pay_pwd;
    private ImageView image_check_new_pay_pwd;
    private Button btn_check;
    private Button btn_cancel;
    /**
     * Created in `initTimer` and started only after the server confirms an SMS was sent; it is
     * cancelled in `onDestroy`.
     */
    private DelayTimer mTimer;
    //是否可以获取验证码
    private boolean isDelay = true;

    public ForgetPayPwdFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ForgetPayPwdFragment.
     */
    public static ForgetPayPwdFragment newInstance(String param1, String param2) {
        // The arguments travel in a Bundle set through `setArguments`, rather than through the
        // constructor, so they are available again in `onCreate`.
        ForgetPayPwdFragment fragment = new ForgetPayPwdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the plain constructor, in which
        // case both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_forget_pay_pwd, container, false);
        // Views are bound before the timer is set up because the timer callbacks write to the code
        // button found in `initView`.
        initView(view);
        initTimer();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown when the fragment is destroyed, so no further ticks try to update
        // its button.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void initView(View view) {
        edit_enter_phone = (EditText) view.findViewById(R.id.edit_enter_phone);
        tv_identify_code_btn = (TextView) view.findViewById(R.id.tv_identify_code_btn);
        edit_identify_code = (EditText) view.findViewById(R.id.edit_identify_code);
        edit_new_pwd = (EditText) view.findViewById(R.id.edit_new_pwd);
        image_new_pay_pwd = (ImageView) view.findViewById(R.id.image_new_pay_pwd);
        // Selected marks the eye icon's "shown" state: each click flips it, and `onClick` shows
        // plain text when selected and masks the text when not.
        image_new_pay_pwd.setSelected(true);
        image_new_pay_pwd.setOnClickListener(this);
        edit_check_new_pay_pwd = (EditText) view.findViewById(R.id.edit_check_new_pay_pwd);
        image_check_new_pay_pwd = (ImageView) view.findViewById(R.id.image_check_new_pay_pwd);
        image_check_new_pay_pwd.setOnClickListener(this);
        image_check_new_pay_pwd.setSelected(true);
        btn_check = (Button) view.findViewById(R.id.btn_check);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        tv_identify_code_btn.setOnClickListener(this);
        btn_check.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_identify_code_btn:
                //获取验证码按钮
                String userPhone = edit_enter_phone.getText().toString().trim();
                // While a countdown is running `isDelay` is false, so a tap falls through to the
                // break without a message or a request.
                if(isDelay){
                    if(TextUtils.isEmpty(userPhone)){
                        Toast.makeText(getContext(), "请输入手机号",
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // An empty phone is caught first with its own message; only a non-empty value
                    // reaches the format check in `VerifyUtil.isMobile`.
                    if (!VerifyUtil.isMobile(userPhone)) {
                        Toast.makeText(getContext(), "请输入正确的手机号",
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    getCheckCode();
                }

                break;
            case R.id.image_check_new_pay_pwd:
                //密码可视
                v.setSelected(!v.isSelected());
                // Runs after the flip, so the new state decides the mode: unselected gives
                // `PasswordTransformationMethod` (masked), and selected gives
                // `HideReturnsTransformationMethod` (readable).
                if(!v.isSelected()){
                    edit_check_new_pay_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else {
                    edit_check_new_pay_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.btn_check:
                if(isValid()){
                    setPayPwd();
                }
                break;
            case R.id.btn_cancel:
                // Cancel closes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.image_new_pay_pwd:
                v.setSelected(!v.isSelected());
                if(!v.isSelected()){
                    edit_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else {
                    edit_new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
        }
    }

    private void initTimer() {
        //初始化定时器
        mTimer = new DelayTimer(60000,1000);
        // Created as 60000 ms in 1000 ms steps, so the button counts down roughly once per second
        // for a minute.
        mTimer.setmOnTimerListerner(new DelayTimer.OnTimerListener() {
            @Override
            public void onTickListener(long tickTime) {
                // The `long` division drops the fraction, so for example 45500 ms left shows as
                // "45秒".
                tv_identify_code_btn.setText(tickTime/1000+"秒");
            }

            @Override
            public void onFinishListenr() {
                tv_identify_code_btn.setText("重新发送验证码");
                tv_identify_code_btn.setBackgroundColor(getResources().getColor(R.color.f7ca6e));
                tv_identify_code_btn.setTextColor(getResources().getColor(R.color.colortextlogin));
                // Restores the button's colours and text, and lets the next tap request a new
                // code.
                isDelay = true;
            }
        });
    }

    private void getCheckCode() {
        //请求服务器给用户手机发送验证码
        String url = UrlConstant.URL_SEND_CODE;
        //传key-value
        Map<String,String> map = new HashMap<>();
        // The phone is read again from the field rather than passed in; `onClick` has already
        // checked it is non-empty and well formed.
        map.put("phone",edit_enter_phone.getText().toString().trim());
        // "forgetPwd" is the tag handed to `VolleyRequest` alongside the URL and the parameter
        // map.
        VolleyRequest.RequestPost(getContext(), url, "forgetPwd", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // `optBoolean` yields false when "success" is missing or not a boolean, so
                    // such replies take the error branch.
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        Toast.makeText(getContext(), "短信验证码发送成功！", Toast.LENGTH_SHORT).show();
                        tv_identify_code_btn.setBackgroundColor(getResources().getColor(R.color.background_gray));
                        tv_identify_code_btn.setTextColor(getResources().getColor(R.color.text_color_666666));
                        // The countdown and the greyed-out button begin only after the server
                        // confirms the send; a failed send leaves the button usable.
                        mTimer.start();
                        isDelay = false;
                    } else {
                        // `optString` yields an empty string when "info" is absent, so the toast
                        // may then be blank.
                        String info = jsonObject.optString("info");
                        Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged; the user sees no message and
                    // the button state is unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(getContext(), "连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean isValid() {
        // Fields are checked in on-screen order, and the first empty one stops the check with its
        // own toast. The phone is only checked for being non-empty here.
        String phone = edit_enter_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        String code = edit_identify_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(getContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        String pwd = edit_new_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(getContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        String pwd1 = edit_check_new_pay_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd1)) {
            Toast.makeText(getContext(), "请确认新密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Both values are trimmed first, so "1234 " and "1234" count as matching.
        if (!pwd.equals(pwd1)) {
            Toast.makeText(getContext(), "两次输入密码必须一致", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void setPayPwd() {
        String url = UrlConstant.URL_SET_PAY_PASSWORD;
        // The session user supplies the account identity and token; it is final so the anonymous
        // callback below can update and save it.
        final UserInfo mUserInfo = SessionUtils.getInstance(getContext()).getLoginUserInfo();
        // With no logged-in user, nothing is sent and no message is shown.
        if (mUserInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(mUserInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(mUserInfo.getId()));
            map.put("sysToken", mUserInfo.getSysToken());
            map.put("userType", String.valueOf(mUserInfo.getIsService()));
            // Both passwords are sent, even though `isValid` already required them to be equal.
            map.put("payPassword", edit_new_pwd.getText().toString().trim());
            map.put("confirmPayPassword", edit_check_new_pay_pwd.getText().toString().trim());
            map.put("phone", edit_enter_phone.getText().toString().trim());
            map.put("code", edit_identify_code.getText().toString().trim());
            VolleyRequest.RequestPost(getContext(), url, "setPayPassword", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            Toast.makeText(getContext(), "支付密码设置成功！", Toast.LENGTH_SHORT)
                                    .show();
                            // On success the stored session copy notes that a pay password is
                            // set (not the password itself), and the activity then closes.
                            mUserInfo.setPayPassword("******");
                            SessionUtils.getInstance(getContext()).saveLoginUserInfo(mUserInfo);
                            getActivity().finish();
                        } else {
                            // `getString` throws when "info" is missing, and that exception is
                            // caught below, so no toast is shown in that case.
                            Toast.makeText(getContext(), jsonObject.getString("info"),
                                    Toast.LENGTH_SHORT).show();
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
