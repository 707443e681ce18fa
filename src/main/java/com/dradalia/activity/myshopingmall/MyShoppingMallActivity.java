/*
 * Serves as the merchant's store hub: it sets the header title and routes taps on a back row and
 * three entry rows through one click handler. Back closes this screen. Each of the other rows
 * starts its own activity for shop settings, goods or orders, and this screen stays on the back
 * stack, so returning lands here again.
 */
package com.dradalia.activity.myshopingmall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.activity.myshopingmall.goods.GoodsActivity;
import com.dradalia.activity.myshopingmall.ordermanager.OrderListActivity;
import com.dradalia.activity.myshopingmall.shopmanager.ShopManagerActivity;

public class MyShoppingMallActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout line_backe_image;
    private TextView headtitle;
    private LinearLayout line_shop_manager;
    private LinearLayout line_goods_manager;
    private LinearLayout line_order_manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shopping_mall);

        initView();
    }

    /**
     * Looks up each row by id and registers this activity as its listener. onClick relies on these
     * exact ids, so a row added to the layout needs both a registration here and a case there.
     */
    private void initView() {
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("我的商城");
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);
        line_shop_manager = (LinearLayout) findViewById(R.id.line_shop_manager);
        line_shop_manager.setOnClickListener(this);
        line_goods_manager = (LinearLayout) findViewById(R.id.line_goods_manager);
        line_goods_manager.setOnClickListener(this);
        line_order_manager = (LinearLayout) findViewById(R.id.line_order_manager);
        line_order_manager.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed in the switch fall through with no action.
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.line_shop_manager:
                Intent intent = new Intent(this, ShopManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.line_goods_manager:
                Intent intent1 = new Intent(this, GoodsActivity.class);
                startActivity(intent1);
                break;
            case R.id.line_order_manager:
                Intent intent2 = new Intent(this, OrderListActivity.class);
                startActivity(intent2);
                break;
        }
    }
}
