// Stand-in for SmartRefreshLayout v1 (not served): wraps one scrolling child; pull down refreshes, reaching the end loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int mSlop;
    private final float mThreshold;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;
    private float mDownY;
    private int mDrag;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = 64 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /** Starts a refresh at once: the content moves down to show it, and the refresh listener is called. */
    @Override
    public boolean autoRefresh() {
        if (mRefreshing || mLoading) return false;
        mRefreshing = true;
        mNoMoreData = false;
        View child = getChildAt(0);
        // Only the content slides down by 64 dp and the gap stays empty, whereas the library draws
        // its refresh header there.
        if (child != null) child.animate().translationY(mThreshold).setDuration(150);
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
        return true;
    }

    @Override
    public void finishRefresh() {
        mRefreshing = false;
        View child = getChildAt(0);
        if (child != null) child.animate().translationY(0).setDuration(150);
    }

    @Override
    public void finishLoadMore() {
        mLoading = false;
    }

    /** Ends loading and stops load-more until the next refresh. */
    @Override
    public void finishLoadMoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
    }

    private void loadMore() {
        if (mRefreshing || mLoading || mNoMoreData || mLoadMoreListener == null) return;
        mLoading = true;
        mLoadMoreListener.onLoadMore(this);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (dy > 0 && !view.canScrollVertically(1)) loadMore();
                }
            });
        }
    }

    /** 1: pulling down at the top, -1: pulling up at the end, 0: no drag of ours. */
    private int dragOf(float dy) {
        View child = getChildAt(0);
        if (child == null || mRefreshing || mLoading) return 0;
        if (dy > mSlop && !child.canScrollVertically(-1)) return 1;
        if (dy < -mSlop && !child.canScrollVertically(1)) return -1;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
            mDrag = 0;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mDrag = dragOf(e.getY() - mDownY);
        }
        return mDrag != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        View child = getChildAt(0);
        float offset = (e.getY() - mDownY) / 2;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getY();
                mDrag = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDrag == 0) mDrag = dragOf(offset * 2);
                if (mDrag != 0 && child != null) child.setTranslationY(mDrag > 0 ? Math.max(offset, 0) : Math.max(Math.min(offset, 0), -mThreshold));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int drag = mDrag;
                mDrag = 0;
                if (child != null) child.animate().translationY(0).setDuration(150);
                if (e.getActionMasked() == MotionEvent.ACTION_UP && drag > 0 && offset >= mThreshold) autoRefresh();
                // A release after pulling up at the end loads more, but no footer is shown,
                // whereas the library draws its load-more footer.
                if (e.getActionMasked() == MotionEvent.ACTION_UP && drag < 0 && -offset >= mThreshold / 2) loadMore();
                return true;
        }
        return false;
    }
}
