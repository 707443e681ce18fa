/*
 * Shows the personal centre: a header with the logged-in merchant's logo and name, and a list of
 * four menu entries built from two parallel arrays of labels and icons. initData must run before
 * initView, because the adapter is constructed on mlist. A tapped item is dispatched by its label
 * text to one of four activities, and the back area finishes this one.
 */
package com.dradalia.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.activity.myshopingmall.shopmanager.IdentityMsgActivity;
import com.dradalia.activity.personal.setting.HomeBgActivity;
import com.dradalia.activity.personal.setting.SettingActivity;
import com.dradalia.activity.statistic.StatisticsHomeActivity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.entity.OrderTypeInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.views.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */

public class    PersonalActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout line_backe_image;
    private TextView headtitle;
    private ListView listview_personal;
    private RoundedImageView image_logo;
    private TextView tv_shop_name;
    private List<OrderTypeInfo> mlist;
    /**
     * These labels are also the dispatch keys. The switch in onItemClick matches these exact
     * strings, so a label changed here but not in its case leaves that entry doing nothing when
     * tapped.
     */
    private String[] mTexts = {"数据统计", "账号信息", "设置首页背景", "设置"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        initData();
        initView();
    }

    private void initData() {
        // Icons are indexed in parallel with mTexts, so both arrays must keep the same order and
        // length; for example, index 2 pairs the home-background label with ima_setting. An icon
        // array shorter than mTexts would throw ArrayIndexOutOfBoundsException in the loop.
        int[] resounce = {R.mipmap.statistic, R.mipmap.identifyinfo, R.mipmap.ima_setting, R.mipmap.set};
        mlist = new ArrayList<>();
        for (int i = 0; i < mTexts.length; i++) {
            OrderTypeInfo orderTypeInfo = new OrderTypeInfo();
            orderTypeInfo.setOrderTypeName(mTexts[i]);
            orderTypeInfo.setOrderTypeImage(resounce[i]);
            mlist.add(orderTypeInfo);
        }

    }

    private void initView() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("个人中心");
        image_logo = (RoundedImageView) findViewById(R.id.image_logo);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        // With no stored login user, the logo and shop name keep whatever the layout defines.
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (userInfo != null) {
            ImageUtil.setImage(image_logo, userInfo.getMerchantLogo());
            tv_shop_name.setText(userInfo.getMerchantName());
        }
        listview_personal = (ListView) findViewById(R.id.listview_personal);
        // convert fills one row's text and icon from a single OrderTypeInfo, using the same list
        // that onItemClick indexes.
        PowerfulAdapter<OrderTypeInfo> adapter = new PowerfulAdapter<OrderTypeInfo>(PersonalActivity.this,
                mlist, R.layout.order_listview_item) {
            @Override
            public void convert(ViewHolder holder, OrderTypeInfo typeInfo) {
                holder.setTextToTextView(R.id.order_text, typeInfo.getOrderTypeName());
                holder.setResourceToImageView(R.id.order_image, typeInfo.getOrderTypeImage());
            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {

            }

        };
        listview_personal.setAdapter(adapter);
        listview_personal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mlist directly, since the adapter is built on that same list. A
                // label that matches no case falls through and nothing happens.
                switch (mlist.get(position).getOrderTypeName()) {
                    case "数据统计":
                        //跳转到数据统计界面
                        Intent intent = new Intent(PersonalActivity.this, StatisticsHomeActivity.class);
                        startActivity(intent);
                        break;
                    case "账号信息":
                        //跳转界面
                        Intent mIntent = new Intent(PersonalActivity.this, IdentityMsgActivity.class);
                        startActivity(mIntent);
                        break;
                    case "设置首页背景":
                        startActivity(new Intent(PersonalActivity.this, HomeBgActivity.class));
                        break;
                    case "设置":
                        startActivity(new Intent(PersonalActivity.this, SettingActivity.class));
                        break;
                }
            }
        });

        // Only the back area uses this activity as its click listener; list rows go through the
        // item listener above.
        line_backe_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
        }

    }
}
