/*
 * Serves both as the form for creating a shop coupon and as the read-only detail view of an
 * existing one. onCreate calls initData first, because initView picks the mode from the extra
 * title that initData reads; setData then fills the form from the passed coupon, and setListener
 * attaches click handlers and the end-number watcher. In "edit" mode the buttons open the
 * use-detail screen and void the coupon; otherwise the first validates and posts the form and the
 * second closes. Both network calls finish the activity only when the reply reports success.
 */
package com.dradalia.activity.fans.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

//优惠券的详情和新增通用
public class CouponDetailAndAddActivity extends BaseActivity implements View.OnClickListener{

    /**
     * State codes for ongoing, finished and voided coupons; the same values 1, 2 and 3 are the tab
     * states in CouponActivity, and setData compares the coupon state against 2 and 3.
     */
    public final int COUPON_ONGOING = 1;
    public final int COUPON_FINISH = 2;
    public final int COUPON_IN_VALID = 3;

    private EditText edit_coupon_title;
    private TextView tv_valid_time_start;
    private TextView tv_valid_time_end;
    private EditText edit_coupon_account;
    private EditText edit_coupon_total;
    private EditText edit_coupon_number;
    private EditText edit_coupon_start_number;
    private EditText edit_coupon_end_number;
    private EditText edit_coupon_limit;
    private TextView tv_coupon_used;
    private Button btn_check_detail;
    private Button btn_cancel;    //取消,返回，作废
    private LinearLayout line_backe_image;
    private LinearLayout line_used_coupons;
    private TextView headtitle;
    private ImageView add_action;
    /**
     * Coupon passed under the "coupon" extra; it stays null when none is sent, as in the add flow
     * from CouponActivity. In that case setData leaves the form empty and cancelCoupon does
     * nothing.
     */
    private CouponInfo mCouponInfo;
    private boolean checkDetail = false;   //是使用详情还是修改，true使用详情
    private boolean InValid = false;    //是否可作废，true时按钮执行作废
    private TextView tv_star_title;
    private TextView tv_star_valid_time;
    private TextView tv_star_account;
    private TextView tv_star_total;
    private TextView tv_star_number;
    private TextView tv_star_start_number;
    private TextView tv_star_end_number;
    private TextView tv_star_limit;

