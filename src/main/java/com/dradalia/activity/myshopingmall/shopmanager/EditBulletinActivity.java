/*
 * Edits an existing store bulletin whose id, title, content and type arrive in the launching
 * intent's extras. initView prefills the form from those extras, caps title and content length
 * with input filters and relabels the submit button. Submitting runs isValid and then isFull. Only
 * when both pass does editBullient post mTitle, mContent, mtype and bulletinId together with the
 * session credentials. A success reply closes the screen; any other outcome shows a toast and
 * keeps the form open.
 */
package com.dradalia.activity.myshopingmall.shopmanager;

import android.os.Bundle;
import android.text.InputFilter;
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

import org.json.JSONException;
import org.json.JSONObject;

public class EditBulletinActivity extends BaseActivity implements View.OnClickListener {

    private TextView headtitle;
    private LinearLayout line_backe_image;
    private EditText title_add;
    private EditText content_add;
    private EditText weight_add;
    private Button submit_btn;
    /**
     * mTitle, mContent and mtype are set by isValid and then read by isFull and editBullient, so
     * they only hold current input after a validation pass.
     */
    private String mTitle;
    private String mContent;
    private String mtype;
    /**
     * Read once from the extras and sent back unchanged as the "id" parameter on every submit.
     */
    private int bulletinId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bulletin);
        initView();
    }

    private void initView() {
        // The activity must be started with extras, since the bundle is used without a null check.
        // Bundle.getInt returns 0 for a missing "id" or "type" key.
        Bundle bundle = getIntent().getExtras();
        bulletinId = bundle.getInt("id");
        headtitle = ((TextView) findViewById(R.id.headtitle));
        headtitle.setText("编辑店铺公告");
        title_add = ((EditText) findViewById(R.id.title_add));
        title_add.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)
        });
        title_add.setText(bundle.getString("title"));

        content_add = ((EditText) findViewById(R.id.content_add));
        content_add.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(255)
        });
        content_add.setText(bundle.getString("content"));

        weight_add = ((EditText) findViewById(R.id.weight_add));
        // The int "type" extra is shown as text; when the key is missing, the field shows "0".
        weight_add.setText(bundle.getInt("type") + "");
        submit_btn = ((Button) findViewById(R.id.submit_btn));
        submit_btn.setText("完成");
        submit_btn.setOnClickListener(this);
        line_backe_image = ((LinearLayout) findViewById(R.id.line_backe_image));
        line_backe_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // isFull runs only after isValid because it reads mTitle and mContent, which
                // isValid fills. Calling it first on the first tap would find them null.
                if (isValid()) {
                    if (isFull()) {
                        editBullient();
                    }
                }
                break;
            case R.id.line_backe_image:
                finish();
                break;
        }
    }

    /**
     * Checks title, content, then type in that order, stopping at the first empty trimmed value
     * with one toast. For example, an empty title leaves mContent unread.
     */
    private Boolean isValid() {
        Boolean flag = false;
        mTitle = title_add.getText().toString().trim();
        if (TextUtils.isEmpty(mTitle)) {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
        } else {
            mContent = content_add.getText().toString().trim();
            if (TextUtils.isEmpty(mContent)) {
                Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                mtype = weight_add.getText().toString().trim();
                if (TextUtils.isEmpty(mtype)) {
                    Toast.makeText(this, "类型不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Lengths are measured on the trimmed values, and the bound itself is rejected. A
     * 100-character title fails because 100 >= 100, while 99 passes. Content follows the same rule
     * at 255.
     */
    private boolean isFull() {
        boolean flag = false;
        if (mTitle.length() >= 100) {
            Toast.makeText(this, "标题字数不能超过100", Toast.LENGTH_SHORT).show();
        } else if (mContent.length() >= 255) {
            Toast.makeText(this, "内容字数不能超过255", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    private void editBullient() {
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        String url = UrlConstant.URL_ADD_EDIT_BULLETIN;
        HashMap<String, String> map = new HashMap<>();
        // Without a session user no request is sent and the else branch shows a login-error toast.
        if (userInfo != null) {
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("title", mTitle);
            map.put("content", mContent);
            map.put("type", mtype);
            map.put("id", String.valueOf(bulletinId));
            VolleyRequest.RequestPost(this, url, "editBulletin", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A reply missing "success" counts as false and shows the "info" text
                        // instead.
                        Boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            Toast.makeText(EditBulletinActivity.this, "编辑完成", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(EditBulletinActivity.this, info, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onMyError(VolleyError error) {
                    // A transport error shows a generic edit-failed toast and leaves the form as
                    // it was.
                    Toast.makeText(EditBulletinActivity.this, "编辑失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "登录出错", Toast.LENGTH_SHORT).show();
        }
    }
}
