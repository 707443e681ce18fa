/*
 * Shows the history of operations recorded for one after-sale order. onCreate reads a title key
 * and the order's JSON from the launching Intent, then builds the views. It then posts the
 * logged-in merchant's credentials and the order id to the after-sale operate URL, and sets the
 * header text from the title key. mDataList is handed to RefundsManageAdapter in initView, so the
 * success callback fills that same list and calls notifyDataSetChanged. initData must therefore
 * run before loadData, and initView before setdata.
 */
package com.dradalia.activity.myshopingmall.ordermanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.adapter.RefundsManageAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.AfterOrderInfo;
import com.dradalia.entity.AfterOrderOperate;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class After_sale_order_solution_detailActivity extends BaseActivity implements View.OnClickListener{
    private TextView headtitle;
    private PullToRefreshListView solutionList;
    private LinearLayout line_backe_image;
    private RefundsManageAdapter adapter;
    /**
     * Left null by initData when the Intent carries no "title" extra; setdata checks for both null
     * and empty.
     */
    private String mtitle = "";
    /**
     * Stays null when "dataJson" is missing or empty, and loadData then sends no request.
     */
    private AfterOrderInfo mOrderInfo;
    /**
     * The adapter holds this same list, so rows only appear once items are added here and the
     * adapter is notified.
     */
    private List<AfterOrderOperate> mDataList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletin);
        initData();
        initView();
        loadData();
        setdata();
        setListener();


    }

    /**
     * 加载初始数据
     */
    private void initData() {
        Intent intent = this.getIntent();
        mtitle = intent.getStringExtra("title");
        String data = intent.getStringExtra("dataJson");
        Gson gson = new GsonBuilder().serializeNulls().create();
        if (data!=null&&!data.equals("")) {
            mOrderInfo = gson.fromJson(data, AfterOrderInfo.class);
        }
    }

    /**
     * 初始化控件
     */
    private  void initView(){
        headtitle  = (TextView)findViewById(R.id.headtitle);
        solutionList = (PullToRefreshListView)findViewById(R.id.bulletin_list);
        adapter = new RefundsManageAdapter(After_sale_order_solution_detailActivity.this,mDataList);
        solutionList.setAdapter(adapter);
        line_backe_image = (LinearLayout)findViewById(R.id.line_backe_image);
    }

    /**
     * 根据传递过来的信息判断进入的哪个界面
     */
    private void setdata(){
        // A key other than "refunds", "returnMoney" or "changeGoods" leaves the header with the
        // text from the layout.
        if(mtitle!=null&&!mtitle.equals("")) {
            if (mtitle.equals("refunds")) {
                headtitle.setText("退货退款处理");
            } else if (mtitle.equals("returnMoney")) {
                headtitle.setText("退款处理");
            } else if (mtitle.equals("changeGoods")) {
                headtitle.setText("换货处理");
            }
        }
    }

    /**
     * 设置点击事件
     */
    private void setListener(){
        line_backe_image.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.line_backe_image:
                this.finish();
                break;
        }
    }

    /**
     *操作列表
     */
    private void loadData(){
        String url = UrlConstant.URL_AFTER_OPERATE;
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        HashMap<String,String> map = new HashMap<String,String>();
        // With no logged-in user or no parsed order, nothing is requested and the list stays
        // empty.
        if(userInfo!=null&&mOrderInfo!=null) {
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("orderAfterId",String.valueOf(mOrderInfo.getId()));
            VolleyRequest.RequestPost(this,url, "afterOperate", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean  state = jsonObject.optBoolean("success");
                        if(state){
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            // Gson parses the raw List class into untyped maps, so each map is
                            // written back to JSON and read again as AfterOrderOperate. A missing
                            // "data" object or "list" array throws a JSONException, which is only
                            // printed.
                            List<Map<String,Object>> list = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(),List.class);
                            // An empty list leaves the adapter untouched.
                            if(!list.isEmpty()){
                                for(Map<String,Object> map:list){
                                    AfterOrderOperate orderOperate = gson.fromJson(gson.toJson(map),AfterOrderOperate.class);
                                    // Duplicates are skipped according to AfterOrderOperate's
                                    // equals, so a repeated response does not double the rows.
                                    if(!mDataList.contains(orderOperate)){
                                        mDataList.add(orderOperate);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }else{
                            // On a false "success", the server's "info" message is shown as the
                            // toast text.
                            String info = jsonObject.optString("info");
                            Toast.makeText(After_sale_order_solution_detailActivity.this,info,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(After_sale_order_solution_detailActivity.this,"InterNetError",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
