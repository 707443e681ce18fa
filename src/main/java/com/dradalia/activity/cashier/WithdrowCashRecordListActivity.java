/*
 * Paged list of the user's past withdrawals with pull-down refresh and pull-up load-more. loadData
 * posts the user's credentials, a page number and the page size, then appends each returned record
 * not already in mDataList and tells the adapter to redraw; the adapter colours each row's state
 * text by its state code. pageIndex is shared state: pull-down resets it to 1 and clears the list,
 * pull-up increments it before the request, and an empty page or any failure decrements it again.
 * Tapping a row serialises that record to JSON and opens WithdrowCashDetalActivity with the title
 * "withdraw".
 */
package com.dradalia.activity.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.UserInfo;
import com.dradalia.entity.WithDrawlCashInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrowCashRecordListActivity extends BaseActivity implements View.OnClickListener{

    private PullToRefreshListView withdraw_cash_recorder_list;

    /**
     * Backing list shared with the adapter; every clear or add is followed by notifyDataSetChanged
     * so the view matches it.
     */
    private List<WithDrawlCashInfo> mDataList = new ArrayList<WithDrawlCashInfo>();

    private PowerfulAdapter<WithDrawlCashInfo> adapter;

    /**
     * Page counter sent to the server, starting at 1.
     */
    private int pageIndex = 1;

    private int pageSize = 10;

    private TextView headtitle;

    /**
     * The three state codes are compared with getState in convert: 0 keeps the layout's colour, 1
     * turns the state text green, 2 red.
     */
    private static final int WIHTDRAWCASH_PROCESS = 0;

    private static final int WITHDROWCASH_SUCCESS = 1;

    private static final int WITHDRAWCASH_REFUSED = 2;
    private LinearLayout line_backe_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletin);
        // The response callback uses the adapter and list view, which initView creates.
        loadData(pageIndex);
        initView();
    }

    private void initView() {

        headtitle = (TextView) findViewById(R.id.headtitle);

        headtitle.setText("提现记录");

        withdraw_cash_recorder_list = (PullToRefreshListView) findViewById(R.id.bulletin_list);

        // getLoadingLayoutProxy(false, true) selects only the bottom loading layout, so these
        // labels apply to the pull-up load-more gesture.
        withdraw_cash_recorder_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        withdraw_cash_recorder_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        withdraw_cash_recorder_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");


        adapter = new PowerfulAdapter<WithDrawlCashInfo>(this, mDataList, R.layout.withdraw_cash_recorder_list_item) {
            @Override
            public void convert(ViewHolder holder, WithDrawlCashInfo withDrawlCashInfo) {

                holder.setTextToTextView(R.id.withdraw_cash_bank_text,withDrawlCashInfo.getBankPresent());

                holder.setTextToTextView(R.id.withdraw_cash_time_text,withDrawlCashInfo.getCreatetime());

                holder.setTextToTextView(R.id.withdraw_cash_state_text,withDrawlCashInfo.getStateStr());

                holder.setTextToTextView(R.id.withdraw_cash_money_text,"￥"+withDrawlCashInfo.getPresentMoney());
                Log.d("+++", "state =" + withDrawlCashInfo.getState());

                Log.d("+++", "convert: "+withDrawlCashInfo.getStateStr());

                // States other than 0, 1 and 2 match no case and leave the text colour as it is.
                switch (withDrawlCashInfo.getState()) {
                    case WIHTDRAWCASH_PROCESS:

                        break;

                    case WITHDROWCASH_SUCCESS:
                        holder.setTextColor(R.id.withdraw_cash_state_text,R.color.colorGreen);

                        break;

                    case WITHDRAWCASH_REFUSED:
                        holder.setTextColor(R.id.withdraw_cash_state_text,R.color.colorRed);

                        break;
                }

            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {

            }
        };





        withdraw_cash_recorder_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets to the first page and clears the rows before reloading, so stale records
                // are not shown while the request runs.
                pageIndex = 1;
                mDataList.clear();
                adapter.notifyDataSetChanged();
                loadData(pageIndex);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment asks for the next page; e.g. on page 3 a pull-up requests 4, and
                // an empty or failed reply sets the counter back to 3 so the next pull asks for 4
                // again.
                loadData(++pageIndex);

            }
        });

        withdraw_cash_recorder_list.setAdapter(adapter);

        withdraw_cash_recorder_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Positions from the pull-to-refresh list are offset by one by its header row, so
                // position 1 is the first record.
                WithDrawlCashInfo incomSpending = mDataList.get(position - 1);
                Gson gson = new GsonBuilder().serializeNulls().create();
                // The record is passed as JSON; the detail screen parses it back into
                // WithDrawlCashInfo because the title is "withdraw".
                String dataJson = gson.toJson(incomSpending);
                Intent mIntent = new Intent(WithdrowCashRecordListActivity.this,WithdrowCashDetalActivity.class);
                mIntent.putExtra("withdraw", dataJson);
                mIntent.putExtra("title","withdraw");
                WithdrowCashRecordListActivity.this.startActivity(mIntent);


            }
        });

        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);

        line_backe_image.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.line_backe_image:
                finish();
                break;
        }
    }





    /**
     * 加载网络数据
     * @param startIndex 加载起始条数
     */
    private void loadData(int startIndex) {

        // Expects a logged-in user in the session, since its fields are read directly.
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();

        String url = UrlConstant.URL_LIST_WITHDRAWL;

        HashMap<String, String> map = new HashMap<>();

        map.put("merchantId",String.valueOf(userInfo.getMerchantId()));
        map.put("merchantUserId",String.valueOf(userInfo.getId()));
        map.put("sysToken",userInfo.getSysToken());
        map.put("userType",String.valueOf(userInfo.getIsService()));
        // Carries the page counter from the caller (1 on first load and refresh, the incremented
        // pageIndex on load-more), paired with pageSize 10.
        map.put("startIndex",String.valueOf(startIndex));
        map.put("pageSize",String.valueOf(pageSize));

        Log.d("+++", "loadData: +"+url);

        VolleyRequest.RequestPost(this,url, "withDrawCash", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String data = jsonObject.optString("data");
                    Log.d("+++", "onMySuccess: "+data);

                    boolean state = jsonObject.optBoolean("success");
                    //数据转换
                    if (state) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // "data.list" is read as generic maps and each map is re-serialised into
                        // WithDrawlCashInfo; a missing "data" object or "list" array throws
                        // JSONException, which is handled below.
                        List<Map<String, Object>> list = gson.fromJson(jsonObject.getJSONObject("data")
                                .getJSONArray("list").toString(), List.class);

                        if (!list.isEmpty()) {
                            for (Map<String, Object> map : list) {
                                WithDrawlCashInfo incomSpending = gson.fromJson(gson.toJson(map), WithDrawlCashInfo.class);
                                // Duplicates are skipped as judged by WithDrawlCashInfo's equals,
                                // so reloading a page already shown adds nothing.
                                if (!mDataList.contains(incomSpending)) {
                                    mDataList.add(incomSpending);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(WithdrowCashRecordListActivity.this, "全部加载完毕", Toast.LENGTH_SHORT).show();
                            // An empty page means the end was reached; stepping back keeps the
                            // counter on the last page that had data.
                            pageIndex--;
                        }
                    } else {
                        pageIndex--;
                        String info = jsonObject.optString("info");
                        Toast.makeText(WithdrowCashRecordListActivity.this, info, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    pageIndex--;
                    e.printStackTrace();
                }
                // Called after every outcome of the success callback so the refresh spinner stops.
                withdraw_cash_recorder_list.onRefreshComplete();
            }


            @Override
            public void onMyError(VolleyError error) {
                // Also decrements on the first load, so a failed initial request leaves pageIndex
                // at 0 and the next pull-up asks for page 1.
                pageIndex--;
                Toast.makeText(WithdrowCashRecordListActivity.this, "internetError", Toast.LENGTH_SHORT).show();
                withdraw_cash_recorder_list.onRefreshComplete();
            }
        });
    }
}
