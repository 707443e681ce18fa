/*
 * Shows the shop's coupons split into three tabs and offers an entry for creating a new one.
 * onCreate binds views, then setData builds a FragmentAdapter over three CouponFragment pages,
 * sets it on the ViewPager and links the TabLayout to that pager, and finally setListener wires
 * the back and add controls. Tapping add opens CouponDetailAndAddActivity with the extra title set
 * to "add", which puts that screen into its creation mode.
 */
package com.dradalia.activity.fans.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.adapter.FragmentAdapter;
import com.dradalia.fragments.coupons.CouponFragment;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity implements View.OnClickListener{

    private TabLayout Tablayout;
    private LinearLayout line_backe_image;
    private ImageView add_action;
    private TextView headtitle;

    private ViewPager viewPager;
    private FragmentAdapter mAdapter;
    private LinearLayout activity_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        setData();
        setListener();
    }

    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        add_action = (ImageView) findViewById(R.id.add_action);
        Tablayout = (TabLayout) findViewById(R.id.Tablayout);
        viewPager = (ViewPager) findViewById(R.id.ViewPager);
        activity_login = (LinearLayout) findViewById(R.id.activity_login);
    }

    private void setData(){
        headtitle.setText("店铺优惠券");
        // The adapter gets this activity's support fragment manager, so the pages are hosted as
        // fragments of this screen, in the order initdata returns them.
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), initdata());
        viewPager.setAdapter(mAdapter);
        //tab紧跟着viewpager
        Tablayout.setupWithViewPager(viewPager);
    }

    private void setListener(){
        line_backe_image.setOnClickListener(this);
        add_action.setOnClickListener(this);
        // The add icon is made visible here, after its click listener is in place.
        add_action.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.add_action:
                Intent intent = new Intent();
                intent.setClass(CouponActivity.this,CouponDetailAndAddActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title","add");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }


    /**
     * Builds the pages in tab order: ongoing (state "1"), ended ("2") and voided ("3"). Each label
     * and state code goes to CouponFragment.newInstance, and the same 1/2/3 values are the coupon
     * states that CouponDetailAndAddActivity compares, where 2 and 3 hide the void button.
     */
    private List<Fragment> initdata(){
        List<Fragment> fragments = new ArrayList<>();

        new CouponFragment();
        fragments.add(CouponFragment.newInstance("进行中","1"));

        new CouponFragment();
        fragments.add(CouponFragment.newInstance("已结束","2"));

        new CouponFragment();
        fragments.add(CouponFragment.newInstance("已作废","3"));


        return fragments;
    }
}
