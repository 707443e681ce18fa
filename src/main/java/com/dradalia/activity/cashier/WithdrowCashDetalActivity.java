/*
 * Shows the details of one withdrawal record. onCreate binds the views, then initData decodes the
 * JSON string from the "withdraw" extra into a WithDrawlCashInfo or an IncomSpending, chosen by
 * the "title" extra ("withdraw" or "balancePament"). setupdata then fills the same set of text
 * views from whichever model was set. Any other title, or an empty JSON string, leaves both models
 * null and the views unfilled.
 */
package com.dradalia.activity.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.entity.IncomSpending;
import com.dradalia.entity.WithDrawlCashInfo;

public class WithdrowCashDetalActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_applyer;
    private TextView tv_cash;
    private TextView tv_bank_name;
    private TextView tv_bank_card_num;
    private TextView tv_account;
    private TextView tv_creat_time;
    private TextView tv_stateStr;
    private TextView tv_reason;
    private TextView tv_operation;
    private TextView tv_operate_time;
    private TextView headtitle;
    private WithDrawlCashInfo mWithdrawCashInfo;
    private LinearLayout line_backe_image;
    private IncomSpending mIncomSpending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_detail);
        // initView must come before setupdata, which writes into these views; initData must also
        // come before it so a model is set.
        initView();
        initData();
        setupdata();
    }

    private void initData() {

        Intent intent = getIntent();
        Gson gson = new GsonBuilder().serializeNulls().create();
        String dataJson = intent.getStringExtra("withdraw");
        String title = intent.getStringExtra("title");

        // An empty string skips parsing, leaving both models null.
        if (!dataJson.equals("")) {
            // Only one case runs, so at most one of the two models is set; a title matching
            // neither case sets none.
            switch (title) {
                case "withdraw":

                    mWithdrawCashInfo = gson.fromJson(dataJson, WithDrawlCashInfo.class);
                    break;
                case "balancePament":
                    mIncomSpending = gson.fromJson(dataJson, IncomSpending.class);

                    break;



            }
        }
    }

    private void initView() {


        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("提现详情页");
        tv_applyer = (TextView) findViewById(R.id.tv_applyer);

        tv_cash = (TextView) findViewById(R.id.tv_cash);

        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);

        tv_bank_card_num = (TextView) findViewById(R.id.tv_bank_card_num);

        tv_account = (TextView) findViewById(R.id.tv_account);

        tv_creat_time = (TextView) findViewById(R.id.tv_creat_time);

        tv_stateStr = (TextView) findViewById(R.id.tv_stateStr);

        tv_reason = (TextView) findViewById(R.id.tv_reason);

        tv_operation = (TextView) findViewById(R.id.tv_operation);

        tv_operate_time = (TextView) findViewById(R.id.tv_operate_time);

        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);

        line_backe_image.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
        }

    }

    private void setupdata() {

        // Since initData sets at most one model, this branch order only decides which source is
        // used when one exists.
        if (mIncomSpending != null) {

            tv_applyer.setText(mIncomSpending.getMerchantName());
            tv_cash.setText(mIncomSpending.getMoneyStr());
            tv_bank_name.setText(mIncomSpending.getBankPresent());


            String str = mIncomSpending.getBankNumber();

            // The bank number is expected to be non-null with at least four characters, since it
            // is measured and cut without checks.
            int length = str.length();


            // Keeps the first and last four characters around two masked groups, e.g.
            // "6222021234567890" becomes "6222  ****  ****  7890"; fewer than four characters make
            // substring throw.
            String string = str.substring(0, 4) + "  ****  ****  " + str.substring(length - 4);

            tv_bank_card_num.setText(string);

            tv_account.setText(mIncomSpending.getBankAccount());
            tv_creat_time.setText(mIncomSpending.getWithdrawalCreateTime());
            tv_stateStr.setText(mIncomSpending.getWithdrawalStateStr());
            tv_reason.setText(mIncomSpending.getWithdrawalRemark());
            tv_operation.setText(mIncomSpending.getAdminName());
            tv_operate_time.setText(mIncomSpending.getDealtime());
        } else if (mWithdrawCashInfo != null) {


            tv_applyer.setText(mWithdrawCashInfo.getMerchantName());
            // Unlike the other branch, the amount gets a ￥ prefix here and the card number is
            // shown as received, without masking.
            tv_cash.setText("￥"+mWithdrawCashInfo.getPresentMoney());
            tv_bank_name.setText(mWithdrawCashInfo.getBankPresent());
            tv_bank_card_num.setText(mWithdrawCashInfo.getBankNumber());
            tv_account.setText(mWithdrawCashInfo.getBankAccount());
            tv_creat_time.setText(mWithdrawCashInfo.getCreatetimeStr());
            tv_stateStr.setText(mWithdrawCashInfo.getStateStr());
            tv_reason.setText(mWithdrawCashInfo.getRemark());
            tv_operation.setText(mWithdrawCashInfo.getAdminName());
            tv_operate_time.setText(mWithdrawCashInfo.getDealtime());

        }


    }
}
