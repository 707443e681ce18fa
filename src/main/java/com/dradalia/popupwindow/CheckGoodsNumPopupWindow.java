/*
 * Bottom popup for picking how many units of one product to stock up, with a live running total.
 * The layout shows the product photo, name, stock, unit price and total. A NumberSelectView,
 * capped at the factory quantity, reports each change to update the total and the stored count. On
 * submit, the window posts a purchase request with the logged-in user's session fields and
 * dismisses. When built with immediately=true, a successful purchase reply then triggers
 * confirmStockUpList, which opens the order check screen.
 */
package com.dradalia.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dradalia.R;
import com.dradalia.activity.store.purchase.StockUpOrderInfoCheckActivity;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.ProductsInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;
import com.dradalia.views.NumberSelectView;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckGoodsNumPopupWindow extends PopupWindow implements NumberSelectView.numberListener {

    private View mView;
    private Context mContext;

    private TextView goodsName;
    private TextView goodsFactoryPrice;
    private TextView storeNum;
    private TextView totalprice;
    private NumberSelectView mNumberSelectView;
    private ImageView goodsPhoto;
    private Button submit;

    private ProductsInfo productsInfo;
    /**
     * Starts at 1 to match the selector's initial value, so submitting without touching the
     * selector orders one unit.
     */
    private int mProductsNum = 1;
    /**
     * Only changes what happens after a successful purchase reply: whether the order-confirm
     * request follows.
     */
    private boolean immediately = false;

    public CheckGoodsNumPopupWindow(Context context, View view, ProductsInfo productsInfo) {
        super(context);
        mView = view;
        mContext = context;
        this.productsInfo = productsInfo;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        this.setTouchable(true);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimationFade1);
        setupView();
    }

    /**
     * Same setup as the three-argument constructor, plus the immediately flag. Neither constructor
     * shows the popup, so the caller must show it.
     */
    public CheckGoodsNumPopupWindow(Context context, View view, ProductsInfo productsInfo,
                                    boolean immediately) {
        super(context);
        mView = view;
        mContext = context;
        this.productsInfo = productsInfo;
        this.immediately = immediately;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        this.setTouchable(true);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimationFade1);
        setupView();
    }

    /**
     * mView is replaced by the inflated layout, so the view passed to the constructor is not kept.
     */
    private void setupView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.checkgoodsnum, null);
        this.setContentView(mView);
        initView(mView);
    }

    private void initView(View view) {
        goodsPhoto = (ImageView) view.findViewById(R.id.goodsPhoto);

        ImageUtil.setImageAndClickEvent(goodsPhoto, productsInfo.getThumbnailStr(), mContext);

        goodsName = (TextView) view.findViewById(R.id.goodsName);
        goodsName.setText(productsInfo.getName() + "");
        storeNum = (TextView) view.findViewById(R.id.storeNum);
        storeNum.setText(productsInfo.getFactoryQuantity() + "件");
        mNumberSelectView = (NumberSelectView) view.findViewById(R.id.view_number_sel);
        mNumberSelectView.setCurNumber(1);
        // The factory quantity bounds the selector, so the count sent by stockup stays within the
        // stock shown in storeNum.
        mNumberSelectView.setMaxNumber(productsInfo.getFactoryQuantity());
        // Each selector change recomputes the total from the displayed unit price and records the
        // count that submit will send.
        mNumberSelectView.setNumberListener(new NumberSelectView.numberListener() {
            @Override
            public void calTotal(int number) {
                gettotalprice(number);
                mProductsNum = number;

            }
        });
        goodsFactoryPrice = (TextView) view.findViewById(R.id.goodsFactoryPrice);
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        // 单价文本会被 gettotalprice 解析，不能带千位分隔符
        nf.setGroupingUsed(false);
        // Writes the unit price as "￥" plus at most two fraction digits. gettotalprice reads this
        // text back and drops its first character.
        goodsFactoryPrice.setText("￥" + nf.format(productsInfo.getPrice()));
        totalprice = (TextView) view.findViewById(R.id.totalprice);
        // The initial total assumes one unit, which matches mProductsNum and the selector's
        // starting value.
        totalprice.setText("共1件" + "￥" + nf.format(productsInfo.getPrice()));
        submit = (Button) view.findViewById(R.id.check_btn);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches post the same purchase request. The immediately flag is checked
                // again in stockup's success callback.
                if (immediately) {
                    stockup(mProductsNum);
                } else {
                    stockup(mProductsNum);
                }
                dismiss();
            }
        });
    }

    /**
     * Derives the total from the unit-price label rather than from productsInfo. For a label of
     * "￥12.5" and 3 units, it strips the sign to get "12.5", parses 12.5, multiplies to 37.5, and
     * shows "共3件￥37.5".
     */
    private void gettotalprice(int number) {
        String price = goodsFactoryPrice.getText().toString().trim();
        if (price.length() > 0) {
            price = price.substring(1, price.length());
        }
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        nf.setGroupingUsed(false);
        // Parsing uses the same grouping-free format as the label, so a price such as 1234.5 is
        // read back as 1234.5 rather than stopping at a separator.
        double perGoodsPrice = nf.parse(price, new ParsePosition(0)).doubleValue();
        double total = number * perGoodsPrice;
        totalprice.setText("共" + number + "件" + "￥" + nf.format(total));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void calTotal(int number) {
    }

    /**
     * Posts the product id and count with the merchant id, user id, sysToken and userType from the
     * current session, under the request tag "stockupProducts".
     */
    private void stockup(int productsnum) {
        UserInfo userInfo = SessionUtils.getInstance(mContext).getLoginUserInfo();
        String url = UrlConstant.URL_PRODUCT_PURCHASE;
        HashMap<String, String> map = new HashMap<>();
        map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
        map.put("merchantUserId", String.valueOf(userInfo.getId()));
        map.put("sysToken", userInfo.getSysToken());
        map.put("userType", String.valueOf(userInfo.getIsService()));
        map.put("productId", String.valueOf(productsInfo.getId()));
        map.put("number", String.valueOf(productsnum));

        VolleyRequest.RequestPost(mContext, url, "stockupProducts", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optBoolean yields false when "success" is missing, so such a reply shows the
                    // "info" text instead.
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        String msg="已加入进货单";
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        if (immediately) {
                            // The reply's "data" is read as an int stock-up line id and, with the
                            // same count, becomes the input to the confirm request.
                            confirmStockUpList(jsonObject.optInt("data"), productsnum);
                        }
                    } else {
                        String info = jsonObject.optString("info");
                        Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(mContext, "NetWorkError", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Sends a single stock-up list line id (the purchase reply's data) and count as purchaseIds and
     * numbers. On success, it opens
     * StockUpOrderInfoCheckActivity with the raw "data" string.
     */
    private void confirmStockUpList(int productIds, int numbers) {
        UserInfo userInfo = SessionUtils.getInstance(mContext).getLoginUserInfo();
        String url = UrlConstant.URL_PURCHASE_CONFIRM_ORDER;
        HashMap<String, String> map = new HashMap<>();
        map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
        map.put("merchantUserId", String.valueOf(userInfo.getId()));
        map.put("sysToken", userInfo.getSysToken());
        map.put("userType", String.valueOf(userInfo.getIsService()));
        map.put("purchaseIds", String.valueOf(productIds));
        map.put("numbers", String.valueOf(numbers));
        // Logs the confirm URL under the tag "+++".
        Log.d("+++",url);
        VolleyRequest.RequestPost(mContext, url, "confirmStockUp", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        String data = jsonObject.optString("data");
                        Intent intent = new Intent(mContext, StockUpOrderInfoCheckActivity.class);
                        intent.putExtra("data", data);
                        // NEW_TASK lets startActivity work even when mContext is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else {
                        String info = jsonObject.optString("info");
                        Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                        Log.d("+++", "info" + info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(mContext, "NetWorkError", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
