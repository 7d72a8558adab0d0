/*
 * Subclasses give a layout id and override only the steps they need. Because onCreate calls
 * initViews, then initData, then setupToolbar, data code can use the views, and toolbar code can
 * use what initData loaded.
 */
package com.ralvenor.ieltsfull.listening.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the layout, then runs the screen's steps in order: views, data, toolbar.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public boolean adsEnabled = true;

    public abstract int getLayoutId();

    public void initViews() {
    }

    public void initData() {
    }

    public void setupToolbar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initData();
        setupToolbar();
    }
}
