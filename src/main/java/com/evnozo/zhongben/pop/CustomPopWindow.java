/*
 * Wraps a PopupWindow that is configured from a PopupWindowBuilder. The builder collects the
 * context, content view, focus, outside-touch and animation settings, and create hands them to the
 * private constructor. The constructor measures the content and sets up the window. Callers can
 * read getHeight to position the window before calling showAsDropDown.
 */
package com.evnozo.zhongben.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A PopupWindow around a content view, sized to the content. */
public class CustomPopWindow {
    private final PopupWindow mPopupWindow;
    private final View mContentView;

    private CustomPopWindow(PopupWindowBuilder b) {
        mContentView = b.view;
        // Measures with no size limit so that getHeight has a value before the window is ever
        // shown. A null view from the builder fails here with a NullPointerException.
        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mPopupWindow = new PopupWindow(b.context);
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent drawable means only the content view's own drawing is visible.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setFocusable(b.focusable);
        mPopupWindow.setOutsideTouchable(b.outsideTouchable);
        // 0 is the builder's default and means no style was chosen, so the window keeps its
        // platform animation.
        if (b.animationStyle != 0) mPopupWindow.setAnimationStyle(b.animationStyle);
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        // Returns this so the show call can be chained after create().
        return this;
    }

    /** The content's measured height, known before the window is shown. */
    public int getHeight() {
        return mContentView.getMeasuredHeight();
    }

    public void dissmiss() {
        mPopupWindow.dismiss();
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View view;
        /**
         * Focus and outside touch both default to on unless the builder turns them off.
         */
        private boolean focusable = true;
        private boolean outsideTouchable = true;
        private int animationStyle;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        /**
         * Must be called before create, because the constructor measures this view straight away.
         */
        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
