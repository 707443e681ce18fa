/*
 * Runs one screen in two modes chosen by the "title" extra. "add" shows an empty editable coupon
 * form and posts it to the server, while "edit" shows an existing coupon read-only and offers
 * usage details or voiding. initData reads the extras, and initView then sets the mode from title,
 * so initView must come after it; setData fills the fields from the "coupon" extra whenever one
 * was passed. The two flags set in initView, checkDetail and InValid, decide what each button does
 * in onClick. Both server calls send the logged-in user's id, token and type from SessionUtils,
 * and close the screen when the JSON reply's "success" is true.
 */
package com.dradalia.activity.salemanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.CouponInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.DateUtils;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.text.NumberFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponDetailAndAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * True only in edit mode. It makes the first button open usage details instead of validating
     * and submitting.
     */
    private boolean checkDetail=false;
    /**
     * True only in edit mode. It makes the second button void the coupon instead of closing the
     * screen.
     */
    private boolean InValid=false;
    /**
     * Mode key read from the intent. Any value other than "add" or "edit" leaves the stars shown,
     * the fields editable, no date pickers and both flags false.
     */
    private String title="";
    private LinearLayout line_backe_image;
    private TextView headtitle;
    private EditText edit_coupon_title;
    private EditText edit_coupon_account;
    private EditText edit_coupon_total;
    private EditText edit_coupon_number;
    private EditText edit_coupon_start_number;
    private EditText edit_coupon_end_number;
    private EditText edit_coupon_limit;
    private Button btn_check_detail;
    private Button btn_cancel;

    private TextView tv_star_title;
    private TextView tv_star_valid_time;
    private TextView tv_star_account;
    private TextView tv_star_total;
    private TextView tv_star_number;
    private TextView tv_star_start_number;
    private TextView tv_star_end_number;
    private TextView tv_star_limit;
    private TextView edit_valid_time_start;
    private TextView edit_valid_time_end;
    private ImageView add_action;// 右边图标（添加时不可见）

    /**
     * Coupon passed as a Serializable under "coupon". When it stays null, setData leaves the form
     * empty and cancelCoupon sends no request.
     */
    private CouponInfo mCouponInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail_and_add);
        // initData must run before initView, which reads title, and initView must run before
        // setData and setListener, which use the bound views.
        initData();
        initView();
        setData();
        setListener();
    }

    private void initData() {
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                mCouponInfo = (CouponInfo) getIntent().getExtras().getSerializable("coupon");
            }
            title=getIntent().getExtras().getString("title");
        }
    }

    private void initView() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        add_action = (ImageView) findViewById(R.id.add_action);
        // The plus icon is hidden only when adding and is visible in every other mode.
        add_action.setVisibility(title.equals("add")?View.INVISIBLE:View.VISIBLE);
        edit_coupon_title = (EditText) findViewById(R.id.edit_coupon_title);
        edit_valid_time_start = (TextView) findViewById(R.id.tv_valid_time_start);
        edit_valid_time_end = (TextView) findViewById(R.id.tv_valid_time);
        edit_coupon_account = (EditText) findViewById(R.id.edit_coupon_account);

        edit_coupon_total = (EditText) findViewById(R.id.edit_coupon_total);
        edit_coupon_number = (EditText) findViewById(R.id.edit_coupon_number);
        edit_coupon_start_number = (EditText) findViewById(R.id.edit_coupon_start_number);
        edit_coupon_end_number = (EditText) findViewById(R.id.edit_coupon_end_number);
        edit_coupon_limit = (EditText) findViewById(R.id.edit_coupon_limit);

        btn_check_detail = (Button) findViewById(R.id.btn_check_detail);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("店铺优惠券");

        tv_star_title= (TextView) findViewById(R.id.tv_star_title);
        tv_star_valid_time= (TextView) findViewById(R.id.tv_star_valid_time);
        tv_star_account= (TextView) findViewById(R.id.tv_star_account);
        tv_star_total= (TextView) findViewById(R.id.tv_star_total);
        tv_star_number= (TextView) findViewById(R.id.tv_star_number);
        tv_star_start_number= (TextView) findViewById(R.id.tv_star_start_number);
        tv_star_end_number= (TextView) findViewById(R.id.tv_star_end_number);
        tv_star_limit= (TextView) findViewById(R.id.tv_star_limit);
        // Edit mode hides the required-field stars and disables every input, so the form only
        // displays the coupon.
        if (title.equals("edit")) {
            tv_star_title.setVisibility(View.INVISIBLE);
            tv_star_valid_time.setVisibility(View.INVISIBLE);
            tv_star_account.setVisibility(View.INVISIBLE);
            tv_star_total.setVisibility(View.INVISIBLE);
            tv_star_number.setVisibility(View.INVISIBLE);
            tv_star_start_number.setVisibility(View.INVISIBLE);
            tv_star_end_number.setVisibility(View.INVISIBLE);
            tv_star_limit.setVisibility(View.INVISIBLE);


            // These two flags route the buttons in onClick to voiding and to usage details.
            InValid = true;
            checkDetail = true;
            btn_check_detail.setText("使用详情");
            btn_cancel.setText("作废");
            edit_coupon_title.setEnabled(false);
            edit_valid_time_start.setEnabled(false);
            edit_valid_time_end.setEnabled(false);
            edit_coupon_account.setEnabled(false);
            edit_coupon_total.setEnabled(false);
            edit_coupon_number.setEnabled(false);
            edit_coupon_start_number.setEnabled(false);
            edit_coupon_end_number.setEnabled(false);
            edit_coupon_limit.setEnabled(false);

        } else if (title.equals("add")) {
            // Only add mode attaches date pickers to the two validity fields; in edit mode these
            // fields are disabled instead.
            DateUtils.tvDatePick(this,edit_valid_time_start,false);
            DateUtils.tvDatePick(this,edit_valid_time_end,false);
        }
    }
    private void setListener(){
        line_backe_image.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_check_detail.setOnClickListener(this);
        add_action.setOnClickListener(this);
    }
    private void setData() {

        // Fills the form in any mode, so any caller that passes a coupon sees its values.
        if (null != mCouponInfo) {
            edit_coupon_title.setText(mCouponInfo.getName());
            edit_valid_time_start.setText(mCouponInfo.getBeginValid());
            edit_valid_time_end.setText(mCouponInfo.getEndValid());
            // Concatenating with "" hands setText a string for these numeric values.
            edit_coupon_account.setText("" + mCouponInfo.getAmount());
            edit_coupon_total.setText(String.valueOf(mCouponInfo.getTotalCirculation()));
            edit_coupon_number.setText(mCouponInfo.getFrontString());
            edit_coupon_start_number.setText("" + mCouponInfo.getBeginNum());
            edit_coupon_end_number.setText("" + mCouponInfo.getEndNum());
            // Shows the minimum spend in the default locale's number format, with at most two
            // decimals and no trailing zeros; for example, 30.0 shows as "30" and 12.5 as "12.5".
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(2);
            edit_coupon_limit.setText(String.valueOf(nf.format(mCouponInfo.getUseCondition())));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.btn_check_detail:
                // In edit mode, the button opens the usage-detail screen with the same coupon.
                // Otherwise the form is checked and submitted only if every field is filled.
                if(checkDetail){
                    Intent intent=new Intent();
                    intent.setClass(this,CouponUseDetailActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("coupon",mCouponInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    if(isValid()){
                        addCoupon();
                    }
                }
                break;
            case R.id.btn_cancel:
                // In edit mode, the second button voids the coupon; otherwise it only closes the
                // screen.
                if (InValid){
                    cancelCoupon();
                }else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in on-screen order and stops at the first one that is empty after
     * trimming, showing a toast that names it. It checks only that each field is non-empty.
     */
    private boolean isValid(){
        boolean successful=false;
        // This local shadows the mode field title, which is left unchanged.
        String title=edit_coupon_title.getText().toString().trim();
        if(TextUtils.isEmpty(title)){
            Toast.makeText(this,"优惠券标题不能为空",Toast.LENGTH_SHORT).show();
          return successful;
        }
        String start=edit_valid_time_start.getText().toString().trim();
        if(TextUtils.isEmpty(start)){
            Toast.makeText(this,"起始时间不能为空",Toast.LENGTH_SHORT).show();
            return successful;
        }
        String end=edit_valid_time_end.getText().toString().trim();
        if(TextUtils.isEmpty(end)){
            Toast.makeText(this,"结束时间不能为空",Toast.LENGTH_SHORT).show();
            return successful;
        }
        String account=edit_coupon_account.getText().toString().trim();
        if(TextUtils.isEmpty(account)){
            Toast.makeText(this,"优惠金额不能为空",Toast.LENGTH_SHORT).show();
            return successful;
        }

        String total=edit_coupon_total.getText().toString().trim();
        if(TextUtils.isEmpty(total)){
            Toast.makeText(this,"发行数量不能为空",Toast.LENGTH_SHORT).show();
            return successful;
        }
        String number=edit_coupon_number.getText().toString().trim();
        if(TextUtils.isEmpty(number)){
            Toast.makeText(this,"优惠券编码不能为空",Toast.LENGTH_SHORT).show();
            return successful;
        }

        String startNum=edit_coupon_start_number.getText().toString().trim();
        if(TextUtils.isEmpty(startNum)){
            Toast.makeText(this,"开始号码不能为空",Toast.LENGTH_SHORT).show();
            return successful;
        }
        String endNum=edit_coupon_end_number.getText().toString().trim();
        if(TextUtils.isEmpty(endNum)){
            Toast.makeText(this,"结束号码不能为空",Toast.LENGTH_SHORT).show();
            return successful;
        }
        String limit=edit_coupon_limit.getText().toString().trim();
        if(TextUtils.isEmpty(limit)){
            Toast.makeText(this,"满额限制不能为空",Toast.LENGTH_SHORT).show();
            return successful;
        }
        // Reached only when all nine fields are non-empty.
        successful=true;
        return successful;
    }


    /*
*作废优惠券
 */
    private void cancelCoupon() {

        String url = UrlConstant.URL_CANCEL_COUPON;
        // Without a coupon there is no id to send, so no request is made.
        if (mCouponInfo != null) {
            UserInfo userInfo = SessionUtils.getInstance(this).getLoginUserInfo();
            HashMap<String, String> map = new HashMap<>();//进行 参数传递
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            // userType carries the user's isService value as a string.
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("id", String.valueOf(mCouponInfo.getId()));
            // The "coupon_cancel" tag is handed to VolleyRequest along with the url and
            // parameters.
            VolleyRequest.RequestPost(this, url, "coupon_cancel", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optBoolean yields false when "success" is missing or not a boolean, and
                        // in that case the screen stays open.
                        boolean state=jsonObject.optBoolean("success");
                        String info=jsonObject.optString("info");
                        // The server's "info" text is shown whatever the outcome; optString gives
                        // an empty string when it is missing.
                        Toast.makeText(CouponDetailAndAddActivity.this,info,Toast.LENGTH_SHORT).show();
                      if (state){
                          finish();
                      }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not JSON shows a network-problem toast instead of the
                        // server message.
                        Toast.makeText(CouponDetailAndAddActivity.this, "网络问题", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                }
            });
        }
    }
    /**
     * 添加优惠券
     */
    private void addCoupon() {
        //    表单提交
        String url = UrlConstant.URL_NEW_COUPON;
        // Sends the same credentials as the void request plus the merchant id, followed by the
        // trimmed form fields that isValid has just checked.
        UserInfo userInfo = SessionUtils.getInstance(this).getLoginUserInfo();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("merchantUserId", String.valueOf(userInfo.getId()));
        map.put("sysToken", userInfo.getSysToken());
        map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
        map.put("userType", String.valueOf(userInfo.getIsService()));
        map.put("name",edit_coupon_title.getText().toString().trim());
        map.put("beginValid",edit_valid_time_start.getText().toString().trim());
        map.put("endValid", edit_valid_time_end.getText().toString().trim());
        map.put("amount", edit_coupon_account.getText().toString().trim());
        map.put("totalCirculation", edit_coupon_total.getText().toString().trim());
        map.put("frontString", edit_coupon_number.getText().toString().trim());
        map.put("beginNum", edit_coupon_start_number.getText().toString().trim());
        map.put("endNum", edit_coupon_end_number.getText().toString().trim());
        map.put("useCondition", edit_coupon_limit.getText().toString().trim());
        // onMySuccess receives the reply body as a string and parses it as a JSON object carrying
        // "info" and "success".
        VolleyRequest.RequestPost(this, url, "addCoupon", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws when "info" is missing. That skips the success check and
                    // leaves the screen open, even if the reply reported success.
                    Toast.makeText(CouponDetailAndAddActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    boolean success=jsonObject.optBoolean("success");
                    // The screen closes only on a true "success"; otherwise the form stays filled
                    // so it can be corrected and sent again.
                    if(success){//添加成功以后，finish
                        finish();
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
