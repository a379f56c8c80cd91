/*
 * Hides the soft keyboard through InputMethodManager, naming the window by a view's window token.
 * hideSoftInput picks an activity's focused view and hands it to hideKeyboard.
 */
package com.evnozo.commoncore.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtils {
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the keyboard of whatever view of the activity has the focus. */
    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies the activity's window token.
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }
}
