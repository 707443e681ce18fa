/*
 * Hosts a two-tab screen for the payment password, where the first tab shows EditPayFragment and
 * the second shows ForgetPayPwdFragment, both inside fragment_container. initView relabels or
 * hides the shared header views. onClick handles every tap, keeps the two tab TextViews' selected
 * states exclusive, and swaps the fragment shown in the container.
 */
package com.dradalia.activity.personal;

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
import com.dradalia.fragments.personal.EditPayFragment;
import com.dradalia.fragments.personal.ForgetPayPwdFragment;

public class EditPayPwdActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout line_backe_image;
    private TextView salingGoods;
    private TextView recommendGoods;
    private TextView devide_line2;
    private ImageView addgoods;
    private TextView hotGoods;
    private TextView devide_line;
    private TextView offGoods;
    private FrameLayout fragment_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pay_pwd);
        initView();
        setListener();
        // The first fragment is added only on a fresh start. After recreation the FragmentManager
        // restores the fragment it already held, so adding again would stack a second one in the
        // container.
        if (savedInstanceState == null) {
            addFragment(new EditPayFragment(),"editPayFragment");
        }
    }

    /**
     * The layout's header has more slots than this screen uses. salingGoods and recommendGoods are
     * relabelled as the two tabs, and the other slots, both dividers and the addgoods icon are set
     * GONE.
     */
    private void initView() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        salingGoods = (TextView) findViewById(R.id.salingGoods);
        salingGoods.setText("修改支付密码");
        // Selection starts on the first tab, matching the fragment that onCreate adds.
        salingGoods.setSelected(true);
        recommendGoods = (TextView) findViewById(R.id.recommendGoods);
        recommendGoods.setText("忘记支付密码");
        recommendGoods.setSelected(false);
        devide_line2 = (TextView) findViewById(R.id.devide_line2);
        devide_line2.setVisibility(View.GONE);
        hotGoods = (TextView) findViewById(R.id.hotGoods);
        hotGoods.setVisibility(View.GONE);
        devide_line = (TextView) findViewById(R.id.devide_line);
        devide_line.setVisibility(View.GONE);
        offGoods = (TextView) findViewById(R.id.offGoods);
        offGoods.setVisibility(View.GONE);
        addgoods = (ImageView) findViewById(R.id.addgoods);
        addgoods.setVisibility(View.GONE);

        fragment_container = (FrameLayout) findViewById(R.id.fragment_container);

    }

    private void setListener() {
        line_backe_image.setOnClickListener(this);
        salingGoods.setOnClickListener(this);
        recommendGoods.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.salingGoods: //改支付密码
                salingGoods.setSelected(true);
                recommendGoods.setSelected(false);
                // A new fragment instance is built on every click, even when that tab is already
                // showing, so anything typed into the current one is discarded.
                replaceFragment(new EditPayFragment(),"editPayFragment");
                break;
            case R.id.recommendGoods: //忘记支付密码
                recommendGoods.setSelected(true);
                salingGoods.setSelected(false);
                replaceFragment(new ForgetPayPwdFragment(),"forgetFragment");
                break;
        }
    }

    /**
     * Used only for the first fragment, adding it to the empty container. The tag lets it be
     * looked up later with findFragmentByTag.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, tag);
        fragmentTransaction.commit();
    }

    /**
     * replace removes whatever fragment the container holds before adding the new one. The
     * transaction is not added to the back stack, so Back leaves the activity rather than
     * returning to the previous tab.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
        fragmentTransaction.commit();
    }
}
