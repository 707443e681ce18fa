/*
 * Shows one stock-up spending record passed as JSON under the stockUp extra, reusing the
 * order-income layout. initData parses the record before initView fills the views, and the back
 * button finishes the screen.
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

public class StockupDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null when the stockUp extra is missing, in which case only the title is set.
     */
    private IncomSpending mIncomSpending;
    private TextView headtitle;
    private LinearLayout line_backe_image;
    private TextView cash;
    private TextView cash_text;
    private TextView type_text;
    private TextView time_text;
    private TextView orderNum_text;
    private TextView payment_way_text;
    private TextView rest_cash_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_incom);
        initData();
        initView();
    }

    private void initData() {

        String dataJson = getIntent().getStringExtra("stockUp");
        Gson gson = new GsonBuilder().serializeNulls().create();
        mIncomSpending = gson.fromJson(dataJson, IncomSpending.class);

    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("进货详情页");
        cash = (TextView) findViewById(R.id.cash);
        cash_text = (TextView) findViewById(R.id.cash_text);
        type_text = (TextView) findViewById(R.id.type_text);
        time_text = (TextView) findViewById(R.id.time_text);
        orderNum_text = (TextView) findViewById(R.id.orderNum_text);
        payment_way_text = (TextView) findViewById(R.id.payment_way_text);
        rest_cash_text = (TextView) findViewById(R.id.rest_cash_text);

        if (mIncomSpending != null) {
            // The amount label is replaced because this record is spending: the spending value
            // goes where the other screens show income.
            cash_text.setText("支出金额");
            cash.setText("￥" + mIncomSpending.getSpending());
            type_text.setText(mIncomSpending.getTypestr());
            time_text.setText(mIncomSpending.getCreatetime());
            orderNum_text.setText(mIncomSpending.getOrderNumber());
            payment_way_text.setText(mIncomSpending.getPurchasePaymentStr());
            // The balance is appended to an empty string, so it is shown unrounded.
            rest_cash_text.setText(mIncomSpending.getBanlance() + "");
        }
        // Unlike OrderIncomActivity, this screen neither makes the detail button visible nor
        // listens to it.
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
