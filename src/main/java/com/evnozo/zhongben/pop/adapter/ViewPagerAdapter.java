/*
 * Adds the list's view to the container when the pager needs a page and removes it when the page
 * is released, using the view itself as the page key.
 */
package com.evnozo.zhongben.pop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of ready-made views, one view per page.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private final List<View> mViewList;

    public ViewPagerAdapter(List<View> viewList, Context context) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        // Paired with destroyItem, which removes the view before the same page can be added again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
