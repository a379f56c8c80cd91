package com.evnozo.commoncore.utils;

import android.content.Context;
import android.widget.EditText;

public class ScreenUtils {
    /** Closes the soft keyboard shown for the given input. */
    public static void closeKeybord(EditText editText, Context context) {
        SoftInputUtils.hideKeyboard(editText);
    }
}
