/*
 * Lets a merchant review one after-sale request and send an agree or refuse decision. The request
 * is a refund-and-return, a refund only, or an exchange, and it arrives as JSON in the launching
 * Intent. onCreate parses the Intent extras, binds the views, fills them from the request and
 * attaches click handlers. The picked radio label is kept in mstrChoice, and the province, city
 * and area are kept from the address popup. On submit, the "title" extra and that choice select a
 * path: agreeing to a refund only posts just the request id through refundAgree. Every other
 * decision is validated first, which caches the form text in member strings, and is then sent
 * through dealWithRefunds; results come back as toasts.
 */
package com.dradalia.activity.myshopingmall.ordermanager;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.adapter.ImageAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.AfterOrderGoodsInfo;
import com.dradalia.entity.AfterOrderInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.popupwindow.ChooseAddressPopupWindow;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查退款
 */

public class RefundsActivity extends BaseActivity implements View.OnClickListener {

    private TextView headtitle;
    private TextView order_state_text;
    private TextView refund_request_time_text;
    private TextView refund_order_state_text;
    private TextView return_money_text;
    private TextView refund_reson_text;
    private LinearLayout refused_reason_line;
    private EditText refused_reason_edit;
    private LinearLayout receiver_msg_line;
    private EditText receiver_name_edit;
    private TextView tv_province;
    private TextView tv_city;
    private TextView tv_area;
    private EditText receiver_address_edit;
    private EditText receiver_phoneNum_text;
    private EditText receiver_msg_edit;
    private RadioGroup radioGroup;
    private RadioButton agreement;
    private RadioButton disagree;
    /**
     * Default text colors of the agree button, captured in initView, used to reset both radio
     * buttons before the checked one is painted orange.
     */
    private ColorStateList mDefaultChoiceTextColors;
    private Button check_refunds_submit_btn;
    private Button check_refunds_cancel_btn;
    private GridView gridview_order_goods_image;
    private LinearLayout line_backe_image;

    /**
     * Logged-in session user; dealWithRefunds reads its merchant id, user id, sysToken and service
     * flag into every decision request.
     */
    private UserInfo mUserInfo;

    /**
     * Values sent as the "state" parameter, also used by dealWithRefunds to pick which extra
     * fields go into the request.
     */
    private static final int STATE_AGREE = 2;//同意
    private static final int STATE_REFUSE = 3;//拒绝

    /**
     * Mode from the "title" extra; setdata and onClick only recognise "refunds", "returnMoney" and
     * "changeGoods", and any other value leaves the header unset and makes submit send nothing.
     */
    private String mtitle = "";
    /**
     * Label text of the checked radio button; while it is still empty, submit maps it to choice -1
     * and no request is made.
     */
    private String mstrChoice = "";
    /**
     * Form values cached by the two validators just before dealWithRefunds reads them; province,
     * city and area are written only by the address popup result.
     */
    private String mRefuseReason = "";
    private String mReceiveName = "";
    private String mProvince = "";
    private String mCity = "";
    private String mArea = "";
    private String mAddress = "";
    private String mPhone = "";
    private String mAddressRemark = "";

