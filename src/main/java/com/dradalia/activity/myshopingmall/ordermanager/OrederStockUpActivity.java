/*
 * Hosts four order-status tabs that share one fragment container, plus a search box. onCreate
 * wires the views and, only on a fresh start, adds the all-orders fragment under the tag "all".
 * Each tab tap builds a new fragment and swaps it into the container with that tab's own tag.
 * Tapping the search icon runs submit, which rejects empty or whitespace-only input with a toast.
 */
package com.dradalia.activity.myshopingmall.ordermanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.fragments.orders.StockUpPendingReceiveFragment;
import com.dradalia.fragments.orders.StockUpPendingSendFragment;
import com.dradalia.fragments.orders.StockupAllOrdersFragment;
import com.dradalia.fragments.orders.StockupOrderPendingpaymentFragment;

public class OrederStockUpActivity extends BaseActivity implements View.OnClickListener {

    private EditText search_edit;
    private ImageView search_image_btn;
    private TextView tab_title_num1,tab_title_num2,tab_title_num3,tab_title_num4;
    /**
     * Tab titles get their text in initView and all share this activity's onClick. The view id,
     * not the label text, decides which fragment is shown.
     */
    private TextView tab_title1,tab_title2,tab_title3,tab_title4;
    private LinearLayout line_backe_image;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_up_oreder);
        initView();
        // On a restore the FragmentManager re-creates the fragment that was showing before. Adding
        // another one here would put a second fragment in the same container.
        if (savedInstanceState == null) {
            Fragment fragment=new StockupAllOrdersFragment();
            addFragment(fragment,"all");
        }
    }
    private void initView() {
        search_edit=(EditText)findViewById(R.id.search_edit);
        search_image_btn=(ImageView)findViewById(R.id.search_image_btn);
        tab_title_num1=(TextView)findViewById(R.id.tab_title_num1);
        tab_title_num2=(TextView)findViewById(R.id.tab_title_num2);
        tab_title_num3=(TextView)findViewById(R.id.tab_title_num3);
        tab_title_num4=(TextView)findViewById(R.id.tab_title_num4);
        tab_title1=(TextView)findViewById(R.id.tab_title1);
        tab_title1.setText("全部");
        tab_title2=(TextView)findViewById(R.id.tab_title2);
        tab_title2.setText("待付款");
        tab_title3=(TextView)findViewById(R.id.tab_title3);
        tab_title3.setText("待发货");
        tab_title4=(TextView)findViewById(R.id.tab_title4);
        tab_title4.setText("待收货");
        search_image_btn.setOnClickListener(this);
        tab_title1.setOnClickListener(this);
        tab_title2.setOnClickListener(this);
        tab_title3.setOnClickListener(this);
        tab_title4.setOnClickListener(this);
        line_backe_image=(LinearLayout)findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);
    }

    private void submit() {
        // The text is trimmed before the emptiness test, so input of only spaces such as "   "
        // becomes "" and takes the toast-and-return path.
        String shop_page_search_edit = search_edit.getText().toString().trim();
        if (TextUtils.isEmpty(shop_page_search_edit)) {
            Toast.makeText(this, "请输入商品名称或者订单号", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The search check runs when the search icon is tapped, using whatever text the edit
            // box holds at that moment.
            case R.id.search_image_btn:
                submit();
                break;
            case R.id.tab_title1:
                Fragment newFragment=new StockupAllOrdersFragment();
                // replace removes whatever fragment the container holds and adds the new one.
                // Tapping the tab that is already showing therefore builds a fresh instance. No
                // back-stack entry is added, so the back key leaves the activity instead of
                // returning to the previous tab.
                replaceFragment(newFragment,"all");
                break;
            case R.id.tab_title2:
                Fragment newFragment2=new StockupOrderPendingpaymentFragment();
                replaceFragment(newFragment2,"pendingpayment");
                break;
            case R.id.tab_title3:
                Fragment newFragment3=new StockUpPendingSendFragment();
                replaceFragment(newFragment3,"pendingSend");
                break;
            case R.id.tab_title4:
                Fragment newFragment4=new StockUpPendingReceiveFragment();
                // This is the only tab whose fragment is built through newInstance, with the tag
                // name and an empty string as arguments. The other three tabs use plain
                // constructors.
                newFragment4=StockUpPendingReceiveFragment.newInstance("pendingReceive","");
                replaceFragment(newFragment4,"pendingReceive");
                break;
            case R.id.line_backe_image:
                finish();
                break;

        }
    }
    /**
     * add puts the fragment into the container without removing anything, so it is only used for
     * the first fragment in onCreate. Later switches go through replaceFragment so that only one
     * fragment is ever shown at a time.
     */
    private void addFragment(Fragment fragment,String tag){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.stockup_order_fragment_container, fragment,tag);
        // commit only schedules the transaction, so the fragment is not attached yet when this
        // method returns.
        transaction.commit();
    }
    private void replaceFragment(Fragment fragment,String tag){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.stockup_order_fragment_container, fragment,tag);
        transaction.commit();
    }
}
