/*
 * Shows the login form, prefilled from the account and password last saved through SessionUtils,
 * and posts the entered credentials, the chosen role and the application's push token to the login
 * URL. onCreateView inflates the layout and initView finds the views and sets the click listeners,
 * so onClick relies on initView having run first. The login branch saves the typed account and
 * password before the request, so they prefill the form next time whatever the server answers. On
 * a success response the returned "data" object becomes a UserInfo, is saved with the login state,
 * and MainActivity is started; otherwise the server's "info" text is shown as a toast.
 */
package com.dradalia.fragments.loginregist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dradalia.Myapplication;
import com.dradalia.R;
import com.dradalia.activity.MainActivity;
import com.dradalia.activity.myshopingmall.shopmanager.ForgetPwdActivity;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.GlobalUtil;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener {
    /**
     * Key under which newInstance stores its string argument; nothing in this class reads it back.
     */
    private static final String ARG_PARAM1 = "title";
    private RadioGroup roleRadioGroup;
    private Button loginbtn;
    private TextView chaneUser, forgetPwd;
    private Intent mintent;
    private EditText user, pwd;
    private ImageView image_show_hide_pwd;

    public LoginFragment() {
        // Required empty public constructor
    }

    /**
     * Factory that puts the given string into the arguments Bundle, which the framework keeps when
     * it re-creates the fragment, unlike constructor parameters.
     */
    public static LoginFragment newInstance(String param1) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        user = view.findViewById(R.id.user);
        pwd = view.findViewById(R.id.pwd);
        loginbtn = view.findViewById(R.id.loginbtn);
        chaneUser = view.findViewById(R.id.chaneUser);
        forgetPwd = view.findViewById(R.id.forgetPwd);
        roleRadioGroup = view.findViewById(R.id.roleRadioGroup);
        image_show_hide_pwd = view.findViewById(R.id.image_show_hide_pwd);
        image_show_hide_pwd.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);
        loginbtn.setOnClickListener(this);
        // TextUtils.isEmpty is true for null as well as "", so a missing saved value leaves the
        // field as the layout defines it.
        String userStr = SessionUtils.getInstance(getActivity().getApplicationContext()).getValue("user");
        String pwdStr = SessionUtils.getInstance(getActivity().getApplicationContext()).getValue("pwd");
        if(!TextUtils.isEmpty(userStr)){
            user.setText(userStr);
        }
        if(!TextUtils.isEmpty(pwdStr)){
            pwd.setText(pwdStr);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_show_hide_pwd:
                // The button's selected state doubles as the visibility flag: selected shows the
                // password as plain text, unselected masks it again.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.loginbtn:
                String userString = user.getText().toString().trim();
                String pwdString = pwd.getText().toString().trim();

                String url = UrlConstant.URL_LOGIN;
                // Only the first missing field is reported: with both fields empty, the username
                // toast shows and the method returns before the password check.
                if (TextUtils.isEmpty(userString) || TextUtils.isEmpty(pwdString)) {
                    if (TextUtils.isEmpty(userString)) {
                        Toast.makeText(getContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(pwdString)) {
                        Toast.makeText(getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // Saved before the request is sent, so a rejected or failed login still
                    // overwrites the remembered values.
                    SessionUtils.getInstance(getContext()).saveKeyValue("user",userString);
                    SessionUtils.getInstance(getContext()).saveKeyValue("pwd",pwdString);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("account", userString);
                    map.put("password", pwdString);
                    // "0" is sent only when role0 is the checked button; any other button, or no
                    // selection (getCheckedRadioButtonId returns -1), sends "1".
                    map.put("userType", R.id.role0 == roleRadioGroup.getCheckedRadioButtonId() ? "0" : "1");
                    map.put("pushToken", ((Myapplication)GlobalUtil.getApplication()).getToken());
                    Log.d("ContentValues", "onClick: " + url);
                    VolleyRequest.RequestPost(getActivity(), url, "login", map, new VolleyInterface() {
                        @Override
                        public void onMySuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // optBoolean returns false when "success" is missing or not a
                                // boolean, so such responses take the toast branch.
                                boolean state = jsonObject.optBoolean("success");
                                if (state) {
                                    Gson gson = new Gson();
                                    // getJSONObject throws JSONException when "data" is absent or
                                    // not an object; the catch below then only prints the trace,
                                    // so nothing is saved and no screen opens.
                                    UserInfo userInfo = gson.fromJson(jsonObject.getJSONObject("data").toString(),
                                            UserInfo.class);
                                    // Both local flags are set to false on every fresh login
                                    // before the object is saved.
                                    userInfo.setLocalLogo(false);
                                    userInfo.setLocalMerchant(false);
                                    //修改推送token的设置
                                    String token = ((Myapplication) GlobalUtil.getApplication()).getToken();
                                    // The token read at success time is both stored on the user
                                    // and passed to registerPush.
                                    userInfo.setPushToken(token);
                                    ((Myapplication) GlobalUtil.getApplication()).registerPush(token);
                                    SessionUtils.getInstance(getContext()).saveLoginUserInfo(userInfo);
                                    SessionUtils.getInstance(getContext()).saveLoginState();
                                    mintent = new Intent(getActivity(), MainActivity.class);
                                    startActivity(mintent);
                                } else {
                                    // optString returns "" when "info" is missing, which would
                                    // show an empty toast.
                                    Toast.makeText(getActivity(), jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            // Network failures only show a toast; the credentials saved above stay
                            // in SessionUtils.
                            Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                            Log.d("===", "网络错误 ");
                        }
                    });
                }
                break;
            case R.id.forgetPwd:
                // Opens the password recovery screen; this fragment stays where it is underneath
                // it.
                mintent = new Intent(getActivity(), ForgetPwdActivity.class);
                startActivity(mintent);
                break;

        }
    }


}
