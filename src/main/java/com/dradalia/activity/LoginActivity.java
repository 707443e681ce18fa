/*
 * Login screen that shows login and register fragments as tabs over a ViewPager. onCreate sets the
 * layout and then calls initView. initView builds a FragmentAdapter from the list that initdata
 * returns, binds it to the pager, links the TabLayout, logs page selections, and hides the header
 * row. initdata yields two fragments: login first, then register.
 */
package com.dradalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.dradalia.R;
import com.dradalia.adapter.FragmentAdapter;
import com.dradalia.fragments.loginregist.LoginFragment;
import com.dradalia.fragments.loginregist.RegistFragment;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {
    private TabLayout LoginRegistTab;
    private ViewPager LoginRegistview;
    public static final String TAG_EXIT = "exit";
    /**
     * Replaced each time initView runs.
     */
    FragmentAdapter adapter;
    private LinearLayout line_head_line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();

    }

    /**
     * Can run without an activity instance because initdata is static; it logs and builds a new
     * fragment list.
     */
    public static void fgChanger() {
        Log.e("back", "-----");
        initdata("login");

    }

    private void initView() {
        LoginRegistTab = (TabLayout) findViewById(R.id.Tablayout);
        LoginRegistview = (ViewPager) findViewById(R.id.ViewPager);
        // Each run creates a new adapter and new fragment instances; initdata does not read its
        // show argument.
        adapter=new FragmentAdapter(getSupportFragmentManager(), initdata("login"));
        LoginRegistview.setAdapter(adapter);
        // Tabs are built from the adapter's pages, so the tab order follows the list: index 0 is
        // login and index 1 is register.
        LoginRegistTab.setupWithViewPager(LoginRegistview);
        LoginRegistview.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, one for each fragment in the list, so every
                // selection reaches one of these two cases.
                switch (position) {
                    case 0:
                        Log.e("点击注册", "----" + position);
                        break;
                    case 1:
                        Log.e("点击登入", "----" + position);

                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        line_head_line = (LinearLayout) findViewById(R.id.line_head_line);
        line_head_line.setVisibility(View.GONE);
    }

    private static List<Fragment> initdata(String show) {
        List<Fragment> fragments = new ArrayList<Fragment>();
        Fragment loginFrag = new LoginFragment();
        fragments.add(LoginFragment.newInstance("登录"));
        String hideRegister = "show";
        // hideRegister is fixed to "show", so this branch always runs and the list always holds
        // two entries, each created through newInstance with its tab title.
        if ("show".equals(hideRegister)) {
            Fragment RegisterFrag = new RegistFragment();
            fragments.add(RegistFragment.newInstance("注册"));
        }
        return fragments;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The null check matters because onNewIntent may be given an intent without extras; the
        // exit flag is read with false as its default.
        if (intent != null) {
            intent.getBooleanExtra(TAG_EXIT, false);
        }
    }
}
