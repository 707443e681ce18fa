/*
 * A price-change screen for one sale order. It reads the order from the Intent's "dataJson" extra
 * and shows one row per goods item, each with a price box, plus the address, remark, formula and
 * total. Every edit to an item price or the freight box updates the item or the field, then calls
 * countPrice to redraw the formula text and the expected income. The confirm button checks that
 * the freight is filled in and builds an "id-price" list, where items left unchanged keep their
 * modify price. It then posts that list and the freight with the session credentials, and closes
 * the screen on success.
 */
package com.dradalia.activity.myshopingmall.ordermanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.SaleOrderGoodsInfo;
import com.dradalia.entity.SaleOrderInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.text.NumberFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
    改价界面
 */

public class ChangePriceActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "Test";
    private TextView headtitle; // 标题
    private LinearLayout line_goods; // 显示商品的容器
    private TextView tv_way_count; // 计算方式
    private TextView actual_totalPay_receive_count; // 预计收入
    private EditText freight_edit; // 运费
    private TextView receiver_msg_detail_text; // 收货地址
    private TextView customer_mst_detail_text; // 买家留言
    private Button change_price_achieve_btn; // 是否确认改价
    private LinearLayout line_backe_image; // 返回按钮
    /**
     * Parsed once in initdata. setdata, countPrice and the confirm handler all read it without a
     * null check, so the screen depends on a valid "dataJson" extra.
     */
    private SaleOrderInfo mSaleOrderInfo;
    private TextView actual_totalPay_receive_text;
    private  TextView count_way_count;
    /**
     * Comma-joined "id-price" pairs. For example, item 11 changed to 9.5 and item 12 left at 20.0
     * give "11-9.5,12-20.0".
     */
    private String mModifyPriceStr = ""; // 被修改的商品的id和价格
    /**
     * Written by the freight watcher and again by isValidate just before sending.
     */
    private String mFreight = ""; // 被修改后的运费

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_price);

        initdata();

        initView();

        setdata();

        setListener();

    }

    /**
     * 加载初始数据
     */
    private void initdata() {
        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("dataJson");
            Gson gson = new GsonBuilder().serializeNulls().create();
            mSaleOrderInfo = gson.fromJson(data, SaleOrderInfo.class);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("改价");
        freight_edit = (EditText) findViewById(R.id.freight_edit);
        line_goods = (LinearLayout) findViewById(R.id.line_goods);
        actual_totalPay_receive_count = (TextView) findViewById(R.id.actual_totalPay_receive_count);
        receiver_msg_detail_text = (TextView) findViewById(R.id.receiver_msg_detail_text);
        customer_mst_detail_text = (TextView) findViewById(R.id.customer_mst_detail_text);
        change_price_achieve_btn = (Button) findViewById(R.id.change_price_achieve_btn);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        tv_way_count = (TextView) findViewById(R.id.tv_way_count);
        actual_totalPay_receive_text = (TextView) findViewById(R.id.actual_totalPay_receive_text);
    }

    /**
     * 填充数据
     */
    private void setdata() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        NumberFormat nf = NumberFormat.getInstance();
        // Caps displayed prices at two decimals, so 3.14159 shows as 3.14 while 12.5 stays 12.5.
        nf.setMaximumFractionDigits(2);

        if (mSaleOrderInfo.getOiList() != null && mSaleOrderInfo.getOiList().size() > 0) {
            // Clears any earlier rows so a repeat call does not duplicate the goods list.
            line_goods.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);

            for (SaleOrderGoodsInfo goodsinfo : mSaleOrderInfo.getOiList()) {
                View view = inflater.inflate(R.layout.stockup_order_goods_item, null);
                view.setLayoutParams(lp);
                // 商品名称
                TextView tvName = (TextView) view.findViewById(R.id.stocekup_goods_name);
                // 商品价格
                TextView tvPrice = (TextView) view.findViewById(R.id.stockup_goods_price);
                // 商品购买数量
                TextView tvNum = (TextView) view.findViewById(R.id.stockup_goods_num);
                // 商品图标
                ImageView goodsImage = (ImageView) view.findViewById(R.id.stockup_goods_photo);
                //改价输入框
                EditText editText = (EditText) view.findViewById(R.id.change_price_count_edit);
                // The price box is turned on here for this screen.
                editText.setVisibility(View.VISIBLE);
                /**
                 * 给控件赋值
                 */

                tvName.setText(goodsinfo.getProductName());
                tvPrice.setText("￥" + nf.format(goodsinfo.getModifyPrice()));
                // Multiplication binds before string concatenation, so this shows the quantity
                // itself, for example "×3".
                tvNum.setText("×" + 1 * goodsinfo.getQuantity());

                // The image is only loaded for a non-empty thumbnail path.
                if (goodsinfo.getProductThumbnail().length() > 0) {
                    ImageUtil.setImage(goodsImage, goodsinfo.getProductThumbnail());
                }

                /**
                 * 设置监听
                 */

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each watcher belongs to the goods item of its own loop pass. Blank or
                        // unparsable input stores 0, and a 0 change price means "keep the modify
                        // price" both in countPrice and on confirm. Typing 0 therefore also leaves
                        // the price unchanged.
                        if (s != null && !s.toString().trim().equals("")) {
                            try {
                                goodsinfo.setChagePrice(Double.parseDouble(s.toString().trim()));
                            } catch (NumberFormatException e) {
                                goodsinfo.setChagePrice(0f);
                            }
                            countPrice();
                        } else {
                            goodsinfo.setChagePrice(0f);
                            countPrice();
                        }

                    }
                });
                line_goods.addView(view);
            }
        }

        // 收货地址
        receiver_msg_detail_text.setText(mSaleOrderInfo.getProvince() + mSaleOrderInfo.getCity()
                + mSaleOrderInfo.getArea() + mSaleOrderInfo.getAddress());
        customer_mst_detail_text.setText(mSaleOrderInfo.getRemark());
        // Builds the initial formula and total from modify prices, with freight taken as 0. Items
        // 10.0×2 and 5.5×1 show "10.0*2+5.5*1+0" with a total of 25.5.
        String counter = "";
        double count = 0;
        if (mSaleOrderInfo.getOiList() != null) {
            for (SaleOrderGoodsInfo goodsInfo : mSaleOrderInfo.getOiList()) {
                counter = counter + goodsInfo.getModifyPrice()+ "*" + goodsInfo.getQuantity() + "+";
                count = count + goodsInfo.getModifyPrice() * goodsInfo.getQuantity();
            }
        }
        tv_way_count.setText(counter + 0);
        // This total is printed with String.valueOf, without the two-decimal format used for the
        // item prices.
        actual_totalPay_receive_count.setText(String.valueOf(count));
    }

    /**
     * 设置监听器
     */

    private void setListener() {
        line_backe_image.setOnClickListener(this);
        change_price_achieve_btn.setOnClickListener(this);
        freight_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // countPrice reads the freight box directly, so the redraw does not depend on
                // mFreight being updated first.
                countPrice();
                mFreight = s.toString().trim();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.change_price_achieve_btn:
                /**
                 * 确认修改
                 */
                if (isValidate() && mSaleOrderInfo.getOiList() != null && mSaleOrderInfo.getOiList().size() > 0) {
                    mModifyPriceStr = "";
                    for (SaleOrderGoodsInfo goodsInfo : mSaleOrderInfo.getOiList()) {
                        mModifyPriceStr = mModifyPriceStr + goodsInfo.getId() + "-" + (goodsInfo.getChagePrice() != 0 ? goodsInfo.getChagePrice() : goodsInfo.getModifyPrice()) + ",";
                    }
                    if (mModifyPriceStr.length() > 0) {
                        /**
                         * 去除末尾的字符
                         */
                        mModifyPriceStr = mModifyPriceStr.substring(0, mModifyPriceStr.length() - 1);
                        /**
                         * 确认改价
                         */
                        modifyPrice();
                    }
                }
                break;
        }
    }

    /**
     * 校验
     */
    private boolean isValidate() {
        // Only emptiness is checked, so any non-blank freight text passes. A side effect refreshes
        // mFreight from the box.
        boolean flag = false;
        mFreight = freight_edit.getText().toString().trim();
        if (TextUtils.isEmpty(mFreight)) {
            Toast.makeText(ChangePriceActivity.this, "运费不能为空", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 确认改价
     * modifyPrice
     */
    private void modifyPrice() {
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        String url = UrlConstant.URL_MODIFY_ORDER_PRICE;
        HashMap<String, String> map = new HashMap<String, String>();
        // Without a logged-in user no request is made and the screen stays open.
        if (userInfo != null) {
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("orderId", String.valueOf(mSaleOrderInfo.getId()));
            map.put("modifyPriceStr", mModifyPriceStr);
            map.put("freight", mFreight);
            Log.d("ttt", "modifyPrice: " + url);
            VolleyRequest.RequestPost(this, url, "modifyPrice", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            Toast.makeText(ChangePriceActivity.this, "改价成功", Toast.LENGTH_SHORT).show();
                            // Closes the screen only when the server reports success; a failure
                            // shows the server's "info" text and keeps the edits.
                            finish();
                        } else {
                            String info = jsonObject.optString("info");
                            Toast.makeText(ChangePriceActivity.this, info, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(ChangePriceActivity.this, "改价失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 计算价格
     */
    private void countPrice() {
        // Products are summed in a float, so the displayed total may carry float rounding.
        float actualPay = 0;
        /**算出编辑后的每件商品的价格赋值*/
        if (mSaleOrderInfo.getOiList() != null && mSaleOrderInfo.getOiList().size() > 0) {
            String countPrice = "";
            for (SaleOrderGoodsInfo goodsInfo : mSaleOrderInfo.getOiList()) {
               // Uses the entered price when non-zero, otherwise the modify price. Items 9.5*2 and
               // 20.0*1 give 39.0 before freight.
               if(goodsInfo.getChagePrice()!=0){
                   countPrice = countPrice + goodsInfo.getChagePrice() + "*" + goodsInfo.getQuantity() + "+";
                   actualPay = (float) (actualPay + goodsInfo.getChagePrice() * goodsInfo.getQuantity());
               }else {
                   countPrice = countPrice + goodsInfo.getModifyPrice() + "*" + goodsInfo.getQuantity() + "+";
                   actualPay = (float) (actualPay + goodsInfo.getModifyPrice() * goodsInfo.getQuantity());
               }
            }

            // Any non-empty goods list yields at least "a*b+", so this holds whenever there are
            // items.
            if (countPrice.length() > 1) {
                // 去掉末尾的 +
                countPrice = countPrice.substring(0, countPrice.length() - 1);

                String freightCount = freight_edit.getText().toString().trim();
                if (!TextUtils.isEmpty(freightCount)) {
                    try {
                        // A valid freight is added to the total. With freight "8" the example
                        // above shows "9.5*2+20.0*1+8" and 47.0.
                        actualPay = actualPay + Float.parseFloat(freightCount);
                    } catch (NumberFormatException e) {
                        // Unparsable freight is left out of the total and shown as 0 in the
                        // formula.
                        freightCount = "0";
                    }
                } else {
                    freightCount = "0";
                }
                tv_way_count.setText(countPrice + "+" + freightCount);
                actual_totalPay_receive_count.setText(String.valueOf(actualPay));
            }

        }


    }
}
