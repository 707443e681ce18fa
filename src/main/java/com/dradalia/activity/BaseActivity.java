package com.dradalia.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dradalia.util.AtyContainer;

/**
 * Base of the app's screens: keeps each open screen in AtyContainer, so a logout can close them all.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AtyContainer.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AtyContainer.getInstance().removeActivity(this);
    }
}
