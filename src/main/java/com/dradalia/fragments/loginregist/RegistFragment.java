/*
 * Registration form: the user enters an account, a phone number, an SMS code and a password twice,
 * and must tick the agreement image before submitting. Requesting a code posts the phone number to
 * the send-code URL; on success the button turns grey, a DelayTimer counts down for 60 seconds,
 * and isDelay blocks further requests until the timer's finish callback clears it. Submitting runs
 * isValid and then posts the five fields to the register URL; success pops this fragment off the
 * back stack. onCreateView must run initView and initTimer before any click, because the click
 * handlers and network callbacks use those views and mTimer, and onDestroy cancels the timer.
 */
package com.dradalia.fragments.loginregist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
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
import com.dradalia.util.DelayTimer;
import com.dradalia.util.VerifyUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "title";
    private EditText user_phone_eidt, checkNum_eidt;
    private TextView get_checkNum_btn;       //获取验证码按钮
    /**
     * True while a new code may be requested; set false after a successful send and back to true
     * only in the timer's finish callback.
     */
    private boolean isDelay=true;
    /**
     * Created in initTimer, started in getCheckCode after a successful send, cancelled and set to
     * null in onDestroy.
     */
    private DelayTimer mTimer;
    private EditText regist_pwd_edit;  //新密码
    /**
     * Sent as the "mark" value of the send-code request, as the string "0".
     */
    public static final int EDIT_BAND_PHONE = 0; //绑定手机号码
    /**
     * Mirrors the selected state of image_read; registration is refused while it is false.
     */
    private boolean isRead = false;
    private EditText chek_pwd_edit, user;//确认密码
    private ImageView image_read;   //标记是否勾选用户注册协议
    private TextView agreement;
    private Button registBtn;

    /**
     * Factory that puts the given string into the arguments Bundle, which the framework keeps when
     * it re-creates the fragment.
     */
    public static RegistFragment newInstance(String parma1) {
        RegistFragment fragment = new RegistFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, parma1);
        fragment.setArguments(args);
        return fragment;
    }

    public RegistFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regist, container, false);
        initView(view);
        initTimer();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onCreateView created the timer.
        if (mTimer != null) {
            // 停掉前一次的timer
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void initTimer() {
        // Built with 60 * 1000 = 60000 and 1000, matching the 60-second countdown shown one second
        // at a time by the tick callback.
        mTimer = new DelayTimer(60 * 1000, 1000);
        mTimer.setmOnTimerListerner(new DelayTimer.OnTimerListener() {
            @Override
            public void onTickListener(long tickTime) {
                // Integer division drops the remainder, so a tickTime of 59999 ms shows as 59
                // seconds.
                get_checkNum_btn.setText(tickTime / 1000 + "秒");
            }

            @Override
            public void onFinishListenr() {
                // Restores the orange resend look, undoing the grey colours set in getCheckCode.
                get_checkNum_btn.setText("重新发送验证码");
                get_checkNum_btn.setBackgroundColor(getResources().getColor(R.color.colorOrange));
                get_checkNum_btn.setTextColor(getResources().getColor(R.color.colortextlogin));
                /**控制可以再次发送验证码*/
                isDelay = true;
            }
        });
    }


    private void initView(View view) {
        user_phone_eidt = view.findViewById(R.id.user_phone_eidt); //输入手机号
        checkNum_eidt = view.findViewById(R.id.checkNum_eidt);            //输入验证码
        get_checkNum_btn = view.findViewById(R.id.get_checkNum_btn);      //获取验证码
        get_checkNum_btn.setOnClickListener(this);
        regist_pwd_edit = view.findViewById(R.id.regist_pwd_edit);       //输入新密码
        user = view.findViewById(R.id.user);
        image_read = view.findViewById(R.id.image_read);
        image_read.setOnClickListener(this);
        user = view.findViewById(R.id.user);
        chek_pwd_edit = view.findViewById(R.id.chek_pwd_edit);  //确认新密码
        agreement = view.findViewById(R.id.agreement);
        agreement.setOnClickListener(this);
        registBtn = view.findViewById(R.id.registBtn);
        registBtn.setOnClickListener(this);
        view.findViewById(R.id.tv_regist_back).setOnClickListener(this);
    }


    /*
    setSelected  判断是否更改为选中状态
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_checkNum_btn:
                String userPhone =user_phone_eidt.getText().toString().trim();
                // While a countdown is running, taps on the button are ignored without any
                // message.
                if(isDelay==true){
                    /**手机号码为空*/
                    if (TextUtils.isEmpty(userPhone)){
                        Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                    }else {
                        // Only numbers that VerifyUtil.isMobile accepts trigger a request; others
                        // get a format toast.
                        if(VerifyUtil.isMobile(userPhone)){
                            getCheckCode();
                        }else {
                            Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.image_read:
                // Toggling the image switches the register button between orange and grey, but
                // only isRead decides whether registration goes ahead.
                v.setSelected(!v.isSelected());
                isRead = v.isSelected();
                if (isRead) {
                    registBtn.setBackground(getResources().getDrawable(R.drawable.corners_orange_bg));
                    registBtn.setTextColor(getResources().getColor(R.color.colortextlogin));
                } else {
                    registBtn.setBackground(getResources().getDrawable(R.drawable.corners_gray_bg));
                    registBtn.setTextColor(getResources().getColor(R.color.text_color_333333));
                }
                break;
            case R.id.registBtn:
                // The agreement check comes before isValid, so with the box unticked only this
                // toast shows, even if every field is empty.
                if (!isRead) {
                    Toast.makeText(getActivity(), "请确认已查看注册协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isValid()) {
                    register();
                }
                break;
            case R.id.tv_regist_back:
                Toast.makeText(getActivity(), "back", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Checks run in screen order (account, phone, code, password, confirmation), and the first
     * failure shows its toast and returns false, so one tap reports at most one problem.
     */
    private boolean isValid() {
        String userString = user.getText().toString().trim();
        if (TextUtils.isEmpty(userString)) {
            Toast.makeText(getContext(), "您还未设置账号", Toast.LENGTH_SHORT).show();
            return false;
        }
        String userPhone = user_phone_eidt.getText().toString().trim();
        //检测输入手机号
        if (TextUtils.isEmpty(userPhone)) {
            Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        String checkNum1 = checkNum_eidt.getText().toString().trim();
        if (TextUtils.isEmpty(checkNum1)) {
            Toast.makeText(getActivity(), "请输入短信验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        String editText = regist_pwd_edit.getText().toString().trim();
        if (TextUtils.isEmpty(editText)) {
            Toast.makeText(getContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // Length is measured after trimming, so " 12345 " counts as 5 characters and is
            // rejected, while "123456" passes.
            if (regist_pwd_edit.getText().toString().trim().length() < 6) {
                Toast.makeText(getActivity(), "密码长度不能小于6位数", Toast.LENGTH_SHORT).show();
                return false;
            }

        }
        String edit = chek_pwd_edit.getText().toString().trim();
        if (TextUtils.isEmpty(edit)) {
            Toast.makeText(getContext(), "确认新密码", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // The comparison is exact and case-sensitive on the trimmed strings, so "Abc123" and
            // "abc123" do not match.
            if (!edit.equals(regist_pwd_edit.getText().toString().trim())) {
                Toast.makeText(getActivity(), "确认密码与新密码不一致", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;

    }


    /*****验证码****/
    private void getCheckCode() {
        String url1 = UrlConstant.URL_SEND_CODE;
        Map<String, String> map1 = new HashMap<>();
        // The phone number is read from the field again here; it is the same text onClick has just
        // checked.
        map1.put("phone", user_phone_eidt.getText().toString().trim());
        map1.put("mark", String.valueOf(EDIT_BAND_PHONE));
        VolleyRequest.RequestPost(getActivity(), url1, "forgetPwd", map1, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        Toast.makeText(getActivity(), "短信验证码发送成功！", Toast.LENGTH_SHORT).show();
                        //设置按钮背景色
                        get_checkNum_btn.setBackgroundColor(getResources().getColor(R.color.background_gray));
                        get_checkNum_btn.setTextColor(getResources().getColor(R.color.text_color_666666));
                        //开启定时器
                        mTimer.start();
                        isDelay = false;
                    } else {
                        // Server-side refusals show the server's "info" text; the button keeps its
                        // colours and can be tapped again.
                        String info = jsonObject.optString("info");
                        Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Sends every value trimmed, including the confirmation password, which isValid has already
     * required to equal the password.
     */
    private void register() {
        String url = UrlConstant.URL_REGISTER;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("account", user.getText().toString().trim());
        map.put("phone", user_phone_eidt.getText().toString().trim());
        map.put("code", checkNum_eidt.getText().toString().trim());
        map.put("password", regist_pwd_edit.getText().toString().trim());
        map.put("confirmPassword", chek_pwd_edit.getText().toString().trim());
        Log.d("+++", "register: " + url);
        VolleyRequest.RequestPost(getActivity(), url, "register", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        Toast.makeText(getActivity(), "注册成功，请登录", Toast.LENGTH_SHORT).show();
                        // Pops the back stack, returning to whatever fragment transaction preceded
                        // this one.
                        getFragmentManager().popBackStack();
                    } else {
                        String info = jsonObject.optString("info");
                        Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On network failure the form keeps its contents, so the user can retry without
                // retyping.
                Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_SHORT).show();
            }

        });

    }

}
