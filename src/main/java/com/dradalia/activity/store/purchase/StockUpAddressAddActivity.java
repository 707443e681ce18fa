/*
 * Collects a delivery address for a stock-up order and hands it back to the starting activity. The
 * region comes from a ChooseAddressPopupWindow, whose callback fills the province, city and area
 * views and the mProvince, mCity, mArea and mPostCode fields. Name, phone and detail address are
 * read from the edit texts only when the submit button runs isValid. On success the values are
 * packed into a StockupOrderInfo and serialized to JSON with Gson. The JSON and the post code are
 * returned under result code CHOOSE_ADDRESS_RESULT before the activity finishes.
 */
package com.dradalia.activity.store.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.entity.StockupOrderInfo;
import com.dradalia.popupwindow.ChooseAddressPopupWindow;

/**
 * 进货单管理页面的收货地址
 */
public class StockUpAddressAddActivity extends BaseActivity implements View.OnClickListener {
    private TextView headtitle;
    private LinearLayout line_backe_image, line_receiver_address;
    private Button submit_stockup_address_btn;
    private EditText receiver_name_edit, receiver_phone_edit, edit_detail_address;
    private TextView tv_province, tv_city, tv_area;
    /**
     * These start as empty strings, so isValid rejects them until the popup or the edit texts
     * supply text.
     */
    private String mName = "";//收货人
    private String mPhone = "";//联系电话
    private String mProvince = "";//省份地区
    private String mCity = "";
    private String mArea = "";
    private String mPostCode = "";//邮编
    private String mDetailAddress = "";//详细地址


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stockup_address_add);
        initView();
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("地址添加");
        receiver_name_edit = (EditText) findViewById(R.id.receiver_name_edit);
        receiver_phone_edit = (EditText) findViewById(R.id.receiver_phone_edit);
        submit_stockup_address_btn = (Button) findViewById(R.id.submit_stockup_address_btn);
        submit_stockup_address_btn.setOnClickListener(this);
        line_receiver_address = (LinearLayout) findViewById(R.id.line_receiver_address);
        line_receiver_address.setOnClickListener(this);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_area = (TextView) findViewById(R.id.tv_area);
        edit_detail_address = (EditText) findViewById(R.id.edit_detail_address);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.line_receiver_address:
                // A new popup is built on each click. Its listener writes both the labels and the
                // fields, so what is shown matches what is submitted; the post code is only
                // stored, not displayed.
                ChooseAddressPopupWindow chooseAddressPopupWindow = new ChooseAddressPopupWindow(this, v);
                chooseAddressPopupWindow.setOnResultListener(new ChooseAddressPopupWindow.ResultListener() {
                    @Override
                    public void OnResult(String province, String city, String area, String postCode) {
                        tv_province.setText(province);
                        tv_city.setText(city);
                        tv_area.setText(area);
                        mProvince = province;
                        mArea = area;
                        mCity = city;
                        mPostCode = postCode;
                    }
                });
                break;
            case R.id.submit_stockup_address_btn:
                // isValid also copies name, phone and detail address into the fields, so it must
                // run before StockupOrderInfo is built from them.
                if (isValid()) {
                    Intent intent = new Intent();
                    StockupOrderInfo stockupOrderInfo = new StockupOrderInfo(mDetailAddress, mArea, mCity, mName, mPhone, mProvince);
                    // With serializeNulls, members that are null still appear in the JSON as
                    // explicit null keys instead of being dropped.
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    String address = gson.toJson(stockupOrderInfo);
                    intent.putExtra("address", address);
                    // The post code travels as a separate extra, since the StockupOrderInfo
                    // constructor used here takes no post code.
                    intent.putExtra("postCode", mPostCode);
                    setResult(CHOOSE_ADDRESS_RESULT, intent);
                    finish();
                }

                break;


        }
    }

    /**
     * Checks in a fixed order: name, then phone, then post code, then province, city, area and
     * detail address together. The first failure shows its own toast and returns false. Each edit
     * text is read only once the earlier checks pass, so with an empty phone mDetailAddress keeps
     * its earlier value. Example: name "A" and phone "1" with no region picked leaves mPostCode
     * empty, so the post-code toast appears and the result is false.
     */
    private boolean isValid() {
        boolean isVlid = false;
        mName = receiver_name_edit.getText().toString().trim();
        if (!TextUtils.isEmpty(mName)) {
            mPhone = receiver_phone_edit.getText().toString().trim();
            if (!TextUtils.isEmpty(mPhone)) {
                if (!TextUtils.isEmpty(mPostCode)) {
                    mDetailAddress = edit_detail_address.getText().toString().trim();
                    if (!TextUtils.isEmpty(mProvince) && !TextUtils.isEmpty(mCity) && !TextUtils.isEmpty(mArea) && !TextUtils.isEmpty(mDetailAddress)) {
                        isVlid = true;
                    } else {
                        Toast.makeText(this, "收货地址不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "邮编不能为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "收货人不能为空", Toast.LENGTH_SHORT).show();
        }
        return isVlid;
    }

    /**
     * Result code passed to setResult; the starting activity receives it in onActivityResult
     * together with the intent carrying the address extras.
     */
    public static final int CHOOSE_ADDRESS_RESULT = 1;
}
