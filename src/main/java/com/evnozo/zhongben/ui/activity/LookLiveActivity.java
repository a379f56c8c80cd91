/*
 * initData adds a single LookLiveFragment to the container, passing the USER_ID extra through as
 * the fragment's arguments.
 */
package com.evnozo.zhongben.ui.activity;

import android.os.Bundle;

import com.evnozo.zhongben.R;
import com.evnozo.zhongben.base.BaseActivity;
import com.evnozo.zhongben.ui.fragment.LookLiveFragment;

/**
 * 观看直播: holds LookLiveFragment for the lives id given in the USER_ID extra.
 */
public class LookLiveActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_look_live;
    }

    @Override
    protected int getStatusBarColor() {
        // A transparent status bar lets the live view show beneath it.
        return android.R.color.transparent;
    }

    @Override
    protected void initData() {
        // After recreation the fragment manager restores the existing fragment, and returning here
        // avoids stacking a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.flyt_look_live) != null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(LookLiveFragment.USER_ID, getIntent().getStringExtra(LookLiveFragment.USER_ID));
        LookLiveFragment fragment = new LookLiveFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.flyt_look_live, fragment).commit();
    }
}
