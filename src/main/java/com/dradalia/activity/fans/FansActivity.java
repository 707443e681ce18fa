/*
 * Presents a menu of fan-interaction entries and sends each tap to its screen. onCreate inflates
 * the layout, then initView looks up the header and eight clickable rows and registers the
 * activity itself as the one click listener for all of them. onClick switches on the tapped view's
 * id: the back row finishes the activity, five rows start their own activities, and the contact
 * and wins rows only show a short coming-soon toast.
 */
package com.dradalia.activity.fans;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalia.R;
import com.dradalia.activity.fans.coupons.CouponActivity;
import com.dradalia.activity.fans.luckydraw.LuckyDrawActivity;
import com.dradalia.activity.fans.vipmanager.VipManagerActivity;
import com.dradalia.activity.fans.vipmanager.bargainingacction.BargainingAcctionActivity;
import com.dradalia.activity.fans.vipmanager.invitationletter.InvitationLetterActivity;

public class FansActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout line_backe_image;
    private LinearLayout line_add_contact;
    private LinearLayout line_vip_manager;
    private LinearLayout line_coupons;
    private LinearLayout line_invited;
    private LinearLayout line_lottery_draw;
    private LinearLayout line_bargain;
    private LinearLayout line_wins;

    private TextView headtitle;
    /**
     * Reused by every navigation click; each case overwrites it with a fresh explicit Intent
     * before startActivity, so no extras carry over from an earlier tap.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        initView();
    }

    /**
     * Must run after setContentView, because each findViewById here searches the inflated
     * activity_fans layout; a row id missing from that layout gives null, and its
     * setOnClickListener call would then throw a NullPointerException.
     */
    private void initView() {
        headtitle = (TextView)findViewById(R.id.headtitle);
        headtitle.setText("粉丝互动");
        line_backe_image = (LinearLayout)findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);
        line_add_contact = (LinearLayout) findViewById(R.id.line_add_contact);
        line_add_contact.setOnClickListener(this);
        line_vip_manager  = (LinearLayout)findViewById(R.id.line_vip_manager);
        line_vip_manager.setOnClickListener(this);
        line_coupons = (LinearLayout)findViewById(R.id.line_coupons);
        line_coupons.setOnClickListener(this);
        line_invited = (LinearLayout)findViewById(R.id.line_invited);
        line_invited.setOnClickListener(this);
        line_lottery_draw = (LinearLayout)findViewById(R.id.line_lottery_draw);
        line_lottery_draw.setOnClickListener(this);
        line_bargain = (LinearLayout)findViewById(R.id.line_bargain);
        line_bargain.setOnClickListener(this);
        line_wins = (LinearLayout)findViewById(R.id.line_wins);
        line_wins.setOnClickListener(this);
    }

    /**
     * Dispatches only on view id, so a view that has this listener but no case in the switch is
     * ignored. Started screens are pushed on top without finishing this menu, so going back from
     * them returns here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.line_backe_image:
                finish();
                break;
            case R.id.line_add_contact:
                Toast.makeText(FansActivity.this,"敬请期待",Toast.LENGTH_SHORT).show();
                break;
            case R.id.line_vip_manager:
                intent = new Intent(FansActivity.this, VipManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.line_coupons:
                intent = new Intent(FansActivity.this, CouponActivity.class);
                startActivity(intent);
                break;
            case R.id.line_invited:
                intent = new Intent(FansActivity.this, InvitationLetterActivity.class);
                startActivity(intent);
                break;
            case R.id.line_lottery_draw:
                intent = new Intent(FansActivity.this, LuckyDrawActivity.class);
                startActivity(intent);
                break;
            case R.id.line_bargain:
                intent = new Intent(FansActivity.this, BargainingAcctionActivity.class);
                startActivity(intent);
                break;
            case R.id.line_wins:
                Toast.makeText(FansActivity.this,"敬请期待",Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
