/*
 * A confirm dialog whose caller sets the message, single mode and listener through chained
 * setters, then shows it. onCreate builds the layout and wires both buttons to the listener.
 * onStart applies the message and button visibility each time the dialog is shown, so setters
 * called before a later show take effect then.
 */
package com.evnozo.zhongben.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evnozo.zhongben.R;

/** A message with 确定 and 取消 (only 确定 when single). */
public class CommonDialog extends Dialog {
    private String mMessage;
    private boolean mSingle;
    private OnClickBottomListener mListener;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; a window feature can't be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither button closes the dialog here; any dismissing is up to the listener.
        findViewById(R.id.tv_dialog_positive).setOnClickListener(v -> {
            if (mListener != null) mListener.onPositiveClick();
        });
        findViewById(R.id.tv_dialog_negative).setOnClickListener(v -> {
            if (mListener != null) mListener.onNegtiveClick();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(mMessage);
        // Single mode hides the negative button and the v_dialog_line view together.
        int negative = mSingle ? View.GONE : View.VISIBLE;
        findViewById(R.id.tv_dialog_negative).setVisibility(negative);
        findViewById(R.id.v_dialog_line).setVisibility(negative);
    }

    public CommonDialog setMessage(String message) {
        mMessage = message;
        return this;
    }

    public CommonDialog setSingle(boolean single) {
        mSingle = single;
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener listener) {
        mListener = listener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
