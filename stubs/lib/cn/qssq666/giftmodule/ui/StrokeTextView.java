// Stand-in for cn.qssq666 giftmodule StrokeTextView (not served): a TextView with a dark outline shadow for the gift count.
package cn.qssq666.giftmodule.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class StrokeTextView extends TextView {

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShadowLayer(3, 0, 0, Color.BLACK);
    }
}
