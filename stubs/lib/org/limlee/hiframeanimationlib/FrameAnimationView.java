// Stand-in for org.limlee hiframeanimationlib FrameAnimationView (not served): shows the added frames' image files one after another.
package org.limlee.hiframeanimationlib;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class FrameAnimationView extends ImageView {

    public interface OnFrameListener {
        void onFrameStart();

        void onFrameEnd();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<FrameDrawable> mFrames = new ArrayList<>();
    private final Runnable mNext = this::next;
    private OnFrameListener mListener;
    private boolean mOneShot;
    private boolean mRunning;
    private int mIndex;

    public FrameAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOneShot(boolean oneShot) {
        mOneShot = oneShot;
    }

    public void setOnFrameListener(OnFrameListener listener) {
        mListener = listener;
    }

    /** Frames are dropped when playback ends, so each start plays the frames added since. */
    public void addFrameDrawable(List<FrameDrawable> frames) {
        mFrames.addAll(frames);
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void start() {
        if (mRunning || mFrames.isEmpty()) return;
        mRunning = true;
        mIndex = 0;
        if (mListener != null) mListener.onFrameStart();
        show();
    }

    public void stop() {
        mHandler.removeCallbacks(mNext);
        mFrames.clear();
        setImageDrawable(null);
        if (!mRunning) return;
        mRunning = false;
        if (mListener != null) mListener.onFrameEnd();
    }

    private void show() {
        FrameDrawable frame = mFrames.get(mIndex);
        setImageBitmap(BitmapFactory.decodeFile(frame.path));
        mHandler.postDelayed(mNext, frame.duration);
    }

    private void next() {
        if (++mIndex < mFrames.size()) {
            show();
        } else if (mOneShot) {
            stop();
        } else {
            mIndex = 0;
            show();
        }
    }
}
