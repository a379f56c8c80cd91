package com.evnozo.zhongben.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import butterknife.ButterKnife;

import com.evnozo.commoncore.utils.ToastUtils;
import com.evnozo.zhongben.R;

/**
 * Sets the status bar, the content view from getLayoutId() and the ButterKnife bindings, then
 * calls initData().
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Activity mContext;

    protected abstract int getLayoutId();

    protected abstract void initData();

    /** A colour resource; a fully transparent colour lets the content run under the status bar. */
    protected int getStatusBarColor() {
        return R.color.core_status_bar;
    }

    protected boolean needStatusBarDarkText() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initStatusBar();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initData();
    }

    private void initStatusBar() {
        Window window = getWindow();
        int color = ContextCompat.getColor(this, getStatusBarColor());
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        int flags = View.SYSTEM_UI_FLAG_VISIBLE;
        if (Color.alpha(color) == 0)
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Dark icons when asked for, and always on an opaque light bar, where light icons would vanish.
        if (needStatusBarDarkText() || Color.alpha(color) == 255 && ColorUtils.calculateLuminance(color) > 0.5)
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /** Title bar of the layout: R.id.tv_title shows the title, R.id.iv_back closes the screen. */
    protected void initTitle(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    protected void toast(String msg) {
        ToastUtils.show(this, msg);
    }
}
