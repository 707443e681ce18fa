/*
 * Shows one referral income record passed as JSON under the recommend extra, reusing the
 * order-income layout with the order-number row hidden. initData parses the record before initView
 * fills the views from it, and the back button finishes the screen.
 */
package com.dradalia.activity.cashier;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.entity.IncomSpending;

import java.text.NumberFormat;

public class RecommendBusinessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null when the recommend extra is missing, in which case only the title is set.
     */
    private IncomSpending mIncomSpending;
    private TextView headtitle;
    private LinearLayout line_backe_image;
    private TextView cash;
    private TextView cash_text;
    private TextView type_text;
    private TextView tv_order_num;
    private TextView time_text;
    private TextView orderNum_text;
    private TextView rest_cash_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_incom);
        initData();
        initView();
    }

    private void initData() {
        String dataJson = getIntent().getStringExtra("recommend");
        Gson gson = new GsonBuilder().serializeNulls().create();
        mIncomSpending = gson.fromJson(dataJson, IncomSpending.class);

    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("引荐收入详情");
        cash = (TextView) findViewById(R.id.cash);
        cash_text = (TextView) findViewById(R.id.cash_text);
        type_text = (TextView) findViewById(R.id.type_text);
        time_text = (TextView) findViewById(R.id.time_text);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        // Both the order-number label and its value are hidden, though the value is still written
        // further down.
        tv_order_num.setVisibility(View.GONE);
        orderNum_text = (TextView) findViewById(R.id.orderNum_text);
        orderNum_text.setVisibility(View.GONE);
        rest_cash_text = (TextView) findViewById(R.id.rest_cash_text);
        if (mIncomSpending != null) {
            cash.setText("￥" + mIncomSpending.getIncome());
            type_text.setText(mIncomSpending.getTypestr());
            time_text.setText(mIncomSpending.getCreatetime());
            orderNum_text.setText(mIncomSpending.getOrderNumber());
            // Unlike the other detail screens, the balance is formatted with at most two decimals
            // in the default locale; for example, 1234.567 shows as 1,234.57 where the locale
            // groups digits with commas.
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(2);
            rest_cash_text.setText(String.valueOf(nf.format(mIncomSpending.getBanlance())));
        }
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

}
