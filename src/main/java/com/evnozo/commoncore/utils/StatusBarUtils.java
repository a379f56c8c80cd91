/*
 * Reads the status bar height in pixels from the platform dimension "status_bar_height".
 * getIdentifier returns 0 when no such resource exists, and the height is then 0.
 */
package com.evnozo.commoncore.utils;

import android.content.Context;
import android.content.res.Resources;

public class StatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        return getStatusBarHeight(context.getResources());
    }

    public static int getStatusBarHeight(Resources res) {
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
