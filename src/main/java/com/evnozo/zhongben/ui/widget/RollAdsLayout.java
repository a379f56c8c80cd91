package com.evnozo.zhongben.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The room's rolling notice strip; the screen only places it.
 */
public class RollAdsLayout extends LinearLayout {

    public RollAdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
