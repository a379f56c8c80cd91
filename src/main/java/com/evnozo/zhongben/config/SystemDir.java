package com.evnozo.zhongben.config;

import android.content.Context;

import java.io.File;

public class SystemDir {
    /** Gift frame folders: DIR_GIFT_FILE/&lt;zip_name&gt;/icon/*.png; set when the application starts. */
    public static String DIR_GIFT_FILE;

    public static void init(Context context) {
        File base = context.getExternalFilesDir(null);
        DIR_GIFT_FILE = new File(base != null ? base : context.getFilesDir(), "gift").getAbsolutePath();
    }
}
