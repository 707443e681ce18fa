/*
 * Screen for requesting a cash withdrawal to a bank card. onCreate reads the available amount from
 * the "cash" intent extra and the default card from the session, then binds the views, fills in
 * the card details and attaches the click handlers. Tapping the card opens MyBankCardActivity for
 * a result, and a card returned under "changeBankCard" with result code 1 replaces the current one
 * and redraws it. Submitting checks the amount in isVaild, posts the request in withdrawals and
 * finishes at once, so the server's reply is shown as a toast after the screen has closed.
 */
package com.dradalia.activity.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.BankCardInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrowCashActivity extends BaseActivity  implements View.OnClickListener{


    private Button withdraw_cash_check_btn;
    private EditText withdraw_cash_edit;

    private BankCardInfo mBankCardInfo;
    private TextView headtitle;
    private ImageView bank_icon;
    private TextView bank_name_text;
    private TextView bank_card_username_text;
    private TextView bank_card_num_text;
    private TextView total_withdraw_cash_text;
    private ImageView change_windrow_cash_image;
    private RelativeLayout relay_band_card_list_item;
    /**
     * Available amount from the "cash" extra, 0 when absent; with 0 the label stays unset and any
     * positive entry fails the amount check.
     */
    private double mCash =0;
    private LinearLayout line_backe_image;
    /**
     * Becomes true once a card comes back from the card list; initData only loads the session's
     * default card while it is false.
     */
    private boolean isChange=false;
    private LinearLayout line_bank_card_list_item;
    private LinearLayout line_choose_bank;
    /**
     * Request code used to recognise the card-change result in onActivityResult.
     */
    private static final  int CHANGE_BANK_CARD_REQUEST= 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the card-change request is handled; any other result keeps the
        // current card.
        if (requestCode == CHANGE_BANK_CARD_REQUEST && resultCode == 1) {
            Bundle bundle =  data.getExtras();    //得到传过来的bundle
            if(bundle != null){
            mBankCardInfo = bundle.getParcelable("changeBankCard");
                isChange = true;
            // Redraws the icon, name, holder and masked number for the newly chosen card.
            setData();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrow_cash);
        // initData must run before initView, because initView uses mBankCardInfo and mCash to pick
        // the visible rows and label; initView must run before setData, which writes into the
        // views it binds.
        initData();
        initView();
        setData();
        setListener();
    }

    private void initData() {
        if(!isChange)
        {
            mBankCardInfo = SessionUtils.getInstance(getApplicationContext()).getDefaultBankCard();
            mCash = getIntent().getDoubleExtra("cash",0);
        }
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);

        bank_icon = (ImageView) findViewById(R.id.bank_icon);

        bank_name_text = (TextView) findViewById(R.id.bank_name_text);

        bank_card_username_text = (TextView) findViewById(R.id.bank_card_username_text);

        bank_card_num_text = (TextView) findViewById(R.id.bank_card_num_text);

        total_withdraw_cash_text = (TextView) findViewById(R.id.total_withdraw_cash_text);

        change_windrow_cash_image = (ImageView) findViewById(R.id.change_windrow_cash_image);
        change_windrow_cash_image.setVisibility(View.VISIBLE);

        withdraw_cash_edit = (EditText) findViewById(R.id.withdraw_cash_edit);

        withdraw_cash_check_btn = (Button) findViewById(R.id.withdraw_cash_check_btn);

        relay_band_card_list_item = (RelativeLayout) findViewById(R.id.relay_band_card_list_item);

        line_bank_card_list_item = (LinearLayout) findViewById(R.id.line_bank_card_list_item);

        line_choose_bank = (LinearLayout) findViewById(R.id.line_choose_bank);

        // With a card, the card row is shown; without one, only the choose-bank row is shown, and
        // its click leads to the card list instead.
        if(mBankCardInfo!=null) {
            line_bank_card_list_item.setVisibility(View.VISIBLE);
            line_choose_bank.setVisibility(View.GONE );
        }else{
            line_bank_card_list_item.setVisibility(View.GONE);
            line_choose_bank.setVisibility(View.VISIBLE);
        }

        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);

        headtitle.setText("提现至银行卡");

        // Example: a "cash" extra of 150.5 shows the label with ￥150.5; a zero amount leaves the
        // layout's own text.
        if(mCash!=0)
        total_withdraw_cash_text.setText("可提现金额：￥"+mCash);
    }

    private void setData() {

        if(mBankCardInfo!=null)
        {

        ImageUtil.setImage(bank_icon,mBankCardInfo.getBankLogo());
        bank_name_text.setText(mBankCardInfo.getBankName());
        bank_card_username_text.setText(mBankCardInfo.getBankAccount());
        bank_card_num_text.setText(mBankCardInfo.getNumber());

            // Numbers longer than 8 characters are masked as first four, eleven asterisks, last
            // four, e.g. "6222021234567890" becomes "6222***********7890"; shorter numbers stay as
            // set just above.
            String number = mBankCardInfo.getNumber();
            if(number!=null&&number.length()>0&&number.length()>8) {
                String a = number.substring(0, 4);
                String b = number.substring(number.length() - 4, number.length());
                String result = a + "***********" + b;
                bank_card_num_text.setText(result);
            }
        }
    }


    private void setListener() {
        withdraw_cash_check_btn.setOnClickListener(this);
        relay_band_card_list_item.setOnClickListener(this);
        line_choose_bank.setOnClickListener(this);
        line_backe_image.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.withdraw_cash_check_btn:
                if(isVaild()){
                    // The trimmed text is sent as the amount, and the screen finishes without
                    // waiting for the server's reply.
                    withdrawals(withdraw_cash_edit.getText().toString().trim());
                    finish();
                }
                break;
            case R.id.relay_band_card_list_item:
                // Started for a result with "change" set to true; the selected card comes back
                // through onActivityResult.
                Intent mintent = new Intent(WithdrowCashActivity.this,MyBankCardActivity.class);
                mintent.putExtra("change",true);
                startActivityForResult(mintent, CHANGE_BANK_CARD_REQUEST);

                break;
            case R.id.line_choose_bank:
                // Started without expecting a result, and this screen finishes, so no card comes
                // back here.
                Intent intent = new Intent(WithdrowCashActivity.this,MyBankCardActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.line_backe_image:
                finish();
                break;

        }

    }


    /**
     * Checks run in this order: amount entered, card chosen, amount not above mCash. An amount
     * equal to mCash passes. Text that is not a number makes Float.parseFloat throw
     * NumberFormatException, which is caught and shows the enter-amount prompt.
     */
    private boolean isVaild() {

        // Stays false unless every check passes, so each failing branch only shows its toast.
        boolean valid =false;

        String presentMoney = withdraw_cash_edit.getText().toString().trim();

        try {
        if (TextUtils.isEmpty(presentMoney))
        {
            Toast.makeText(WithdrowCashActivity.this,"请输入提现金额",Toast.LENGTH_SHORT).show();
        }else if(mBankCardInfo==null)
        {
            Toast.makeText(WithdrowCashActivity.this,"请先选择提现银行卡",Toast.LENGTH_SHORT).show();
        }else if(Float.parseFloat(presentMoney)>mCash)
        {

            Toast.makeText(WithdrowCashActivity.this,"提现金额不能高过可提现金额",Toast.LENGTH_SHORT).show();
        }else{

            valid = true;
        }
        } catch (NumberFormatException e) {
            Toast.makeText(WithdrowCashActivity.this,"请输入提现金额",Toast.LENGTH_SHORT).show();
        }

        return valid;
    }



    /**
     * Builds the form from the logged-in user and the current card; if no user is in the session,
     * nothing is sent and no message appears.
     */
    private void withdrawals(String presentMoney) {
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        HashMap<String,String> map = new HashMap<>();
        String url = UrlConstant.URL_WITHDRAWALS;

        if(userInfo!=null){

            map.put("merchantId",String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId",String.valueOf(userInfo.getId()));
            map.put("sysToken",userInfo.getSysToken());
            map.put("userType",String.valueOf(userInfo.getIsService()));
            // mBankCardInfo is non-null here because isVaild rejects a missing card before this is
            // called.
            map.put("bankId",String.valueOf(mBankCardInfo.getId()));
            map.put("presentMoney",presentMoney);



            Log.d("+++", "withdrawals: "+url);
            VolleyRequest.RequestPost( this,url, "withdrawals", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing "success" field reads as false, so such a reply takes the
                        // failure branch and shows "info".
                        boolean state = jsonObject.optBoolean("success");
                        Log.d("+++", "onMySuccess: "+state );
                        if(state){
                            Toast.makeText(WithdrowCashActivity.this,"申请提交成功",Toast.LENGTH_SHORT).show();
                        }else{

                            String info = jsonObject.optString("info");

                            Toast.makeText(WithdrowCashActivity.this,info,Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // A reply that is not valid JSON is only logged; no toast is shown.
                        e.printStackTrace();
                    }

                }

                // Network errors show a failure toast to the user.
                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(getApplicationContext(),"提现申请失败，请检查网络",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
