/*
 * Shows the details of one recommended merchant, passed in as the serializable "businessInfo"
 * intent extra. onCreate reads the extra before inflating the layout, because initView reads from
 * it to fill the name, address, contact, phone and review-state texts. Shop photos and licence
 * photos each fill a pair of rows through setImage. Each picture is a fixed-size ImageView whose
 * loading is handed to ImageUtil. The back bar closes the screen.
 */
package com.dradalia.activity.store.recommend;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.entity.BusinessInfo;
import com.dradalia.util.network.ImageUtil;

import java.util.List;

public class RecommendDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout line_backe_image;
    private TextView headtitle;
    private TextView bussinessnameEidt;//商户姓名
    private TextView bussinessaddrEidt;//商户地址
    private LinearLayout line_shop_photo;//店铺照片
    private LinearLayout line_licence_photo;//营业照片

    private LinearLayout line_shop_photo_2;//店铺照片
    private LinearLayout line_licence_photo_2;//营业照片

    private TextView businesscontector;//商户联系人
    private TextView businesstelEidt;//常用电话
    private TextView tv_business_state;//审核状态

    private BusinessInfo businessInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads businessInfo's fields.
        businessInfo = (BusinessInfo) getIntent().getSerializableExtra("businessInfo");
        setContentView(R.layout.activity_recommend_detail);
        initView();
    }

    private void initView() {

        headtitle = findViewById(R.id.headtitle);
        headtitle.setText("引荐商户详情");

        bussinessnameEidt = findViewById(R.id.bussinessnameEidt);
        bussinessaddrEidt = findViewById(R.id.bussinessaddrEidt);
        businesscontector = findViewById(R.id.businesscontector);
        businesstelEidt = findViewById(R.id.businesstelEidt);
        line_backe_image = findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);

        line_shop_photo = findViewById(R.id.line_shop_photo);
        line_licence_photo = findViewById(R.id.line_licence_photo);
        line_shop_photo_2 = findViewById(R.id.line_shop_photo_2);
        line_licence_photo_2 = findViewById(R.id.line_licence_photo_2);

        // Photo rows are filled only when the list exists and has entries; otherwise both rows
        // stay as the layout inflated them.
        if (businessInfo != null && businessInfo.getPicList() != null && businessInfo.getPicList().size() > 0) {
            setImage(line_shop_photo, line_shop_photo_2, businessInfo.getPicList());
        }
        if (businessInfo != null && businessInfo.getOpenPicList() != null && businessInfo.getOpenPicList().size() > 0) {
            setImage(line_licence_photo, line_licence_photo_2, businessInfo.getOpenPicList());
        }

        bussinessnameEidt.setText(businessInfo.getManager());
        // The four parts are joined with no separator; for example, province, city, area and
        // street come out as one continuous string.
        bussinessaddrEidt.setText(businessInfo.getProvince() + businessInfo.getCity() + businessInfo.getArea() + businessInfo.getAddress());
        businesscontector.setText(businessInfo.getOfter());
        businesstelEidt.setText(businessInfo.getOftenPhone());
        tv_business_state = findViewById(R.id.tv_business_state);
        tv_business_state.setText(businessInfo.getStateStr());

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                this.finish();
                break;
            default:
                break;
        }
    }

    // First three images go into line1, the rest into line2
    private void setImage(LinearLayout line1, LinearLayout line2, List<String> urls) {
        // One params object, 200 by 200 pixels with a 10-pixel margin on every side, is shared by
        // every image added in this call.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 200);
        params.setMargins(10, 10, 10, 10);
        // For example, with 5 urls, indices 0 to 2 go into line1 and 3 to 4 into line2. With 2
        // urls, both go into line1 and line2 stays untouched.
        for (int i = 0; i < urls.size() && i < 3; i++) {
            line1.addView(getIamge(params, urls.get(i)));
        }
        // The second loop starts at index 3, so it only picks up urls past the ones line1 has
        // already taken.
        if (urls.size() > 3) {
            for (int i = 3; i < urls.size(); i++) {
                line2.addView(getIamge(params, urls.get(i)));
            }
        }
    }

    /**
     * Builds one ImageView with the given layout params and passes it and the url to
     * ImageUtil.setImage to show the picture.
     */
    private ImageView getIamge(LinearLayout.LayoutParams params, String url) {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(params);
        ImageUtil.setImage(imageView, url);
        return imageView;
    }
}
