/*
 * Sets up app-wide state when the process starts: the PreferenceProvider in a static field and the
 * gift folder path. Other classes read both statically, so they are valid only after onCreate. The
 * class also creates the WeChat API lazily and opens activities from any kind of context.
 */
package com.evnozo.zhongben;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evnozo.zhongben.config.SystemDir;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyApplication extends Application {
    /** WeChat open platform app id of this app. */
    public static final String WX_APP_ID = "wx5d3b8e2f1a4c6e90";
    public static PreferenceProvider mPreferenceProvider;
    private IWXAPI mWeiChartApi;

    @Override
    public void onCreate() {
        super.onCreate();
        mPreferenceProvider = new PreferenceProvider(this);
        SystemDir.init(this);
    }

    public IWXAPI getWeiChartApi() {
        // Created and registered on first use only; later calls return the same instance.
        if (mWeiChartApi == null) {
            mWeiChartApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
            mWeiChartApi.registerApp(WX_APP_ID);
        }
        return mWeiChartApi;
    }

    public static void openActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) intent.putExtras(bundle);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