    /**
     * Parsed after-sale request; setdata does nothing at all when it is null.
     */
    private AfterOrderInfo mOrderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refunds);
        initdata();
        initView();
        setdata();
        setListener();
    }

    /**
     * Reads the mode and the request JSON from the Intent, parses the JSON into AfterOrderInfo
     * with Gson, and loads the session user.
     */
    private void initdata(){
        Intent intent = getIntent();
        mtitle = intent.getStringExtra("title");
        String data = intent.getStringExtra("dataJson");
        Log.d("+++", "initdata: "+data);
        Gson gson = new GsonBuilder().serializeNulls().create();
        mOrderInfo = gson.fromJson(data, AfterOrderInfo.class);
        mUserInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
    }

    private void initView(){
        headtitle = (TextView)findViewById(R.id.headtitle);
        order_state_text = (TextView)findViewById(R.id.order_state_text);
        refund_request_time_text = (TextView)findViewById(R.id.refund_request_time_text);
        refund_order_state_text = (TextView)findViewById(R.id.refund_order_state_text);
        return_money_text = (TextView)findViewById(R.id.return_money_text);
        refund_reson_text = (TextView)findViewById(R.id.refund_reson_text);
        refused_reason_line = (LinearLayout)findViewById(R.id.refused_reason_line);
        refused_reason_edit = (EditText)findViewById(R.id.refused_reason_edit);
        receiver_msg_line = (LinearLayout)findViewById(R.id.receiver_msg_line);
        receiver_name_edit = (EditText)findViewById(R.id.receiver_name_edit);
        tv_province = (TextView)findViewById(R.id.tv_province);
        tv_city = (TextView)findViewById(R.id.tv_city);
        tv_area = (TextView)findViewById(R.id.tv_area);
        receiver_address_edit = (EditText)findViewById(R.id.receiver_address_edit);
        receiver_phoneNum_text = (EditText)findViewById(R.id.receiver_phoneNum_text);
        receiver_msg_edit = (EditText)findViewById(R.id.receiver_msg_edit);
        radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
        // The listener is attached before agree and disagree are bound, but it only reads them
        // when the checked button changes, which happens after initView has returned.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton rb = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
                mstrChoice = rb.getText().toString();
                // Both buttons are reset first so that only the newly checked one stays orange
                // when the user switches between them.
                agreement.setTextColor(mDefaultChoiceTextColors);
                disagree.setTextColor(mDefaultChoiceTextColors);
                rb.setTextColor(getResources().getColor(R.color.colorOrange));
                // Matches on the displayed label, so the layout's button texts must equal these
                // literals for both this switch and the submit logic to react.
                switch (mstrChoice){
                    case "同意":
                        // A refund-only agree needs no return address, so both sections are
                        // hidden; the other modes show the receiver address section. INVISIBLE
                        // keeps the hidden section's space in the layout.
                        if (!mtitle.equals("returnMoney")) {
                            receiver_msg_line.setVisibility(View.VISIBLE);
                            refused_reason_line.setVisibility(View.INVISIBLE);
                        }else {
                            receiver_msg_line.setVisibility(View.INVISIBLE);
                            refused_reason_line.setVisibility(View.INVISIBLE);
                        }
                        break;
                    // Refusing always shows the reason box and hides the address box, whatever the
                    // mode.
                    case "拒绝":
                        receiver_msg_line.setVisibility(View.INVISIBLE);
                        refused_reason_line.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        agreement = (RadioButton)findViewById(R.id.agreement);
        disagree = (RadioButton)findViewById(R.id.disagree);
        mDefaultChoiceTextColors = agreement.getTextColors();
        check_refunds_submit_btn = (Button)findViewById(R.id.check_refunds_submit_btn);
        check_refunds_cancel_btn = (Button)findViewById(R.id.check_refunds_cancel_btn);
        gridview_order_goods_image = (GridView)findViewById(R.id.gridview_order_goods_image);
        line_backe_image = (LinearLayout)findViewById(R.id.line_backe_image);
    }

    /**
     * Fills the common texts first, then the mode-specific header, number and reason labels, then
     * one thumbnail URL per item for the grid.
     */
    private void setdata(){
        if (mOrderInfo != null) {
            refund_request_time_text.setText("申请时间："+mOrderInfo.getCreatetime());
            return_money_text.setText("退款金额：￥"+mOrderInfo.getReturnMoney());
            refund_order_state_text.setText("申请状态："+mOrderInfo.getStateStr());
            if (mtitle != null && !mtitle.equals("")) {
                switch (mtitle) {
                    case "refunds":
                        headtitle.setText("退货退款处理");
                        order_state_text.setText("退货退款编号："+mOrderInfo.getAfterNumber());
                        refund_reson_text.setText("退货退款说明："+mOrderInfo.getReason());
                        break;
                    case "returnMoney":
                        headtitle.setText("退款处理");
                        order_state_text.setText("退款编号："+mOrderInfo.getAfterNumber());
                        refund_reson_text.setText("退款说明："+mOrderInfo.getReason());
                        break;
                    case "changeGoods":
                        headtitle.setText("换货处理");
                        // An exchange returns no money, so the amount line is removed from the
                        // layout (GONE), not just hidden.
                        return_money_text.setVisibility(View.GONE);
                        order_state_text.setText("换货编号："+mOrderInfo.getAfterNumber());
                        refund_reson_text.setText("换货说明："+mOrderInfo.getReason());
                        break;
                }
            }
            // The thumbnails keep item order; for example, two items give a two-URL list, shown by
            // ImageAdapter.
            List<String> urlList = new ArrayList<>();
            List<AfterOrderGoodsInfo> list = mOrderInfo.getItemList();
            for (AfterOrderGoodsInfo goodsInfo : list){
                urlList.add(goodsInfo.getProductThumbnail());
            }
            ImageAdapter adapter = new ImageAdapter(urlList,this);
            gridview_order_goods_image.setAdapter(adapter);
        }
    }

    /**
     * Only tv_province is clickable for the region; the city and area texts are filled by the same
     * popup result.
     */
    private void setListener(){
        agreement.setOnClickListener(this);
        disagree.setOnClickListener(this);
        check_refunds_submit_btn.setOnClickListener(this);
        check_refunds_cancel_btn.setOnClickListener(this);
        tv_province.setOnClickListener(this);
        line_backe_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.tv_province:
                // Opens the region picker anchored at the tapped view; its single callback sets
                // all three texts and the three cached fields together.
                final ChooseAddressPopupWindow chooseAddressPopupWindow = new ChooseAddressPopupWindow(this, v);
                chooseAddressPopupWindow.setOnResultListener(new ChooseAddressPopupWindow.ResultListener() {
                    @Override
                    public void OnResult(String province, String city, String area, String postCode) {
                        tv_province.setText(province);
                        tv_city.setText(city);
                        tv_area.setText(area);
                        mProvince = province;
                        mCity = city;
                        mArea = area;
                    }
                });
                break;
            case R.id.check_refunds_submit_btn:
                // Each mode first maps the label to choice (0 agree, 1 refuse, -1 nothing picked)
                // and then acts; -1 falls through every case, so nothing is sent.
                if (mtitle != null && !mtitle.equals("")){
                    switch (mtitle){
                        case "refunds":
                            int choice = -1;
                            switch (mstrChoice){
                                case "同意":
                                    choice = 0;
                                    break;
                                case "拒绝":
                                    choice = 1;
                                    break;
                            }
                            switch (choice){
                                case 0:
                                    if (isValidAddressMsg()) {
                                        // A return-and-refund agree needs the return address, so
                                        // it is validated and cached before the request reads
                                        // those fields.
                                        dealWithRefunds(STATE_AGREE,mOrderInfo.getId());
                                    }
                                    break;
                                case 1:
                                    if (isValidRefusedReason()) {
                                        dealWithRefunds(STATE_REFUSE,mOrderInfo.getId());
                                    }
                                    break;
                            }
                            break;
                        case "returnMoney":
                            // The same choice variable declared in the "refunds" case is still in
                            // scope here but must be assigned again, because that case's
                            // assignment does not carry over.
                            choice = -1;
                            switch (mstrChoice){
                                case "同意":
                                    choice = 0;
                                    break;
                                case "拒绝":
                                    choice = 1;
                                    break;
                            }
                            switch (choice){
                                case 0:
                                    // A refund-only agree skips address validation and posts just
                                    // the request id; an id of 0 is taken as "no request" and
                                    // nothing is sent.
                                    if (mOrderInfo.getId() != 0) {
                                        refundAgree(mOrderInfo.getId());
                                    }
                                    break;
                                case 1:
                                    if (isValidRefusedReason()) {
                                        dealWithRefunds(STATE_REFUSE,mOrderInfo.getId());
                                    }
                                    break;
                            }
                            break;
                        case "changeGoods":
                            choice = -1;
                            switch (mstrChoice){
                                case "同意":
                                    choice = 0;
                                    break;
                                case "拒绝":
                                    choice = 1;
                                    break;
                            }
                            // An exchange follows the same rules as return-and-refund: an agree
                            // needs the address and a refuse needs a reason.
                            switch (choice){
                                case 0:
                                    if (isValidAddressMsg()){
                                        dealWithRefunds(STATE_AGREE,mOrderInfo.getId());
                                    }
                                    break;
                                case 1:
                                    if (isValidRefusedReason()){
                                        dealWithRefunds(STATE_REFUSE,mOrderInfo.getId());
                                    }
                                    break;
                            }
                            break;
                    }
                }
                break;
            case R.id.check_refunds_cancel_btn:
                finish();
                break;
        }
    }

    /**
     * Trims the reason box into mRefuseReason and returns true only when it is non-empty;
     * otherwise it toasts a prompt.
     */
    private boolean isValidRefusedReason(){
        boolean valid = false;
        mRefuseReason = refused_reason_edit.getText().toString().trim();
        if (TextUtils.isEmpty(mRefuseReason)){
            Toast.makeText(RefundsActivity.this,"请填写拒绝理由",Toast.LENGTH_SHORT).show();
        }else {
            valid = true;
        }
        return valid;
    }

    /**
     * Copies all four text boxes into fields first, then checks them in a fixed order (name,
     * region, address, remark, phone) and toasts only the first one missing. For example, a filled
     * name with no region chosen gives the region prompt and false, even if the phone is also
     * empty.
     */
    private boolean isValidAddressMsg(){
        boolean valid = false;
        mReceiveName = receiver_name_edit.getText().toString().trim();
        mAddressRemark = receiver_msg_edit.getText().toString().trim();
        mAddress = receiver_address_edit.getText().toString().trim();
        mPhone = receiver_phoneNum_text.getText().toString().trim();
        if (TextUtils.isEmpty(mReceiveName)){
            Toast.makeText(RefundsActivity.this,"收货人不能为空",Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(mProvince) || TextUtils.isEmpty(mCity) || TextUtils.isEmpty(mArea)){
            Toast.makeText(RefundsActivity.this,"请选择省市区",Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(mAddress)){
            Toast.makeText(RefundsActivity.this,"请填写详细地址",Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(mAddressRemark)){
            Toast.makeText(RefundsActivity.this,"请填写收货备注",Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(mPhone)){
            Toast.makeText(RefundsActivity.this,"请填写联系电话",Toast.LENGTH_SHORT).show();
        }else {
            valid = true;
        }
        return valid;
    }

    /**
     * Posts just the request id, with no merchant credentials, under the "refundAgree" tag.
     * optBoolean treats a missing "success" as false, and optString gives an empty "info" message
     * when that key is absent.
     */
    private void refundAgree(int id){
        String url = UrlConstant.URL_REFUNDS_AGREEMENT;
        HashMap<String,String> map = new HashMap<>();
        map.put("id",String.valueOf(id));
        VolleyRequest.RequestPost(this, url, "refundAgree", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state){
                        Toast.makeText(RefundsActivity.this,"退款已提交",Toast.LENGTH_SHORT).show();
                    }else {
                        String info = jsonObject.optString("info");
                        Toast.makeText(RefundsActivity.this,info,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // An unparsable response is only logged, so the user sees no toast in that
                    // case.
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(RefundsActivity.this,"interNetError",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Always sends the merchant credentials, the state and the request id, then adds fields for
     * that decision. For example, a refuse with reason "x" sends state "3" and reason "x" and no
     * address keys, while an agree sends state "2" with the seven cached address fields.
     */
    private void dealWithRefunds(int state,int orderAfterId){
        String url = UrlConstant.URL_DEAL_AFTER;
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("merchantId",String.valueOf(mUserInfo.getMerchantId()));
        map.put("merchantUserId",String.valueOf(mUserInfo.getId()));
        map.put("sysToken",mUserInfo.getSysToken());
        map.put("userType",String.valueOf(mUserInfo.getIsService()));
        map.put("state",String.valueOf(state));
        map.put("orderAfterId",String.valueOf(orderAfterId));
        switch (state){
            case STATE_AGREE:
                map.put("receiveName",mReceiveName);
                map.put("province",mProvince);
                map.put("city",mCity);
                map.put("area",mArea);
                map.put("address",mAddress);
                map.put("phone",mPhone);
                map.put("addressRemark",mAddressRemark);
                break;
            case STATE_REFUSE:
                map.put("reason",mRefuseReason);
                break;
        }
        // The response is handled like refundAgree's: a success toast, or else the server's "info"
        // text.
        VolleyRequest.RequestPost(this, url, "dealWithRefunds", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state){
                        Toast.makeText(RefundsActivity.this,"数据提交成功",Toast.LENGTH_SHORT).show();
                    }else {
                        String info = jsonObject.optString("info");
                        Toast.makeText(RefundsActivity.this,info,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(RefundsActivity.this,"InterNetError",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
