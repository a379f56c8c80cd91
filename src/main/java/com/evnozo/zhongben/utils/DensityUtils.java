/*
 * Screen-size helpers: conversion from dp to pixels with the context's density, and the status bar
 * height read from system resources.
 */
package com.evnozo.zhongben.utils;

import android.content.Context;
import android.content.res.Resources;

import com.evnozo.commoncore.utils.StatusBarUtils;

public class DensityUtils {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 1.5 gives
        // 15.5, which truncates to 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight() {
        return StatusBarUtils.getStatusBarHeight(Resources.getSystem());
    }
}
