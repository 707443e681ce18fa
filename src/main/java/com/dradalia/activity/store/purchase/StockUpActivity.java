/*
 * Hosts the stock-up management screen. onCreate sets the layout and header, then places a
 * StockupFragment into the container view through addFragment. The tv_add_recommend text opens
 * StockUpListActivity, and the back area finishes the activity.
 */
package com.dradalia.activity.store.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.fragments.stockupgoods.StockupFragment;

//进货管理
public class StockUpActivity extends BaseActivity implements View.OnClickListener {
    private TextView headtitle;
    private LinearLayout line_backe_image;
    private ImageView moreImage;
    private TextView tv_add_recommend;//进货单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stockup);
        initView();
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // tagged "stockup" itself, and adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            StockupFragment mStockupFragment = new StockupFragment();
            addFragment(mStockupFragment, "stockup");
        }
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("进货管理");
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);
        tv_add_recommend = (TextView) findViewById(R.id.tv_add_recommend);
        tv_add_recommend.setText("进货单");
        // This text view is given its label and made visible here; a click on it opens the
        // stock-up list.
        tv_add_recommend.setVisibility(View.VISIBLE);
        tv_add_recommend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.tv_add_recommend://进货单
                Intent intent = new Intent(this, StockUpListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Adds the fragment to R.id.containerfram under the given tag, so it can later be found by
     * that tag. commit schedules the transaction to run later on the main thread rather than
     * running it at once.
     */
    private void addFragment(Fragment fragmentName, String tag) {
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.containerfram, fragmentName, tag);
        transaction.commit();
    }
}
