/*
 * Shows one coupon's issued total and a paged list of its records, and switches between a receive
 * view and a use view. onCreate reads the CouponInfo from the intent, binds the views, requests
 * page 1, builds the adapter and refresh listener, and only then wires clicks, so mAdapter exists
 * before any tab tap reaches onClick. mList, pageNo and state are shared by the tabs, the pull
 * gestures and the network callback. Every reset clears mList, sets pageNo to 1 and reloads, and
 * the callback appends rows to mList and steps pageNo back whenever a page brings nothing.
 */
package com.dradalia.activity.fans.coupons;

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

public class CouponUseDetailActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout line_backe_image;
    private ImageView add_action;
    private TextView headtitle;
    private CouponInfo mCouponInfo;
    private TextView tv_coupon_total;
    private TextView tv_receive_detail;
    private LinearLayout line_receive_detail;
    private TextView tv_use_detail;
    private LinearLayout line_use_detail;
    private TextView tv_out_count;
    private TextView tv_total;
    private TextView tv_receive_devid;
    private TextView tv_use_devid;
    private PullToRefreshListView list_coupon;
    private PowerfulAdapter<CouponRecordInfo> mAdapter;
    private final int ALL_COUPON = 0;
    private final int USE_COUPON = 1;
    private final int PAST_COUPON = 2;
    /**
     * Sent as the request's state parameter: the receive tab sets ALL_COUPON and the use tab sets
     * USE_COUPON. A change takes effect only with the next loadData call.
     */
    private int state = ALL_COUPON;
    /**
     * The adapter holds this same instance, so it is always cleared in place and never replaced.
     */
    private List<CouponRecordInfo> mList;
    /**
     * This 1-based page number goes out as startIndex. Pull-up raises it before the request, and
     * the callback lowers it when the page is empty or fails. For example, on page 2 a pull-up
     * makes it 3; if that list is empty it drops back to 2, so the next pull asks for 3 again.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    private TextView tv_time;
    private TextView tv_uses;
    private TextView tv_members;
    private TextView tv_total_uses;
    private TextView tv_total_members;


    public CouponUseDetailActivity() {
        mList = new ArrayList<CouponRecordInfo>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_use_detail);

        // initData must run before loadData, because loadData sends nothing while mCouponInfo is
        // null.
        initData();
        initView();
        loadData(pageNo);
        setData();
        setListener();

    }

    private void initData() {
        // Expects the launching intent to carry a Serializable CouponInfo under "coupon". If that
        // value is null, the total label is left unset and no request is sent.
        mCouponInfo = (CouponInfo) getIntent().getExtras().getSerializable("coupon");
    }


    private void initView() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);

        add_action = (ImageView) findViewById(R.id.add_action);
        // The header's add button is hidden here, though setListener still registers it for
        // onClick.
        add_action.setVisibility(View.INVISIBLE);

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

        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("优惠券--使用详情");

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_uses = (TextView) findViewById(R.id.tv_uses);
        tv_members = (TextView) findViewById(R.id.tv_members);

        tv_total_uses = (TextView) findViewById(R.id.tv_total_uses);
        tv_total_members = (TextView) findViewById(R.id.tv_total_members);
    }

    private void setData() {
        if (mCouponInfo != null) {
            // Appending "" turns the numeric total into text. This label shows the issued total,
            // while tv_total and tv_out_count are filled from each response.
            tv_coupon_total.setText(mCouponInfo.getTotalCirculation() + "");
        }


        // Each row shows a record's count, date and user name; the per-row setListener hook adds
        // nothing.
        mAdapter = new PowerfulAdapter<CouponRecordInfo>(this, mList, R.layout.coupon_use_list_item) {
            @Override
            public void convert(ViewHolder holder, CouponRecordInfo couponRecordInfo) {
                holder.setTextToTextView(R.id.tv_count, couponRecordInfo.getCount() + "");
                holder.setTextToTextView(R.id.tv_date, couponRecordInfo.getDate());
                holder.setTextToTextView(R.id.tv_user_name, couponRecordInfo.getUserName());
            }

            @Override
            public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {

            }
        };
        list_coupon.setAdapter(mAdapter);
        list_coupon.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 and clears the rows first, so the reloaded page is
                // not appended after the old rows.
                pageNo = 1;
                mList.clear();
                mAdapter.notifyDataSetChanged();
                loadData(pageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increments so the request asks for the next page; the callback undoes this
                // if that page is empty or fails.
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
            case R.id.add_action:       //添加优惠券
                Intent intent = new Intent();
                intent.setClass(this, CouponDetailAndAddActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("title", "add");
                intent.putExtras(bundle);

                startActivity(intent);
                break;
            case R.id.line_receive_detail:  //领取详情

                // Receive tab: highlights its label, relabels the column headers and totals, then
                // restarts the list at page 1 with ALL_COUPON. The use tab below mirrors this with
                // USE_COUPON.
                tv_receive_detail.setTextColor(getResources().getColor(R.color.colorRed));
                tv_receive_devid.setVisibility(View.VISIBLE);

                tv_use_detail.setTextColor(getResources().getColor(R.color.text_color_666666));
                tv_use_devid.setVisibility(View.GONE);

                tv_total_uses.setText("总领取张数");
                tv_total_members.setText("总领取人数");

                tv_time.setText("领取时间");
                tv_uses.setText("领取张数");
                tv_members.setText("领取会员");

                // state must be set before loadData, because the request reads the field when it
                // builds its parameters.
                state = ALL_COUPON;
                mList.clear();
                pageNo = 1;
                mAdapter.notifyDataSetChanged();
                loadData(pageNo);
                break;
            case R.id.line_use_detail:  //使用详情

                tv_receive_detail.setTextColor(getResources().getColor(R.color.text_color_666666));
                tv_receive_devid.setVisibility(View.GONE);

                tv_use_detail.setTextColor(getResources().getColor(R.color.colorRed));
                tv_use_devid.setVisibility(View.VISIBLE);

                tv_total_uses.setText("总使用张数");
                tv_total_members.setText("总使用人数");

                tv_time.setText("使用时间");
                tv_uses.setText("使用张数");
                tv_members.setText("使用会员");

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

    private void loadData(int startIndex) {
        String url = UrlConstant.URL_LIST_COUPON_RECORD;
        // The logged-in session user supplies the identity and token parameters of every request.
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        if (mCouponInfo != null) {
            final HashMap<String, String> map = new HashMap<String, String>();
            map.put("merchantUserId", String.valueOf(userInfo.getId()));
            map.put("sysToken", userInfo.getSysToken());
            map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
            map.put("userType", String.valueOf(userInfo.getIsService()));
            map.put("couponId", String.valueOf(mCouponInfo.getId()));
            // The page number, not a row offset, is sent as startIndex, together with the fixed
            // pageSize of 10.
            map.put("startIndex", String.valueOf(startIndex));
            map.put("pageSize", String.valueOf(pageSize));
            map.put("state", String.valueOf(state));
            VolleyRequest.RequestPost(this, url, "couponRecord", map, new VolleyInterface() {
                @Override
                public void onMySuccess(String result) {

                    try {
                        final JSONObject jsonObject = new JSONObject(result);
                        // This local success flag hides the state field inside the callback, so
                        // the tab code is not read here.
                        boolean state = jsonObject.optBoolean("success");
                        if (state) {
                            String data = jsonObject.optString("data");
                            JSONObject jsonObject1 = new JSONObject(data);
                            int total = jsonObject1.optInt("total");
                            // getInt throws JSONException when outCount is missing; the catch
                            // below handles it and rolls pageNo back. total uses optInt and
                            // defaults to 0.
                            int outCount = jsonObject1.getInt("outCount");
                            if (tv_out_count != null && tv_total != null) {
                                tv_out_count.setText(String.valueOf(outCount));
                                tv_total.setText(String.valueOf(total));
                            }
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            // Gson first parses the raw array into untyped maps, with numbers as
                            // Double. Each map is then serialized again and parsed into
                            // CouponRecordInfo, so Gson can fill its typed fields.
                            final List<Map<String, Object>> list = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List.class);
                            if (!list.isEmpty() && list != null) {
                                for (Map<String, Object> map : list) {
                                    CouponRecordInfo ci = gson.fromJson(gson.toJson(map), CouponRecordInfo.class);
                                    // Duplicates are judged by CouponRecordInfo.equals, so a
                                    // record repeated on a later page is skipped only when equals
                                    // compares content.
                                    if (!mList.contains(ci)) {
                                        mList.add(ci);
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page leaves mList unchanged and steps pageNo back.
                                pageNo--;
                            }
                        } else {
                            // When success is false, the server's info text is shown. getString
                            // throws if info is absent, which falls to the catch and its generic
                            // toast, so pageNo is still rolled back once.
                            Toast.makeText(CouponUseDetailActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                            pageNo--;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pageNo--;
                        Toast.makeText(CouponUseDetailActivity.this, "网络问题", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after every outcome of the success callback, including caught parse
                    // errors, so the pull-to-refresh indicator is released.
                    list_coupon.onRefreshComplete();
                }

                @Override
                public void onMyError(VolleyError error) {
                    // A network failure rolls the page number back the same way as an empty page.
                    pageNo--;
                    list_coupon.onRefreshComplete();
                }
            });
        }

    }
}
