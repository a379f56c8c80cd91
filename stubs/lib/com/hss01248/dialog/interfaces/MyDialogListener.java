// Stand-in for com.hss01248 dialog MyDialogListener (not served): the two buttons of StyledDialog's alert.
package com.hss01248.dialog.interfaces;

public abstract class MyDialogListener {
    public abstract void onFirst();

    public abstract void onSecond();
}
