/*
 * Member sales-order screen with three tab-like TextViews, for ongoing, comment management and
 * closed orders, that swap fragments in one container. onCreate adds the ongoing fragment, and
 * each tab click marks its tab selected, clears the other two and replaces the container's
 * fragment. The views' selected flags are the shared state: onPostResume reloads the ongoing tab
 * whenever neither of the other two is selected.
 */
package com.dradalia.activity.myshopingmall.ordermanager;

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
import com.dradalia.fragments.orders.Comment_Manager_Fragment;
import com.dradalia.fragments.orders.Order_Sale_Member_Ongoing_Fragment;
import com.dradalia.fragments.orders.TransactionDealFragment;

public class OrderSaleMemberActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout line_backe_image;
    private ImageView backe_image;
    private ImageView addgoods;
    /**
     * The tabs reuse view ids named after goods lists: salingGoods is ongoing, recommendGoods is
     * comment management and hotGoods is closed.
     */
    private TextView ongoing;
    private TextView commentManager;
    private TextView closed;
    private TextView devide_line;
    private TextView offGoods;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_order_member);
        initView();
        setdata();
        setListener();
        // Runs before onPostResume, which on first start replaces this fragment at once because no
        // tab is selected yet.
        addFragment(new Order_Sale_Member_Ongoing_Fragment(),"Ongoing");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // A selected comment or closed tab survives a resume. Otherwise the ongoing tab is
        // selected and a fresh ongoing fragment replaces the current one, both on first start and
        // on each later resume.
        if (!commentManager.isSelected() && !closed.isSelected()) {
            ongoing.setSelected(true);
            commentManager.setSelected(false);
            closed.setSelected(false);
            replaceFragment(new Order_Sale_Member_Ongoing_Fragment(),"ongoing");
        }
    }

    private void initView() {
        ongoing = (TextView) findViewById(R.id.salingGoods);
        commentManager = (TextView) findViewById(R.id.recommendGoods);
        closed = (TextView) findViewById(R.id.hotGoods);
        devide_line = (TextView) findViewById(R.id.devide_line);
        // The shared layout's divider, fourth tab and add button are hidden because this screen
        // uses only three tabs.
        devide_line.setVisibility(View.GONE);
        offGoods = (TextView) findViewById(R.id.offGoods);
        offGoods.setVisibility(View.GONE);
        addgoods = (ImageView) findViewById(R.id.addgoods);
        addgoods.setVisibility(View.GONE);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
    }

    private void setdata() {
        ongoing.setText("进行中");
        commentManager.setText("评价管理");
        closed.setText("已关闭");
    }

    private void setListener() {
        ongoing.setOnClickListener(this);
        commentManager.setOnClickListener(this);
        closed.setOnClickListener(this);
        line_backe_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.salingGoods:
                ongoing.setSelected(true);
                commentManager.setSelected(false);
                closed.setSelected(false);
                replaceFragment(new Order_Sale_Member_Ongoing_Fragment(),"ongoing");

                break;
            case R.id.recommendGoods:
                commentManager.setSelected(true);
                ongoing.setSelected(false);
                closed.setSelected(false);
                replaceFragment(new Comment_Manager_Fragment(),"commentManager");//由评价管理Fragment展示
                break;

            case R.id.hotGoods:
                closed.setSelected(true);
                ongoing.setSelected(false);
                commentManager.setSelected(false);
                new TransactionDealFragment();
                // The closed tab passes "closed" to TransactionDealFragment.newInstance and uses
                // the same text as its tag.
                replaceFragment(TransactionDealFragment.newInstance("closed"),"closed");

                break;
        }
    }

    /**
     * Adds without removing anything; it is called once from onCreate, while the container is
     * still empty.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.fragment_container, fragment, tag);
        transaction.commit();
    }

    /**
     * Replace removes the fragments now in the container before adding the new one, so each tab
     * switch shows a new instance and the earlier fragment's state is dropped.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, tag);
        transaction.commit();
    }
}
