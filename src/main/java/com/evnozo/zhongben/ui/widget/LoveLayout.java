/*
 * On each click, adds a new heart TextView pinned near the bottom-right corner. The heart rises by
 * half the layout's height, drifts a random amount sideways and fades out over two seconds, and it
 * is removed when the animation ends so finished hearts do not stay as children. Each heart's
 * colour is a random pick from a five-entry table.
 */
package com.evnozo.zhongben.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * Tap area of the room: every click floats a heart up from the bottom right, then the click goes
 * on to the listener set on it.
 */
public class LoveLayout extends RelativeLayout {
    private static final int[] COLORS = {0xFFE5484D, 0xFFFF9800, 0xFFE91E63, 0xFF9C27B0, 0xFF03A9F4};
    private final Random mRandom = new Random();

    public LoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // The heart is added before super.performClick runs, so it shows even when no listener is
        // set; the return value still comes from super.
        addHeart();
        return super.performClick();
    }

    private void addHeart() {
        float density = getResources().getDisplayMetrics().density;
        final TextView heart = new TextView(getContext());
        heart.setText("\u2665");
        heart.setTextSize(28);
        heart.setTextColor(COLORS[mRandom.nextInt(COLORS.length)]);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, (int) (60 * density), (int) (60 * density));
        addView(heart, params);
        heart.animate()
                .translationY(-getHeight() / 2f)
                .translationX((mRandom.nextFloat() - 0.5f) * 80 * density)
                .alpha(0f)
                .setDuration(2000)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeView(heart);
                    }
                })
                .start();
    }
}
