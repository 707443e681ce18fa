/*
 * Lets a merchant choose how an order is shipped, then posts the shipment to the server. The
 * constructor shows the popup at the bottom of the given view at once. Every choice ends in
 * sendGoods, either directly or through the callback of a LogisticsPopupWindow. sendGoods posts
 * the order number, session user fields and logistics data. When the reply carries a success flag,
 * it closes both popups and finishes the hosting activity.
 */
package com.dradalia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dradalia.R;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 发货方式选择快递还是就近配送
 */
public class SendTypePopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private ImageView close_img_btn;
    private ImageView platform_send_image;
    private ImageView factory_send_image;
    private ImageView local_send_image;
    private String mOrdercode;
    /**
     * Kept so that a successful send can also close the logistics form, which does not close
     * itself on confirm.
     */
    private LogisticsPopupWindow mLogisticsWindow;

    /**
     * The Context must be an Activity, because sendGoods casts it to finish the screen after a
     * successful send.
     */
    public SendTypePopupWindow(Context context, View view, String ordercode) {
        super(context);
        this.mContext = context;
        this.mView = view;
        this.mOrdercode = ordercode;
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        this.setTouchable(true);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimationFade1);
        setupView();
        showAtLocation(mView, Gravity.BOTTOM, 0, 0);
    }

    private void setupView() {
        // Inflates the popup's own layout; the view passed to the constructor stays the anchor.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.send_type_popup, null);
        setContentView(contentView);
        initview(contentView);
    }

    /**
     * 初始化发货方式界面
     *
     * @param view
     */
    private void initview(View view) {
        close_img_btn = (ImageView) view.findViewById(R.id.close_img_btn);
        local_send_image = (ImageView) view.findViewById(R.id.local_send_image);
        platform_send_image = (ImageView) view.findViewById(R.id.platform_send_image);
        factory_send_image = (ImageView) view.findViewById(R.id.factory_send_image);

        close_img_btn.setOnClickListener(this);

        local_send_image.setOnClickListener(this);
        platform_send_image.setOnClickListener(this);
        factory_send_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Nearby delivery ships at once; platform and factory delivery first ask for the logistics.
        switch (v.getId()) {
            case R.id.close_img_btn:
                dismiss();
                break;
            case R.id.local_send_image:
                //就近配送
                sendGoods("就近配送", "", "", "");
                break;
            case R.id.platform_send_image:
                //平台配送
                askLogistics("平台配送");
                break;
            case R.id.factory_send_image:
                //厂家配送
                askLogistics("厂家配送");
                break;
        }
    }

    /**
     * This popup is dismissed before the form opens; the form shows itself when constructed.
     * sendType is final so the anonymous listener can capture it and pass it to sendGoods on each
     * valid confirm.
     */
    private void askLogistics(final String sendType) {
        dismiss();
        mLogisticsWindow = new LogisticsPopupWindow(mContext);
        mLogisticsWindow.setmOnLogisticsListener(new LogisticsPopupWindow.OnLogisticsListener() {
            @Override
            public void Onlistener(String logisticsName, String logisticsNo, String LogisticsCode) {
                sendGoods(sendType, logisticsName, logisticsNo, LogisticsCode);
            }
        });
    }

    /**
     * 发货: on success the logistics popup closes and the order screen finishes.
     */
    private void sendGoods(String sendType, String logisticsName, String logisticsNo, String LogisticsCode) {
        // Without a logged-in user nothing is sent and no message appears.
        UserInfo userInfo = SessionUtils.getInstance(mContext.getApplicationContext()).getLoginUserInfo();
        if (userInfo == null) {
            return;
        }
        // Body fields of the POST; for nearby delivery the three logistics values are empty
        // strings.
        HashMap<String, String> map = new HashMap<>();
        map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
        map.put("merchantUserId", String.valueOf(userInfo.getId()));
        map.put("sysToken", userInfo.getSysToken());
        map.put("userType", String.valueOf(userInfo.getIsService()));
        map.put("orderNumber", mOrdercode);
        map.put("sendType", sendType);
        map.put("logisticsName", logisticsName);
        map.put("logisticsNo", logisticsNo);
        map.put("logisticsCode", LogisticsCode);
        VolleyRequest.RequestPost(mContext, UrlConstant.URL_SEND_ORDER, "sendOrder", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optBoolean returns false when the key is missing, so a reply without success
                    // is treated as a failure and its info text is shown.
                    if (jsonObject.optBoolean("success")) {
                        Toast.makeText(mContext, "发货成功", Toast.LENGTH_SHORT).show();
                        dismiss();
                        // mLogisticsWindow is null for nearby delivery, which never opens the
                        // form.
                        if (mLogisticsWindow != null) {
                            mLogisticsWindow.dismiss();
                        }
                        ((Activity) mContext).finish();
                    } else {
                        Toast.makeText(mContext, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON only prints the stack trace; no message appears and
                    // nothing is closed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Network failures show a fixed toast and leave any open logistics form in place,
                // so the user can confirm again.
                Toast.makeText(mContext, "InterNetError", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only delegates to the base dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
