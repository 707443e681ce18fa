/*
 * Shows recommended merchants in three tabs by review status. Each tab is a RecommendFragment
 * given a label and a status code, and a TabLayout is bound to a ViewPager fed by FragmentAdapter.
 * onCreate looks up the views, builds the adapter over those fragments, then wires clicks: the
 * back bar closes the screen and the add text opens RecommendNewBussinessActivity. On each resume
 * the adapter is told its data changed.
 */
package com.dradalia.activity.store.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.adapter.FragmentAdapter;
import com.dradalia.fragments.recommendbusiness.RecommendFragment;

import java.util.ArrayList;
import java.util.List;

public class RecommendBusinessActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout Tablayout;
    private ViewPager ViewPager;
    private FragmentAdapter mAdapter;
    private TextView headtitle;//标题
    private LinearLayout line_backe_image;//返回按钮
    private TextView tv_add_recommend;//添加推荐商户

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The three setup steps run in this order because setData and setListener both use views
        // that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        setData();
        setListener();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // mAdapter is created in setData during onCreate, so it is already set by the time the
        // activity resumes.
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        headtitle = findViewById(R.id.headtitle);
        Tablayout = findViewById(R.id.Tablayout);
        ViewPager = findViewById(R.id.ViewPager);
        line_backe_image = findViewById(R.id.line_backe_image);
        tv_add_recommend = findViewById(R.id.tv_add_recommend);
        tv_add_recommend.setVisibility(View.VISIBLE);
    }

    private void setData() {
        headtitle.setText("商户引荐");
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), initdata());
        ViewPager.setAdapter(mAdapter);
        Tablayout.setupWithViewPager(ViewPager);
    }

    private void setListener() {
        line_backe_image.setOnClickListener(this);
        tv_add_recommend.setOnClickListener(this);
        tv_add_recommend.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                this.finish();
                break;
            case R.id.tv_add_recommend:
                Intent intent = new Intent(this, RecommendNewBussinessActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * List order is tab order: index 0 is the "0" status, index 1 is "1" and index 2 is "2". Each
     * fragment gets its tab label together with the status code it represents.
     */
    private List<Fragment> initdata() {
        List<Fragment> list = new ArrayList<>();
        list.add(new RecommendFragment().newInstance("审核中", "0"));
        list.add(new RecommendFragment().newInstance("通过", "1"));
        list.add(new RecommendFragment().newInstance("不通过", "2"));
        return list;
    }


}
