/*
 * Lets a merchant create a shop bulletin from three text fields and post it to the server.
 * Pressing submit first runs isValid, which both checks the fields and stores their trimmed text
 * in mTitle, mContent and mType. Only after that does onClick build the POST parameters from those
 * fields and the logged-in session. A success reply shows a confirmation and closes the screen; a
 * refusal shows the server's info text and leaves the form open.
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
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBulletinActivity extends BaseActivity implements View.OnClickListener {
    private EditText title_add, content_add, weight_add;
    private Button submit_btn;
    /**
     * Trimmed inputs written by isValid; they hold current values only right after a call that
     * returned true, which is why onClick reads them inside the isValid branch.
     */
    private String mTitle, mContent, mType;
    private LinearLayout line_backe_image;
    private TextView headtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bulletin);
        initView();
        setListener();
    }

    private void initView() {
        headtitle= (TextView) findViewById(R.id.headtitle);
        headtitle.setText("新增店铺公告");
        title_add = (EditText) findViewById(R.id.title_add);
        content_add = (EditText) findViewById(R.id.content_add);
        weight_add = (EditText) findViewById(R.id.weight_add);
        submit_btn = (Button) findViewById(R.id.submit_btn);
    }

    private void setListener() {
        submit_btn.setOnClickListener(this);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                if (isValid()) {
                    // The merchant is identified from the session: merchantId, the user id as
                    // merchantUserId, the token, and getIsService sent as userType.
                    UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
                    String url = UrlConstant.URL_ADD_EDIT_BULLETIN;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
                    map.put("merchantUserId", String.valueOf(userInfo.getId()));
                    map.put("sysToken", userInfo.getSysToken());
                    map.put("userType", String.valueOf(userInfo.getIsService()));
                    map.put("title", mTitle);
                    map.put("content", mContent);
                    // The text of the weight field is sent under the "type" key.
                    map.put("type", mType);
                    VolleyRequest.RequestPost(AddBulletinActivity.this, url, "addBulletin", map, new VolleyInterface() {
                        @Override
                        public void onMySuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // optBoolean yields false when "success" is absent, so such a
                                // reply takes the refusal branch and shows the info text instead
                                // of closing.
                                Boolean state=jsonObject.optBoolean("success");
                                Log.d("+++", "onMySuccess: "+state);
                                if(state){
                                    Toast.makeText(AddBulletinActivity.this,"公告增加完成",Toast.LENGTH_SHORT).show();
                                    AddBulletinActivity.this.finish();
                                }else {
                                    // optString gives an empty string when "info" is missing, so
                                    // the toast may then be blank.
                                    String info=jsonObject.optString("info");
                                    Toast.makeText(AddBulletinActivity.this,info,Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that is not valid JSON shows a generic server-error
                                // toast and leaves the form open for another submit.
                                Toast.makeText(AddBulletinActivity.this,"服务器返回异常",Toast.LENGTH_SHORT).show();
                            }
                        }

                        // On a network error the form stays open for another try.
                        @Override
                        public void onMyError(VolleyError error) {
                            Toast.makeText(AddBulletinActivity.this,"NetWorkError",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.line_backe_image:
                finish();
                break;

        }
    }

    /**
     * Checks title, then content, then weight, and stops at the first empty one with that field's
     * own toast, so each press shows at most one message. Whitespace-only input counts as empty
     * because the text is trimmed first. Example: title "  Sale  " with empty content sets mTitle
     * to "Sale", shows the content toast and returns false.
     */
    private boolean isValid() {
        mTitle = title_add.getText().toString().trim();
        if (TextUtils.isEmpty(mTitle)) {
            Toast.makeText(this, "公告标题不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        mContent = content_add.getText().toString().trim();
        if (TextUtils.isEmpty(mContent)) {
            Toast.makeText(this, "公告内容不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        mType = weight_add.getText().toString().trim();
        if (TextUtils.isEmpty(mType)) {
            Toast.makeText(this, "权重不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
}
