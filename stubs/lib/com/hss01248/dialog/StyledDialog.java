// Stand-in for com.hss01248 StyledDialog (not served): the iOS-style alert and the loading dialog over the platform's dialogs.
package com.hss01248.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ProgressBar;

import com.hss01248.dialog.interfaces.MyDialogListener;

public class StyledDialog {
    private static Context sContext;

    public static class ConfigBean {
        private final Dialog dialog;

        ConfigBean(Dialog dialog) {
            this.dialog = dialog;
        }

        public Dialog show() {
            dialog.show();
            return dialog;
        }
    }

    /** The context (an activity) the next dialogs are built on. */
    public static void init(Context context) {
        sContext = context;
    }

    public static ConfigBean buildIosAlert(CharSequence title, CharSequence msg, MyDialogListener listener) {
        return new ConfigBean(new AlertDialog.Builder(sContext)
                .setTitle(TextUtils.isEmpty(title) ? null : title)
                .setMessage(msg)
                .setPositiveButton("确定", (d, w) -> listener.onFirst())
                .setNegativeButton("取消", (d, w) -> listener.onSecond())
                .create());
    }

    public static ConfigBean buildLoading(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        return new ConfigBean(dialog);
    }

    public static void dismiss(DialogInterface... dialogs) {
        for (DialogInterface d : dialogs) {
            if (d != null) d.dismiss();
        }
    }
}
