/*
 * Hosts three tabs, for today's tasks, visitors and orders, each shown as a fragment in one
 * container. onCreate reads which tab to open from the "choice" extra, relabels and trims a shared
 * tab layout, adds the matching fragment and then attaches click listeners. Tapping a tab marks it
 * selected and swaps in a fresh fragment. The tags task, visitor and order tie a fragment already
 * in the container back to its tab.
 */
package com.dradalia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.fragments.TaskFragment;
import com.dradalia.fragments.TodayOrderFragment;
import com.dradalia.fragments.VisitorFragment;

public class TaskVisitorOrderActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout line_backe_image;
    private TextView salingGoods;
    private TextView recommendGoods;
    private TextView hotGoods;
    private TextView devide_line;
    private TextView offGoods;
    private ImageView addgoods;

    private FrameLayout fragment_container;
    /**
     * Values of the choice extra; any other value, including the default 0, opens the task tab.
     */
    private final int TODAY_TASK = 1;
    private final int TODAY_VISITOR = 2;
    private final int TODAY_ORDER = 3;
    private int choice = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_order_member);
        // initData must run before setData, which switches on choice. initView must run before
        // setData and setListener, which both use the views it finds.
        initData();
        initView();
        setData();
        setListener();
    }

    private void initData() {
        choice = getIntent().getIntExtra("choice",0);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    /**
     * The layout's tab views carry goods-related ids. This method relabels the first three as
     * task, visitor and order tabs and hides the fourth tab, its divider and the add button.
     */
    private void initView() {
        line_backe_image = (LinearLayout)findViewById(R.id.line_backe_image);

        salingGoods = (TextView)findViewById(R.id.salingGoods);
        salingGoods.setText("今日任务");
        recommendGoods = (TextView)findViewById(R.id.recommendGoods);
        recommendGoods.setText("今日访客");
        hotGoods  = (TextView)findViewById(R.id.hotGoods);
        hotGoods.setText("今日订单");
        devide_line = (TextView)findViewById(R.id.devide_line);
        devide_line.setVisibility(View.GONE);
        offGoods = (TextView)findViewById(R.id.offGoods);
        offGoods.setVisibility(View.GONE);
        addgoods = (ImageView)findViewById(R.id.addgoods);
        addgoods.setVisibility(View.GONE);
        fragment_container = (FrameLayout)findViewById(R.id.fragment_container);
    }

    private void setData() {
        // Each case marks exactly one tab as selected before adding its fragment. addFragment may
        // later move that selection to match a fragment that already exists.
        switch (choice) {
            case TODAY_TASK:
                salingGoods.setSelected(true);
                recommendGoods.setSelected(false);
                hotGoods.setSelected(false);

                addFragment(new TaskFragment(),"task");
                break;
            case TODAY_VISITOR:
                salingGoods.setSelected(false);
                recommendGoods.setSelected(true);
                hotGoods.setSelected(false);

                addFragment(new VisitorFragment(),"visitor");
                break;
            case TODAY_ORDER:
                salingGoods.setSelected(false);
                recommendGoods.setSelected(false);
                hotGoods.setSelected(true);

                addFragment(new TodayOrderFragment(),"order");
                break;
            default:
                salingGoods.setSelected(true);
                recommendGoods.setSelected(false);
                hotGoods.setSelected(false);

                addFragment(new TaskFragment(),"task");
                break;
        }

    }

    private void setListener() {
        line_backe_image.setOnClickListener(TaskVisitorOrderActivity.this);
        salingGoods.setOnClickListener(TaskVisitorOrderActivity.this);
        recommendGoods.setOnClickListener(TaskVisitorOrderActivity.this);
        hotGoods.setOnClickListener(TaskVisitorOrderActivity.this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.line_backe_image:
                finish();
                break;
            // Each tap builds a new fragment, even for the tab already shown, and replaces
            // whatever the container holds.
            case R.id.salingGoods: // 今日任务
                salingGoods.setSelected(true);
                recommendGoods.setSelected(false);
                hotGoods.setSelected(false);

                replaceFragment(new TaskFragment(), "task");
                break;
            case R.id.recommendGoods: // 今日访客
                salingGoods.setSelected(false);
                recommendGoods.setSelected(true);
                hotGoods.setSelected(false);

                replaceFragment(new VisitorFragment(), "visitor");
                break;
            case R.id.hotGoods: // 今日订单
                salingGoods.setSelected(false);
                recommendGoods.setSelected(false);
                hotGoods.setSelected(true);

                replaceFragment(new TodayOrderFragment(), "order");
                break;

        }
    }

    /**
     * 添加Fragment
     * @param fragment
     * @param tag
     */
    private void addFragment(Fragment fragment,String tag){
        FragmentManager manager = getSupportFragmentManager();
        // When the activity is recreated, the fragment manager restores the previous fragment into
        // the container. In that case no second fragment is added; the tabs are synced to the
        // restored fragment's tag instead. Example: launched with choice 1, switched to orders,
        // then rotated. setData selects the task tab, but the restored fragment is tagged order,
        // so the order tab ends up selected.
        Fragment current = manager.findFragmentById(R.id.fragment_container);
        if (current != null) {
            salingGoods.setSelected("task".equals(current.getTag()));
            recommendGoods.setSelected("visitor".equals(current.getTag()));
            hotGoods.setSelected("order".equals(current.getTag()));
            return;
        }
        FragmentTransaction transaction =manager.beginTransaction();
        transaction.add(R.id.fragment_container,fragment,tag);
        transaction.commit();

    }

    /**
     * 替换Fragment
     * @param fragment
     * @param tag
     */
    private void replaceFragment(Fragment fragment,String tag){
        // The replacement is not added to the back stack, so the system back key leaves the
        // activity instead of returning to the previous tab.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_container,fragment,tag);
        transaction.commit();
    }
}
