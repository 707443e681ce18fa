/*
 * Shows the shop's coupons as a tab strip over a pager, with one CouponFragment per status, and
 * opens the add form from the header's plus icon. onCreate must bind the views before setData and
 * setListener use them. The plus icon starts CouponDetailAndAddActivity with the extra "title" set
 * to "add". That screen reads the extra to choose its editable mode, which submits on confirm.
 */
package com.dradalia.activity.salemanager;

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

public class CouponActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout line_backe_image;
    private TextView headtitle;
    private ImageView add_action;
    private TabLayout Tablayout;
    private  android.support.v4.view.ViewPager viewPager;
    private FragmentAdapter mAdapter;
    private LinearLayout activity_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // setData attaches the adapter to the pager before linking the tab strip, because
        // setupWithViewPager builds its tabs from the pager's adapter.
        setData();
        setListener();
    }
    private  void initView(){
        headtitle = (TextView) findViewById(R.id.headtitle);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        add_action = (ImageView) findViewById(R.id.add_action);
        Tablayout = (TabLayout) findViewById(R.id.Tablayout);
        viewPager = (android.support.v4.view.ViewPager) findViewById(R.id.ViewPager);
        activity_login= (LinearLayout) findViewById(R.id.activity_login);
    }
    private void setData(){
        headtitle.setText("店铺优惠券");
        mAdapter=new FragmentAdapter(getSupportFragmentManager(),initdata());
        viewPager.setAdapter(mAdapter);
        Tablayout.setupWithViewPager(viewPager);
    }
    private void setListener(){
        line_backe_image.setOnClickListener(this);
        add_action.setOnClickListener(this);
        // The plus icon is made visible here, and onClick treats a tap on it as a request to add a
        // coupon.
        add_action.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.line_backe_image:
                finish();
                break;
            case  R.id.add_action:
               Intent intent=new Intent();
                intent.setClass(this,CouponDetailAndAddActivity.class);
                Bundle bundle=new Bundle();
                // The "add" value makes the detail screen hide its plus icon, attach date pickers
                // and submit the form from its confirm button.
                bundle.putString("title","add");
                intent.putExtras(bundle);
               startActivity(intent);
                break;

        }
    }

    /**
     * 创建各状态的优惠券列表页
     */
    private List<Fragment> initdata() {
        // Page order is tab order. Each page gets a display label and a status code string from
        // "1" to "3", which is passed to its fragment.
        List<Fragment> list = new ArrayList<>();
        new CouponFragment();
        list.add(CouponFragment.newInstance("进行中", "1"));
        new CouponFragment();
        list.add(CouponFragment.newInstance("已结束", "2"));
        new CouponFragment();
        list.add(CouponFragment.newInstance("已作废", "3"));
        return list;
    }
}
