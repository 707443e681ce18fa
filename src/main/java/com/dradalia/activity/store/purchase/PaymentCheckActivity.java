/*
 * Shows a card payment form. onCreate sets the layout, then initView looks up the views, sets the
 * header title and registers the activity as click listener for the payment button and the back
 * area. onClick dispatches on view id and finishes the activity when the back area is tapped.
 * submit checks the three card fields one after another and reports the first empty one with a
 * toast.
 */
package com.dradalia.activity.store.purchase;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalia.R;
import com.dradalia.activity.BaseActivity;

/**
 * 付款
 */
public class PaymentCheckActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View references filled by initView; they stay null until onCreate has set the content view,
     * so nothing that touches them may run earlier.
     */
    private TextView headtitle;
    private TextView remainingTime, order_totalpayment_text, payment_way_text;
    private ImageView select_bank_image;
    private EditText card_user_name_edit, card_num_edit, card_count_edit;
    private Button payment_check_btn;
    private LinearLayout line_backe_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_check_);
        // Must follow setContentView, because findViewById searches the layout set there and would
        // return null before it.
        initView();
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("付款");
        remainingTime = (TextView) findViewById(R.id.remainingTime);
        order_totalpayment_text = (TextView) findViewById(R.id.order_totalpayment_text);
        payment_way_text = (TextView) findViewById(R.id.payment_way_text);
        select_bank_image = (ImageView) findViewById(R.id.select_bank_image);
        card_user_name_edit = (EditText) findViewById(R.id.card_user_name_edit);
        card_num_edit = (EditText) findViewById(R.id.card_num_edit);
        card_count_edit = (EditText) findViewById(R.id.card_count_edit);
        payment_check_btn = (Button) findViewById(R.id.payment_check_btn);
        payment_check_btn.setOnClickListener(this);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatch on the clicked view's id; ids not listed fall through with no action.
        switch (v.getId()) {
            case R.id.line_backe_image://后退
                finish();
                break;
            case R.id.payment_check_btn://付款
                break;
        }
    }

    /**
     * Reads the name, number and count fields in that order and stops at the first one that is
     * empty after trimming, so whitespace-only input counts as empty. It returns nothing and
     * reports only through the toast.
     */
    private void submit() {
        // validate
        String eString = card_user_name_edit.getText().toString().trim();
        if (TextUtils.isEmpty(eString)) {
            Toast.makeText(this, "edit不能为空", Toast.LENGTH_SHORT).show();
        } else {
            eString = card_num_edit.getText().toString().trim();
            if (TextUtils.isEmpty(eString)) {
                Toast.makeText(this, "edit不能为空", Toast.LENGTH_SHORT).show();
            } else {
                eString = card_count_edit.getText().toString().trim();
                if (TextUtils.isEmpty(eString)) {
                    Toast.makeText(this, "edit不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
