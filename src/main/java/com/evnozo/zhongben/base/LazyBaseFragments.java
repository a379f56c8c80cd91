/*
 * Defers loading data until the fragment is actually shown. onResume, setUserVisibleHint and
 * onHiddenChanged all lead to loadDataIfShown, which calls initData at most once while the same
 * view exists.
 */
package com.evnozo.zhongben.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.evnozo.commoncore.utils.ToastUtils;

/**
 * bindLayout() gives the view, which ButterKnife binds before initView(); initData() runs once per
 * view, when the fragment is first resumed while visible to the user (a ViewPager page when it
 * becomes current).
 */
public abstract class LazyBaseFragments extends Fragment {
    protected Activity mContext;
    /**
     * Set once initData has run for the current view. onDestroyView clears it so a recreated view
     * loads again.
     */
    private boolean mDataLoaded;

    public abstract View bindLayout(LayoutInflater inflater);

    public abstract void initView();

    public abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host activity for toasts; requireActivity throws if the fragment has no
        // activity.
        mContext = requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = bindLayout(inflater);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDataIfShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the fragment is resumed. Such early calls are left to
        // onResume, which checks again.
        if (isResumed()) loadDataIfShown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) loadDataIfShown();
    }

    private void loadDataIfShown() {
        // All four must hold: not yet loaded, a view to fill, visible to the user in its pager,
        // and not hidden by a fragment transaction.
        if (mDataLoaded || getView() == null || !getUserVisibleHint() || isHidden()) return;
        mDataLoaded = true;
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDataLoaded = false;
    }

    protected void toast(String msg) {
        ToastUtils.show(mContext, msg);
    }
}
