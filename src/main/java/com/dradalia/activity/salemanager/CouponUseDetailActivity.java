/*
 * Shows who received or used one coupon as a paged list filled by server requests. The coupon
 * comes in through the launching intent, and onCreate reads it, binds the views, asks for the
 * first page, then builds the adapter and listeners. loadData posts the coupon id, the page
 * counter and the current tab value, and appends the returned records to mList, which the adapter
 * draws from. pageNo, state and mList are shared by the tab clicks, the pull-up handler and the
 * response callback. Pulling up advances pageNo, a failed or empty reply steps it back, and
 * switching tabs clears the list and restarts at page 1.
 */
package com.dradalia.activity.salemanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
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
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.CouponInfo;
import com.dradalia.entity.CouponRecordInfo;
import com.dradalia.entity.UserInfo;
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

public class CouponUseDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout line_backe_image, line_receive_detail, line_use_detail;
    private PullToRefreshListView list_coupon;
    private TextView headtitle, tv_coupon_total, tv_receive_detail,
            tv_use_detail, tv_out_count, tv_total, tv_receive_devid, tv_use_devid;
    private ImageView add_action;
    private CouponInfo mCouponInfo;
    private PowerfulAdapter<CouponRecordInfo> mAdapter;
    /**
     * Backing list for mAdapter. Rows are appended only in loadData's reply and cleared on a tab
     * switch, and the adapter is notified after each change so the ListView stays in step.
     */
    private List<CouponRecordInfo> mList = new ArrayList<>();

    /**
     * Values sent as the "state" parameter to pick which records the server returns. The receive
     * tab sends ALL_COUPON (0) and the use tab sends USE_COUPON (1).
     */
    private final int ALL_COUPON = 0;
    private final int USE_COUPON = 1;
    private final int PAST_COUPON = 2;
    private int state = ALL_COUPON;
    /**
     * Page to request, sent as startIndex. It starts at 1 and moves by one per pull-up, so it
     * counts pages, with pageSize (10) sent alongside.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_use_detail);
        initData();
        initView();
        // The reply callback writes to mAdapter, which setData creates, so the adapter must exist
        // by the time a reply is delivered.
        loadData(pageNo);
        setData();
        setListener();
    }

    /**
     * The launching intent must carry extras holding a serializable CouponInfo under "coupon".
     * getExtras() is dereferenced directly.
     */
    private void initData() {
        //接受传入的优惠劵信息
        mCouponInfo = (CouponInfo) getIntent().getExtras().getSerializable("coupon");
    }

    private void initView() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        add_action = (ImageView) findViewById(R.id.add_action);
        // Shows the header's add icon, which onClick uses to open the coupon editor.
        add_action.setVisibility(View.VISIBLE);

        //发行总量
        tv_coupon_total = (TextView) findViewById(R.id.tv_coupon_total);

        tv_receive_detail = (TextView) findViewById(R.id.tv_receive_detail);
        tv_receive_devid = (TextView) findViewById(R.id.tv_receive_devid);
        line_receive_detail = (LinearLayout) findViewById(R.id.line_receive_detail);

        tv_use_detail = (TextView) findViewById(R.id.tv_use_detail);
        tv_use_devid = (TextView) findViewById(R.id.tv_use_devid);
        line_use_detail = (LinearLayout) findViewById(R.id.line_use_detail);

        tv_out_count = (TextView) findViewById(R.id.tv_out_count);
        tv_total = (TextView) findViewById(R.id.tv_total);
        list_coupon = (PullToRefreshListView) findViewById(R.id.list_coupon);
        headtitle = (TextView)findViewById(R.id.headtitle);
        headtitle.setText("优惠券--使用详情");
    }

    private void setData() {
        //设置总量
        if (mCouponInfo != null) {
            // The issued total comes from the coupon that was passed in, not from the server
            // reply.
            tv_coupon_total.setText("" + mCouponInfo.getTotalCirculation());
        }

        // Each row shows the record's count, date and user name. Rows take no clicks, so
        // setListener is left empty.
        mAdapter = new PowerfulAdapter<CouponRecordInfo>(this, mList, R.layout.coupon_use_list_item) {
            @Override
            public void convert(ViewHolder holder, CouponRecordInfo couponRecordInfo) {
                holder.setTextToTextView(R.id.tv_count, "" + couponRecordInfo.getCount());
                holder.setTextToTextView(R.id.tv_date, couponRecordInfo.getDate());
                holder.setTextToTextView(R.id.tv_user_name, couponRecordInfo.getUserName());
            }

            @Override
            public void setListener(ViewHolder poj, int position, View.OnClickListener listener) {

            }
        };
        list_coupon.setAdapter(mAdapter);
        // Pull-down does nothing and pull-up asks for the next page. Example: with pageNo at 1,
        // pulling up sends startIndex 2. If that reply is empty, pageNo drops back to 1, so the
        // next pull asks for 2 again.
        list_coupon.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(++pageNo);
            }
        });
    }

    private void setListener() {
        line_backe_image.setOnClickListener(this);
        add_action.setOnClickListener(this);
        line_receive_detail.setOnClickListener(this);
        line_use_detail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_backe_image:
                finish();
                break;
            // Opens the coupon editor with only the title "add" in its extras. The current coupon
            // is not passed.
            case R.id.add_action://新增
                Intent intent = new Intent();
                intent.setClass(CouponUseDetailActivity.this, CouponDetailAndAddActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "add");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Receive tab: highlight it, then reset the shared paging state before reloading.
            // Clearing mList and notifying first empties the list at once. pageNo must return to 1
            // or the new tab would begin at the old tab's page.
            case R.id.line_receive_detail:
                tv_receive_detail.setTextColor(getResources().getColor(R.color.colorRed));
                tv_receive_devid.setVisibility(View.VISIBLE);

                tv_use_detail.setTextColor(getResources().getColor(R.color.text_color_666666));
                tv_use_devid.setVisibility(View.GONE);
                state = ALL_COUPON;
                mList.clear();
                pageNo = 1;
                mAdapter.notifyDataSetChanged();
                loadData(pageNo);
                break;
            // Use tab: the same reset as the receive tab, but with state set to USE_COUPON, so the
            // request asks for use records.
            case R.id.line_use_detail:
                tv_receive_detail.setTextColor(getResources().getColor(R.color.text_color_666666));
                tv_receive_devid.setVisibility(View.GONE);

                tv_use_detail.setTextColor(getResources().getColor(R.color.colorRed));
                tv_use_devid.setVisibility(View.VISIBLE);
                state = USE_COUPON;
                mList.clear();
                pageNo = 1;
                mAdapter.notifyDataSetChanged();
                loadData(pageNo);
                break;
            default:
                break;
        }
    }
    /**
     * 使用、领取详情
     */
    private void loadData(int startIndex) {
        String url = UrlConstant.URL_LIST_COUPON_RECORD;
        UserInfo userInfo = SessionUtils.getInstance(this).getLoginUserInfo();
        // A request is sent only when a coupon was passed in. The logged-in session user supplies
        // the identity, token and merchant parameters.
        if (mCouponInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("couponId", String.valueOf(mCouponInfo.getId()));
            map.put("startIndex", String.valueOf(startIndex));
            map.put("pageSize", String.valueOf(pageSize));
            // state is read when the request is built, so each reply belongs to the tab that was
            // active when it was sent.
            map.put("state", String.valueOf(state));

            VolleyRequest.RequestPost(this, url, "couponRecord", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Inside this callback the local state is the reply's success flag, and it
                        // shadows the tab field of the same name.
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            String data = jsonObject.optString("data");
                            JSONObject jsonObject1 = new JSONObject(data);
                            int total = jsonObject1.optInt("total");
                            // getInt throws when outCount is missing, which reaches the catch
                            // below and rolls back pageNo. total uses optInt and falls back to 0.
                            int outCount = jsonObject1.getInt("outCount");
                            if (tv_out_count != null && tv_total != null) {
                                tv_out_count.setText(String.valueOf(outCount));
                                tv_total.setText(String.valueOf(total));
                            }

                            // The list is first read as untyped maps. Each map is then written
                            // back to JSON and parsed as a CouponRecordInfo.
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            List<Map<String, Object>> list2 = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                            if (!list2.isEmpty() && list2 != null) {
                                for (Map<String, Object> map : list2) {
                                    CouponRecordInfo ci = gson.fromJson(gson.toJson(map), CouponRecordInfo.class);
                                    // Skips records that CouponRecordInfo's equals finds already
                                    // listed, so a page loaded twice adds no copies.
                                    if (!mList.contains(ci))
                                        mList.add(ci);
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page means there is no more data. Undo the pull-up's
                                // increment so the same page is asked for next time.
                                pageNo--;
                                Toast.makeText(CouponUseDetailActivity.this, "已经没有数据了", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The server reported failure, so roll back the page and show its
                            // "info" message.
                            pageNo--;
                            Toast.makeText(CouponUseDetailActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparsable reply counts as a network problem, and the page increment
                        // is undone.
                        pageNo--;
                        Toast.makeText(CouponUseDetailActivity.this, "网络问题", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after every reply, successful or not, to end the pull-to-refresh
                    // indicator.
                    list_coupon.onRefreshComplete();
                }

                @Override
                public void onMyError(VolleyError error) {
                    // A transport failure undoes the page increment and also ends the refresh
                    // indicator.
                    pageNo--;
                    Toast.makeText(CouponUseDetailActivity.this, "网络问题", Toast.LENGTH_SHORT).show();
                    list_coupon.onRefreshComplete();
                }
            });
        }
    }


}
