/*
 * Shows four revenue figures (today, yesterday, this week, this month) fetched by one POST to the
 * statistics-analysis URL. onCreate inflates the layout, wires the header title and back button,
 * binds the four TextViews and then calls loadData. loadData builds the request parameters from
 * the logged-in user's session, and its callback writes the figures into those views.
 */
package com.dradalia.activity.statistic;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsAnalysisActivity extends BaseActivity {
    private LinearLayout line_backe_image;
    private TextView headtitle;
    private TextView todayMoney;
    private TextView yesterdayMoney;
    private TextView thisWeekMoney;
    private TextView thisMonthMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_analysis);
        initView();
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("统计分析");
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        todayMoney = (TextView) findViewById(R.id.todayMoney);
        yesterdayMoney = (TextView) findViewById(R.id.yesterdayMoney);
        thisWeekMoney = (TextView) findViewById(R.id.thisWeekMoney);
        thisMonthMoney = (TextView) findViewById(R.id.thisMonthMoney);
        // This runs only after the four TextViews are bound, because the success callback writes
        // to them.
        loadData();

    }

    public void loadData() {
        String url = UrlConstant.URL_STATISTIC_ANALYSIS;
        Map<String, String> map = new HashMap<String, String>();
        // Every parameter is sent as a string, and the user's getIsService value is sent under the
        // key "userType".
        UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
        map.put("merchantUserId", String.valueOf(userInfo.getId()));
        map.put("sysToken", userInfo.getSysToken());
        map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
        map.put("userType", String.valueOf(userInfo.getIsService()));
        VolleyRequest.RequestPost(this, url, "statistic_analysis", map, new VolleyInterface() {
            @Override
            public void onMySuccess(String result) {
                Log.d("tag", "onResponse: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optBoolean gives false when "success" is missing, so a response that parses
                    // but lacks the flag takes the failure branch.
                    boolean state = jsonObject.optBoolean("success");
                    if (state) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // optDouble gives NaN for a missing key, so an absent "today" shows as
                        // "NaN", while 12.5 shows as "12.5".
                        todayMoney.setText(String.valueOf(data.optDouble("today")));
                        yesterdayMoney.setText(String.valueOf(data.optDouble("yesterday")));
                        thisWeekMoney.setText(String.valueOf(data.optDouble("week")));
                        thisMonthMoney.setText(String.valueOf(data.optDouble("month")));
                    } else {
                        // On a server-reported failure all four figures reset to "0.0" and the
                        // server's "info" text is shown as a toast.
                        todayMoney.setText("0.0");
                        yesterdayMoney.setText("0.0");
                        thisWeekMoney.setText("0.0");
                        thisMonthMoney.setText("0.0");
                        Toast.makeText(StatisticsAnalysisActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse error is only logged, so the views keep whatever text they already
                    // had.
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A network error shows a toast and leaves the displayed figures unchanged.
                Toast.makeText(StatisticsAnalysisActivity.this, "NetWorkError", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Binds only the header's back-button container.
     */
    private void initView() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
    }
}
