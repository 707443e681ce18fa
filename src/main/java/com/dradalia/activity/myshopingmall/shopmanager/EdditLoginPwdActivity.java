/*
 * Lets a logged-in merchant user change their login password. onCreate binds the views, sets the
 * header title and routes the save button, cancel button and back area to the single onClick
 * switch. Tapping save runs isValid, which reads the three text fields into oldPwd, newPwd and
 * checkPwd. Only when that passes does edit_pwd run, and it reuses those same fields to build the
 * POST. The back area and the cancel button both just close the screen.
 */
package com.dradalia.activity.myshopingmall.shopmanager;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EdditLoginPwdActivity extends BaseActivity implements View.OnClickListener {

    private TextView headtitle;
    private EditText enteroldpwd;
    private EditText enternewpwd;
    private EditText checknewpwd;
    private Button save_login_edit;
    private Button cancel_login_edit;
    private LinearLayout line_backe_image;
    /**
     * These three values are written by isValid and read by edit_pwd, so edit_pwd must only run
     * after a passing isValid call.
     */
    private String oldPwd = "";
    private String newPwd = "";
    private String checkPwd = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eddit_login_pwd);
        initView();
        setdata();
        setListener();
    }

    private void initView() {
        headtitle = ((TextView) findViewById(R.id.headtitle));
        enteroldpwd = ((EditText) findViewById(R.id.enteroldpwd));
        enternewpwd = ((EditText) findViewById(R.id.enternewpwd));
        checknewpwd = ((EditText) findViewById(R.id.checknewpwd));
        save_login_edit = ((Button) findViewById(R.id.save_login_edit));
        cancel_login_edit = ((Button) findViewById(R.id.cancel_login_edit));
        line_backe_image = ((LinearLayout) findViewById(R.id.line_backe_image));

    }

    private void setdata() {
        headtitle.setText("修改密码");
    }

    private void setListener() {
        save_login_edit.setOnClickListener(this);
        cancel_login_edit.setOnClickListener(this);
        line_backe_image.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each click is dispatched by view id; an id not listed here falls through with no action.
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.save_login_edit:
                if (isValid()) {
                    edit_pwd();
                }

                break;
            case R.id.cancel_login_edit:
                finish();
                break;

        }
    }

    /**
     * Fields are checked in the order old, new, confirm, and checking stops at the first failure
     * with a single toast, so later fields are not read. For example, an empty old password leaves
     * newPwd holding whatever it held before. Values are trimmed first, so input of only spaces
     * counts as empty. The confirm value must equal newPwd exactly after trimming.
     */
    private boolean isValid() {
        boolean flag = false;
        oldPwd = enteroldpwd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            newPwd = enternewpwd.getText().toString().trim();
            if (TextUtils.isEmpty(newPwd)) {
                Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
            } else {
                checkPwd = checknewpwd.getText().toString().trim();
                if (TextUtils.isEmpty(checkPwd)) {
                    Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (!newPwd.equals(checkPwd)) {
                        Toast.makeText(this, "两次输入密码必须一致", Toast.LENGTH_SHORT).show();
                    } else {
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    private void edit_pwd() {
        String url = UrlConstant.URL_EDIT_PWD;
        Map<String, String> map = new HashMap<>();
        // The session user supplies the identity and token for the request; when it is null
        // nothing is sent and no message is shown.
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();

        if (userInfo != null) {
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            // userType is filled from getIsService, sent as its string form.
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("oldPassword", oldPwd);
            map.put("password", newPwd);
            VolleyRequest.RequestPost(this, url, "editPwd", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optBoolean yields false when "success" is absent, so such a reply takes
                        // the failure branch. That branch shows "info", which is an empty string
                        // when missing. Only a true value closes the screen.
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            Toast.makeText(EdditLoginPwdActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(EdditLoginPwdActivity.this, info, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(EdditLoginPwdActivity.this, "NetWorkError", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
