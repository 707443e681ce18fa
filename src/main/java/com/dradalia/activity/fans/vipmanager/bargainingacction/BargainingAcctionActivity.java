/*
 * Hosts the bargaining activity tabs: four text tabs over one container, each showing an
 * AllFragment with its own status filter. The tab views reuse ids and field names from a goods
 * screen, but initView labels them All, Not started, In progress and Ended. Clicking a tab marks
 * only that tab as selected and replaces the container's fragment with a new one, which loads its
 * list from page 1. Every time the screen resumes, it returns to the All tab with a fresh
 * fragment.
 */
package com.dradalia.activity.fans.vipmanager.bargainingacction;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalia.R;

public class BargainingAcctionActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView salingGoods;
    private TextView recommendGoods;
    private TextView hotGoods;
    private TextView offGoods;
    private ImageView addgoods;
    private LinearLayout line_backe_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bargaining_acction);
        initView();
        setListener();
        // The first fragment is added here, but onPostResume replaces it right afterward with
        // another "all" fragment.
        addFragment(AllFragment.newInstance("all"),"all");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        salingGoods.setSelected(true);
        recommendGoods.setSelected(false);
        hotGoods.setSelected(false);
        offGoods.setSelected(false);
        replaceFragment(AllFragment.newInstance("all"),"all");
    }

    private void initView() {
        salingGoods = (TextView)findViewById(R.id.salingGoods);
        recommendGoods = (TextView)findViewById(R.id.recommendGoods);
        hotGoods = (TextView)findViewById(R.id.hotGoods);
        offGoods = (TextView)findViewById(R.id.offGoods);
        addgoods = (ImageView)findViewById(R.id.addgoods);

        // The add icon is hidden; new activities are added through the fragment's own add button.
        addgoods.setVisibility(View.INVISIBLE);

        salingGoods.setText("全部");
        recommendGoods.setText("未开始");
        hotGoods.setText("进行中");
        offGoods.setText("已结束");

        line_backe_image = (LinearLayout)findViewById(R.id.line_backe_image);

        salingGoods.setSelected(true);
        recommendGoods.setSelected(false);
        hotGoods.setSelected(false);
        offGoods.setSelected(false);
    }

    private void setListener() {
        salingGoods.setOnClickListener(this);
        recommendGoods.setOnClickListener(this);
        hotGoods.setOnClickListener(this);
        offGoods.setOnClickListener(this);
        line_backe_image.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.line_backe_image:
                finish();
                break;

            case R.id.salingGoods:
                salingGoods.setSelected(true);
                recommendGoods.setSelected(false);
                hotGoods.setSelected(false);
                offGoods.setSelected(false);
                // newInstance is static, so the AllFragment built on the line above is not the one
                // shown. The fragment returned by newInstance("all") carries the filter argument
                // and goes into the container.
                AllFragment allFragment = new AllFragment();
                replaceFragment(allFragment.newInstance("all"),"all");
                break;

            case R.id.recommendGoods:
                recommendGoods.setSelected(true);
                salingGoods.setSelected(false);
                hotGoods.setSelected(false);
                offGoods.setSelected(false);
                AllFragment nostartFragment = new AllFragment();
                // "nostart" makes the new fragment send state 0; "starting" gives 1 and "end"
                // gives 2.
                replaceFragment(nostartFragment.newInstance("nostart"),"nostart");
                break;

            case R.id.hotGoods:
                hotGoods.setSelected(true);
                offGoods.setSelected(false);
                recommendGoods.setSelected(false);
                salingGoods.setSelected(false);
                AllFragment startingFragment = new AllFragment();
                replaceFragment(startingFragment.newInstance("starting"),"starting");
                break;

            case R.id.offGoods:
                offGoods.setSelected(true);
                recommendGoods.setSelected(false);
                salingGoods.setSelected(false);
                hotGoods.setSelected(false);
                AllFragment endFragment = new AllFragment();
                replaceFragment(endFragment.newInstance("end"),"end");
                break;
        }

    }

    /**
     * add places a fragment without removing the current one. It is called only from onCreate, and
     * tab changes go through replaceFragment.
     */
    private void addFragment(Fragment fragment, String tag){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.bargainingContainer,fragment,tag);
        fragmentTransaction.commit();
    }
    /**
     * replace removes whatever fragment is in bargainingContainer and adds the new one under the
     * tag, so only one tab's list is live at a time.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.bargainingContainer ,fragment,tag);
        fragmentTransaction.commit();
    }

}