    /**
     * Starts as an empty string, so initView's equals checks match neither mode when the activity
     * is started without any extras.
     */
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail_and_add);
        initData();
        initView();
        setData();
        setListener();
    }

    /**
     * Reads both extras from the launching intent; getSerializable yields null when no "coupon"
     * key is present.
     */
    private void initData(){
        if (getIntent()!=null){
            if (getIntent().getExtras()!=null){
                mCouponInfo = (CouponInfo)getIntent().getExtras().getSerializable("coupon");

                title = getIntent().getExtras().getString("title");
            }

        }
    }


    /**
     * Binds every view and then sets up the mode from title, so initData must already have run.
     */
    private void initView(){
        line_backe_image = (LinearLayout)findViewById(R.id.line_backe_image);
        add_action = (ImageView)findViewById(R.id.add_action);
        add_action.setVisibility(View.INVISIBLE);
        edit_coupon_title = (EditText)findViewById(R.id.edit_coupon_title);
        tv_valid_time_start = (TextView) findViewById(R.id.tv_valid_time_start);
        tv_valid_time_end = (TextView)findViewById(R.id.tv_valid_time_end);
        edit_coupon_account = (EditText)findViewById(R.id.edit_coupon_account);
        edit_coupon_total = (EditText)findViewById(R.id.edit_coupon_total);
        edit_coupon_number = (EditText)findViewById(R.id.edit_coupon_number);
        edit_coupon_start_number = (EditText)findViewById(R.id.edit_coupon_start_number);
        edit_coupon_end_number = (EditText)findViewById(R.id.edit_coupon_end_number);
        edit_coupon_limit = (EditText)findViewById(R.id.edit_coupon_limit);
        btn_check_detail = (Button)findViewById(R.id.btn_check_detail);
        btn_cancel = (Button)findViewById(R.id.btn_cancel);
        headtitle = (TextView)findViewById(R.id.headtitle);
        headtitle.setText("店铺优惠券");
        tv_star_title = (TextView)findViewById(R.id.tv_star_title);
        tv_star_valid_time = (TextView)findViewById(R.id.tv_star_valid_time);
        tv_star_account = (TextView)findViewById(R.id.tv_star_account);
        tv_star_total = (TextView)findViewById(R.id.tv_star_total);
        tv_star_number = (TextView)findViewById(R.id.tv_star_number);
        tv_star_start_number = (TextView) findViewById(R.id.tv_star_start_number);
        tv_star_end_number = (TextView)findViewById(R.id.tv_star_end_number);
        tv_star_limit = (TextView)findViewById(R.id.tv_star_limit);
        tv_coupon_used = (TextView)findViewById(R.id.tv_coupon_used);
        line_used_coupons = (LinearLayout)findViewById(R.id.line_used_coupons);

        //判断状态
        if (title.equals("edit")){
            // Edit mode shows an existing coupon read-only: the required-field markers are hidden,
            // all seven edit texts are disabled, and both flags are set so the buttons become
            // use-detail and void. The validity-time views are not passed to DateUtils.tvDatePick
            // here.
            tv_star_title.setVisibility(View.INVISIBLE);
            tv_star_valid_time.setVisibility(View.INVISIBLE);
            tv_star_account.setVisibility(View.INVISIBLE);
            tv_star_total.setVisibility(View.INVISIBLE);
            tv_star_number.setVisibility(View.INVISIBLE);
            tv_star_start_number.setVisibility(View.INVISIBLE);
            tv_star_end_number.setVisibility(View.INVISIBLE);
            tv_star_limit.setVisibility(View.INVISIBLE);
            InValid = true;
            checkDetail = true;
            btn_check_detail.setText("使用详情");
            btn_cancel.setText("作废");
            edit_coupon_title.setEnabled(false);
            edit_coupon_account.setEnabled(false);
            edit_coupon_total.setEnabled(false);
            edit_coupon_number.setEnabled(false);
            edit_coupon_start_number.setEnabled(false);
            edit_coupon_end_number.setEnabled(false);
            edit_coupon_limit.setEnabled(false);
        }else if (title.equals("add")){
            // Add mode keeps both flags false, hides the add icon and the used-count row, and
            // hands the two validity-time views to DateUtils.tvDatePick.
            add_action.setVisibility(View.GONE);
            DateUtils.tvDatePick(CouponDetailAndAddActivity.this,tv_valid_time_start,false);
            DateUtils.tvDatePick(CouponDetailAndAddActivity.this,tv_valid_time_end,false);
            line_used_coupons.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after setData, so the prefilled start number is set before the watcher exists and does
     * not cause a recalculation of the prefilled end number.
     */
    private void setListener(){
        line_backe_image.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_check_detail.setOnClickListener(this);
        add_action.setOnClickListener(this);

        edit_coupon_start_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Recomputes the end number as start plus total whenever the start number text
            // changes; editing only the total does not run it. When either field is empty the end
            // number is left as it was, e.g. deleting the start number keeps the last computed
            // end. Text that is not a plain integer, such as "12a", also clears it.
            @Override
            public void afterTextChanged(Editable s) {
                //结束号码 = 起始号码 + 发行数量

                if (!TextUtils.isEmpty(edit_coupon_total.getText()) && !TextUtils.isEmpty(edit_coupon_start_number.getText())){
                    // Numbers beyond int range clear the end number. Example: start 1001 and
                    // total 500 give end 1501.
                    try {
                        // Writing the end field here does not re-enter this watcher, since it is
                        // attached only to the start number field.
                        int endNum = Integer.parseInt(edit_coupon_start_number.getText().toString())+ Integer.parseInt(edit_coupon_total.getText().toString());
                        edit_coupon_end_number.setText(String.valueOf(endNum));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        edit_coupon_end_number.setText("");
                    }
                }
            }
        });
    }


    /**
     * Copies the coupon's fields into the form, turning numbers into text by string concatenation
     * or String.valueOf. Nothing is filled when no coupon was passed.
     */
    private void setData(){
        if (mCouponInfo != null){
            //名称
            edit_coupon_title.setText(mCouponInfo.getName());
            tv_valid_time_start.setText(mCouponInfo.getBeginValid());
            tv_valid_time_end.setText(mCouponInfo.getEndValid());
            edit_coupon_account.setText(mCouponInfo.getAmount()+"");
            edit_coupon_total.setText(String.valueOf(mCouponInfo.getTotalCirculation()));
            edit_coupon_number.setText(mCouponInfo.getFrontString());
            edit_coupon_start_number.setText(mCouponInfo.getBeginNum()+"");
            edit_coupon_end_number.setText(mCouponInfo.getEndNum()+"");
            tv_coupon_used.setText(mCouponInfo.getUsedNum()+"");

            //已结束或已作废的优惠券不显示作废按钮
            if (mCouponInfo.getState()==3||mCouponInfo.getState()==2){
                // Finished (2) and voided (3) coupons lose the void button; any other state, such
                // as 1 for ongoing, keeps it.
                btn_cancel.setVisibility(View.GONE);
            }

            //数量格式处理
            NumberFormat nf = NumberFormat.getInstance();
            // The minimum-spend value is formatted with the default locale and at most two
            // fraction digits. A whole amount shows without decimals, and in an English locale
            // 1234.5 shows as "1,234.5" because grouping separators are kept.
            nf.setMaximumFractionDigits(2);
            edit_coupon_limit.setText(String.valueOf(nf.format(mCouponInfo.getUseCondition())));

        }
    }

    /**
     * Both buttons take their meaning from the flags set in initView. With checkDetail true the
     * first button passes the current coupon to CouponUseDetailActivity; otherwise it submits the
     * form only when isValid passes. With InValid true the second button voids the coupon;
     * otherwise it just closes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.btn_check_detail:
                if (checkDetail){
                    Intent intent = new Intent();
                    intent.setClass(CouponDetailAndAddActivity.this,CouponUseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("coupon",mCouponInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    if (isValid()){
                        addCoupon();
                    }
                }
                break;
            case R.id.btn_cancel:   //作废或返回
                if (InValid){
                    cancelCoupon();
                }else {
                    finish();
                }

                break;
        }
    }

    /**
     * Checks nine inputs in form order (title, start and end time, amount, total, coupon code,
     * start and end number, minimum spend) and stops at the first one that is empty after
     * trimming, showing a toast that names it. Only when all are present does it return true.
     * Values are not checked for being numeric or for the end time following the start, so "abc"
     * as the amount passes and is sent as typed.
     */
    private boolean isValid(){
        boolean isValid = false ;

        String title = edit_coupon_title.getText().toString().trim();
        String account;String total;String number ;String start ;String end;String limit;
        String tvStartTime;String tvEndTime;
        // Whitespace-only input counts as empty because each value is trimmed first; a title of "
        // " fails here.
        if (TextUtils.isEmpty(title)){
            Toast.makeText(CouponDetailAndAddActivity.this,"优惠券标题不能为空",Toast.LENGTH_SHORT).show();
        }else {
            tvStartTime = tv_valid_time_start.getText().toString().trim();
            if (TextUtils.isEmpty(tvStartTime)){
                Toast.makeText(CouponDetailAndAddActivity.this,"起始时间不能为空",Toast.LENGTH_SHORT).show();
            }else {
                tvEndTime = tv_valid_time_end.getText().toString().trim();
                if (TextUtils.isEmpty(tvEndTime)){
                    Toast.makeText(CouponDetailAndAddActivity.this,"结束时间不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    account = edit_coupon_account.getText().toString().trim();
                    if (TextUtils.isEmpty(account)){
                        Toast.makeText(CouponDetailAndAddActivity.this,"优惠金额不能为空",Toast.LENGTH_SHORT).show();
                    }else {
                        total = edit_coupon_total.getText().toString().trim();
                        if (TextUtils.isEmpty(total)){
                            Toast.makeText(CouponDetailAndAddActivity.this,"发行数量不能为空",Toast.LENGTH_SHORT).show();
                        }else {
                            number = edit_coupon_number.getText().toString().trim();
                            if (TextUtils.isEmpty(number)){
                                Toast.makeText(CouponDetailAndAddActivity.this,"优惠券编码不能为空",Toast.LENGTH_SHORT).show();
                            }else {
                                start = edit_coupon_start_number.getText().toString().trim();
                                if (TextUtils.isEmpty(start)){
                                    Toast.makeText(CouponDetailAndAddActivity.this,"开始号码不能为空",Toast.LENGTH_SHORT).show();
                                }else {
                                    end = edit_coupon_end_number.getText().toString().trim();
                                    if (TextUtils.isEmpty(end)){
                                        Toast.makeText(CouponDetailAndAddActivity.this,"结束号码不能为空",Toast.LENGTH_SHORT).show();
                                    }else {
                                        limit = edit_coupon_limit.getText().toString().trim();
                                        if (TextUtils.isEmpty(limit)){
                                            Toast.makeText(CouponDetailAndAddActivity.this,"满额限制不能为空",Toast.LENGTH_SHORT).show();
                                        }else {
                                            isValid = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return isValid;

    }

    //取消优惠劵
    private void cancelCoupon(){
        // Voids the shown coupon and does nothing when no coupon was passed. The session's
        // merchant user id, token and user type are sent with the coupon id as POST parameters.
        String url = UrlConstant.URL_CANCEL_COUPON;

        if (mCouponInfo!=null){
            UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
            HashMap<String,String> map = new HashMap<>();
            map.put("merchantUserId",String.valueOf(userInfo.getId()));
            map.put("sysToken",userInfo.getSysToken());
            map.put("userType",String.valueOf(userInfo.getIsService()));

            map.put("id",String.valueOf(mCouponInfo.getId()));

            VolleyRequest.RequestPost(CouponDetailAndAddActivity.this, url, "coupon_cancel", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optBoolean and optString fall back to false and "" when the keys are
                        // missing, so such a reply shows an empty toast and keeps the screen open.
                        boolean state = jsonObject.optBoolean("success");
                        String info = jsonObject.optString("info");
                        Toast.makeText(CouponDetailAndAddActivity.this,info,Toast.LENGTH_SHORT).show();
                        if (state){
                            CouponDetailAndAddActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not valid JSON is reported with a generic
                        // network-problem toast.
                        Toast.makeText(CouponDetailAndAddActivity.this,"网络问题",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {

                }
            });

        }
    }

    //添加优惠券
    private void addCoupon(){
        // Sends every form value as trimmed text, plus the session's merchant user id, token,
        // merchant id and user type. The end number is whatever the field holds, whether computed
        // by the watcher or typed. Reached only after isValid returned true.
        String url = UrlConstant.URL_NEW_COUPON;

        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        HashMap<String,String> map = new HashMap<>();
        map.put("merchantUserId",String.valueOf(userInfo.getId()));
        map.put("sysToken",userInfo.getSysToken());
        map.put("merchantId",String.valueOf(userInfo.getMerchantId()));

        map.put("userType",String.valueOf(userInfo.getIsService()));
        map.put("name",edit_coupon_title.getText().toString().trim());
        map.put("beginValid",tv_valid_time_start.getText().toString().trim());
        map.put("endValid",tv_valid_time_end.getText().toString().trim());
        map.put("amount",edit_coupon_account.getText().toString().trim());
        map.put("totalCirculation",edit_coupon_total.getText().toString().trim());
        map.put("frontString",edit_coupon_number.getText().toString().trim());
        map.put("beginNum",edit_coupon_start_number.getText().toString().trim());
        map.put("endNum",edit_coupon_end_number.getText().toString().trim());
        map.put("useCondition",edit_coupon_limit.getText().toString().trim());

        VolleyRequest.RequestPost(CouponDetailAndAddActivity.this, url, "addCoupon", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws when "info" is missing, which skips both the toast and the
                    // success check, so such a reply leaves the screen open with no toast.
                    String info = jsonObject.getString("info");
                    Toast.makeText(CouponDetailAndAddActivity.this,info,Toast.LENGTH_SHORT).show();
                    boolean isSucc = jsonObject.optBoolean("success");
                    // Closes the form only on success, so a rejected submission keeps the entered
                    // values for correction.
                    if (isSucc){
                        CouponDetailAndAddActivity.this.finish();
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



    /**
     * Clears and re-enables every edit text, empties both validity times, shows the required-field
     * markers, relabels the two buttons as confirm and cancel, and hands the validity-time views
     * to DateUtils.tvDatePick.
     */
    private void setAdd_action(){
        add_action.setVisibility(View.GONE);
        checkDetail = false;   //是使用详情还是修改，true使用详情
        InValid = false;    //是否可作废，true时按钮执行作废
        tv_star_title.setVisibility(View.VISIBLE);
        tv_star_valid_time.setVisibility(View.VISIBLE);
        tv_star_account.setVisibility(View.VISIBLE);
        tv_star_total.setVisibility(View.VISIBLE);
        tv_star_number.setVisibility(View.VISIBLE);
        tv_star_start_number.setVisibility(View.VISIBLE);
        tv_star_end_number.setVisibility(View.VISIBLE);
        tv_star_limit.setVisibility(View.VISIBLE);
        InValid = true;
        checkDetail = true;
        btn_check_detail.setText("确定");
        btn_cancel.setText("取消");
        edit_coupon_title.setEnabled(true);
        edit_coupon_title.setText("");
        edit_coupon_account.setEnabled(true);
        edit_coupon_account.setText("");
        edit_coupon_total.setEnabled(true);
        edit_coupon_total.setText("");
        edit_coupon_number.setEnabled(true);
        edit_coupon_number.setText("");
        edit_coupon_start_number.setEnabled(true);
        edit_coupon_start_number.setText("");
        edit_coupon_end_number.setEnabled(true);
        edit_coupon_end_number.setText("");
        edit_coupon_limit.setEnabled(true);
        edit_coupon_limit.setText("");
        tv_valid_time_start.setText("");
        tv_valid_time_end.setText("");

        DateUtils.tvDatePick(CouponDetailAndAddActivity.this,tv_valid_time_start,false);
        DateUtils.tvDatePick(CouponDetailAndAddActivity.this,tv_valid_time_end,false);
    }


}
