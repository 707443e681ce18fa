/*
 * Hosts the goods list as one fragment at a time in goodsContainer, switched by four tab labels:
 * selling, recommended, hot and taken-off goods. Each tab tap marks its own label selected, clears
 * the other three, and replaces the container's fragment under a fixed tag. Recommended and hot
 * share one fragment class, told apart by the argument passed to newInstance. The tags also let a
 * recreated activity find which tab was showing and restore its highlight, and a plus icon opens
 * the add-goods form directly.
 */
package com.dradalia.activity.myshopingmall.goods;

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
import com.dradalia.fragments.goods.GoodsFragment;
import com.dradalia.fragments.goods.HotgoodsFragment;
import com.dradalia.fragments.goods.OffGoodsFragment;

public class GoodsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout line_backe_image;
    private TextView salingGoods;
    private TextView recommendGoods;
    private TextView hotGoods;
    private TextView offGoods;
    private ImageView addgoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        initView();
        setListener();
        // On first creation the selling list is added. After recreation the fragment manager
        // restores the previous fragment itself, so adding again would stack a second fragment in
        // the container; only the tab highlight needs rebuilding.
        if (savedInstanceState == null) {
            addFragment(new GoodsFragment(),"saling");
        } else {
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.goodsContainer);
            // If no fragment is found, the defaults set in initView leave the selling tab
            // highlighted.
            if (current != null) {
                // The tag is one of the four strings passed to addFragment or replaceFragment, so
                // exactly one label ends up selected.
                String tag = current.getTag();
                salingGoods.setSelected("saling".equals(tag));
                recommendGoods.setSelected("recommend".equals(tag));
                hotGoods.setSelected("hot".equals(tag));
                offGoods.setSelected("putoff".equals(tag));
            }
        }
    }

    private void initView() {
        salingGoods = (TextView) findViewById(R.id.salingGoods);
        recommendGoods = (TextView) findViewById(R.id.recommendGoods);
        hotGoods = (TextView) findViewById(R.id.hotGoods);
        offGoods = (TextView) findViewById(R.id.offGoods);
        addgoods = (ImageView) findViewById(R.id.addgoods);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        // Selling is the starting tab, matching the fragment that onCreate adds on first launch.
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
        addgoods.setOnClickListener(this);
        line_backe_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            // Every tab case sets one label to true and the other three to false before swapping
            // the fragment. A fifth tab would need the same pairing in every case and in the
            // restore code in onCreate.
            case R.id.salingGoods:
                salingGoods.setSelected(true);
                recommendGoods.setSelected(false);
                hotGoods.setSelected(false);
                offGoods.setSelected(false);
                // A fresh fragment is built on each tap, even when the current tab is tapped
                // again, so its list starts over.
                replaceFragment(new GoodsFragment(),"saling");
                break;
            case R.id.recommendGoods:
                recommendGoods.setSelected(true);
                salingGoods.setSelected(false);
                hotGoods.setSelected(false);
                offGoods.setSelected(false);
                HotgoodsFragment hotgoodsFragment = new HotgoodsFragment();
                replaceFragment(HotgoodsFragment.newInstance("recommend"),"recommend");
                break;
            case R.id.hotGoods:
                hotGoods.setSelected(true);
                offGoods.setSelected(false);
                recommendGoods.setSelected(false);
                salingGoods.setSelected(false);
                HotgoodsFragment hotgoodsFragment1 = new HotgoodsFragment();
                replaceFragment(HotgoodsFragment.newInstance("hot"),"hot");
                break;
            case R.id.offGoods:
                offGoods.setSelected(true);
                recommendGoods.setSelected(false);
                salingGoods.setSelected(false);
                hotGoods.setSelected(false);
                replaceFragment(new OffGoodsFragment(),"putoff");
                break;
            case R.id.addgoods:
                Intent intent = new Intent(this, AddNewGoodsActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Used only for the first fragment. Later switches go through replace, so the container never
     * holds more than one.
     */
    private void addFragment(Fragment fragment,String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.goodsContainer,fragment,tag);
        transaction.commit();
    }

    private void replaceFragment(Fragment fragment,String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes whatever fragment is in the container before adding the new one. The
        // transaction is not added to the back stack, so back closes the activity instead of
        // stepping through earlier tabs.
        transaction.replace(R.id.goodsContainer,fragment,tag);
        transaction.commit();
    }
}
