/*
 * Shows the merchant's payment QR code, optionally fixed to an amount, and lets the user set or
 * clear that amount, open today's order list, or save a screenshot. onCreate binds the views and
 * then calls initData with an empty amount, so the first code fetched carries no amount. The
 * set/clear button decides by the amount text: "0.00" opens an entry dialog, and any other text
 * resets the display. Both paths end by calling initData again. Only initData's success callback
 * writes a positive amount, so payMoney, moneyLinear and the button label are reset before each
 * request they precede.
 */
package com.dradalia.activity.cashier.epay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.ImageUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;
import com.dradalia.views.RoundedImageView;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EPayHomeActivity
 * <p/>
 * E支付主界面
 */
public class EPayHomeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "gwj";

    private ImageButton backImage;
    private TextView headtitle;
    private RoundedImageView merchantLogo;//商家LOGO
    private TextView payMoney;//收款金额
    private ImageView imgQrcode;//二维码图片
    private Button btnSetMoney;//设置金额
    private Button btnIncomingDetail;//收款明细
    private Button btnSavePic;//保存图片
    private LinearLayout moneyLinear;

    /**
     * Logged-in account. initView reads it so the logo can show at once, and initData reads it
     * again from the session on every call.
     */
    private UserInfo userInfo;//用户帐号信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epay_home);
        // initView must run first, because initData's callback writes to payMoney, btnSetMoney,
        // moneyLinear and imgQrcode, which initView looks up.
        initView();
        headtitle.setText("商家收款");

        initData("");
    }

    /**
     * 初始化数据
     */
    private void initData(String money) {
        userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        final String url = UrlConstant.URL_EPAY_QRCODE;
        if (userInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            // An empty or "0" amount is left out of the request, so the server is asked for a code
            // without an amount.
            if (!TextUtils.isEmpty(money) && !"0".equals(money)) {
                map.put("money", money);
            }

            Log.d(TAG, "获取二维码: " + url + map);
            VolleyRequest.RequestPost(this, url, "getEpayQrcode", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String data = jsonObject.optString("data");
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            // data is parsed again from its string form. If the reply has no data
                            // field, optString yields an empty string and this constructor throws.
                            // The catch below only logs it and leaves the screen as it was.
                            JSONObject dataJson = new JSONObject(data);
                            String qrcode = dataJson.optString("qrcode");
                            String merName = dataJson.optString("merName");
                            String merNo = dataJson.optString("merNo");
                            // optInt gives 0 when money is absent or not a number, so such a reply
                            // leaves the amount row hidden. For example, money 50 shows "50.00",
                            // relabels the button to clear the amount and reveals the row.
                            Integer money = dataJson.optInt("money");
                            if (money == null) money = 0;
                            if (money > 0) {
                                payMoney.setText(money + ".00");
                                btnSetMoney.setText("清除金额");
                                moneyLinear.setVisibility(View.VISIBLE);
                            }
                            ImageUtil.setImage(imgQrcode, qrcode);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // On a network failure only a toast appears, and the code and amount already
                    // on screen stay.
                    Toast.makeText(EPayHomeActivity.this, "InterNetError", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * 初始化控件
     */
    private void initView() {
        backImage = (ImageButton) findViewById(R.id.backImage);
        headtitle = (TextView) findViewById(R.id.headtitle);
        merchantLogo = (RoundedImageView) findViewById(R.id.merchant_logo);//商家LOGO
        payMoney = (TextView) findViewById(R.id.todayMoney);//收款金额
        imgQrcode = (ImageView) findViewById(R.id.img_qrcode);//二维码图片
        btnSetMoney = (Button) findViewById(R.id.btn_setMoney);//设置金额
        btnIncomingDetail = (Button) findViewById(R.id.btn_incomingDetail);//收款明细
        btnSavePic = (Button) findViewById(R.id.btn_savePic);//保存图片
        moneyLinear = (LinearLayout) findViewById(R.id.moneyLinear);


        backImage.setOnClickListener(this);
        btnSetMoney.setOnClickListener(this);
        btnIncomingDetail.setOnClickListener(this);
        btnSavePic.setOnClickListener(this);


        // onCreate calls initView before initData, so on first run userInfo is still null here and
        // is read from the session directly.
        if (userInfo == null) {
            userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        }

        if (userInfo != null) {
            //设置商家LOGO
            ImageUtil.setImage(merchantLogo, userInfo.getMerchantLogo());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImage://返回
                finish();
                break;
            case R.id.btn_setMoney://清除金额，设置金额
                // "0.00" marks that no fixed amount is shown. Both branches below set the text
                // back to "0.00" before refetching, which keeps this test valid on the next press.
                if ("0.00".equals(payMoney.getText().toString())) {

                    // The dialog uses its own layout with a logo and a confirm button. Touching
                    // outside it dismisses it without refetching.
                    final AlertDialog.Builder setMoneyBuilder = new AlertDialog.Builder(this, R.style.cust_dialog);
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.window_epay_setmoney, null);
                    setMoneyBuilder.setView(layout);

                    final EditText txtMoney = (EditText) layout.findViewById(R.id.txt_money);
                    final Button btnOk = (Button) layout.findViewById(R.id.btn_confirm);
                    if (userInfo != null) {
                        ImageUtil.setImage((ImageView) layout.findViewById(R.id.merchant_logo), userInfo.getMerchantLogo());
                    }

                    final AlertDialog dialog = setMoneyBuilder.show();
                    Window win = dialog.getWindow();
                    dialog.setCanceledOnTouchOutside(true);
                    win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//允许弹出软键盘
                    win.setBackgroundDrawableResource(R.color.real_transparent);//设置背景透明
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String money = txtMoney.getText().toString();
                            // isDigitsOnly rejects decimals and signs, so "12.5" or "-3" shows the
                            // error dialog and leaves the entry dialog open. "0" passes, but
                            // initData then drops it and fetches a code with no amount.
                            if (!TextUtils.isEmpty(money) && TextUtils.isDigitsOnly(money)) {
                                // The display is reset before the request because the success
                                // callback only touches it when the returned amount is positive.
                                // Without this step, a reply with no amount would leave an old
                                // amount showing.
                                moneyLinear.setVisibility(View.GONE);
                                payMoney.setText("0.00");
                                btnSetMoney.setText("设置金额");
                                initData(money.trim());
                                dialog.dismiss();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(EPayHomeActivity.this);
                                builder.setTitle("错误");
                                builder.setMessage("金额格式不正确");
                                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        }
                    });
                } else {
                    // Clearing: reset the amount display and button label, then request a plain
                    // code with no amount.
                    moneyLinear.setVisibility(View.GONE);
                    payMoney.setText("0.00");
                    btnSetMoney.setText("设置金额");
                    initData("");
                }
                break;
            case R.id.btn_incomingDetail://跳转到收款明细
                Intent mintent = new Intent(this, EPayTodayOrderActivity.class);
                startActivity(mintent);
                break;
            case R.id.btn_savePic://保存图片
                String sdcardPath = getSDPath();

                // The file name comes from the current time in milliseconds, giving a path such as
                // <external storage>/<package name>/<millis>.png.
                String saveFile = sdcardPath + File.separator + getPackageName() + File.separator + new Date().getTime() + ".png";
                // The toast appears only when takeScreenShot returns true. A false return gives
                // the user no message.
                if (ImageUtils.takeScreenShot(this, saveFile)) {//截图并保存
                    Toast.makeText(this, "图片已存于：" + saveFile, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;

        }
    }

    /** The external storage's folder. */
    private String getSDPath() {
        return android.os.Environment.getExternalStorageDirectory().getPath();
    }
}
