package com.evnozo.commoncore.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.hss01248.dialog.StyledDialog;

/** One loading dialog at a time: a new one replaces the one still showing. */
public class StyledDialogUtils {
    private static final StyledDialogUtils INSTANCE = new StyledDialogUtils();
    private Dialog mLoading;

    public static StyledDialogUtils getInstance() {
        return INSTANCE;
    }

    /** Shows a loading dialog over the activity; null when the context can't show one. */
    public Dialog loading(Context context) {
        dismiss(mLoading);
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return null;
        mLoading = StyledDialog.buildLoading(context).show();
        return mLoading;
    }

    public void dismiss(Dialog dialog) {
        if (dialog == null) return;
        StyledDialog.dismiss(dialog);
        if (dialog == mLoading) mLoading = null;
    }
}
