/*
 * Shows a screen with a fixed title and a label built from the app name resource and the version
 * string from Myapplication; tapping the back area closes it.
 */
package com.dradalia.activity.personal.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalia.Myapplication;
import com.dradalia.R;

public class AboultActivity extends AppCompatActivity implements View.OnClickListener{
    private LinearLayout line_backe_image ;
    private TextView headtitle ;
    private TextView versionStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboult);
        initUI();
    }

    private void initUI() {
        line_backe_image = (LinearLayout) findViewById(R.id.line_backe_image);
        line_backe_image.setOnClickListener(this);
        versionStr = (TextView) findViewById(R.id.textView15);
        headtitle = (TextView) findViewById(R.id.headtitle);
        headtitle.setText("关于我们");
        String appName = this.getResources().getString(R.string.app_name);
        String versionStr2 = Myapplication.getApp().getAppVersionStr();
        // For example, an app name of "Shop" and a version of "1.2" give "Shop v1.2".
        versionStr.setText(appName + " v" + versionStr2);
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener, so any other id falls through and
        // does nothing.
        switch (v.getId()){
            case R.id.line_backe_image:
                finish();
                break;
        }

    }
}
