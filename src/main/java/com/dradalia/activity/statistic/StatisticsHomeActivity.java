/*
 * Entry menu for the statistics section, with two tappable rows that open the sales list and the
 * revenue summary. The header's back container finishes this screen. It makes no requests and
 * holds no data, because each target activity loads its own figures when it is created.
 */
package com.dradalia.activity.statistic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradalia.R;
import com.dradalia.activity.BaseActivity;

public class StatisticsHomeActivity extends BaseActivity {
    private RelativeLayout statisticSale;
    private RelativeLayout statisticAnalysis;
    private LinearLayout line_backe_image;
    private TextView headtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_home);
        initView();
        statisticSale = (RelativeLayout) findViewById(R.id.statistic_sale);
        statisticAnalysis = (RelativeLayout) findViewById(R.id.statistic_analysis);
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("统计分析");
        line_backe_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each tap starts a new instance of the target activity while this one stays on the back
        // stack, so pressing back returns here.
        statisticSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StatisticsHomeActivity.this, StatisticsSaleActivity.class);
                StatisticsHomeActivity.this.startActivity(intent);
            }
        });
        statisticAnalysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StatisticsHomeActivity.this, StatisticsAnalysisActivity.class);
                StatisticsHomeActivity.this.startActivity(intent);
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
