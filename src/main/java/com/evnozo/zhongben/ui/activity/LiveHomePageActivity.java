/*
 * initData reads the bean and fills in the title, avatar, name and counts. It then creates the two
 * page fragments and links the tabs and the pager both ways: a tab tap moves the pager, and a page
 * change recolors the tabs.
 */
package com.evnozo.zhongben.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evnozo.commoncore.utils.ImageUtils;
import com.evnozo.commoncore.utils.StringUtils;
import com.evnozo.zhongben.R;
import com.evnozo.zhongben.api.NetUrlUtils;
import com.evnozo.zhongben.base.BaseActivity;
import com.evnozo.zhongben.ui.bean.LiveHomePageBean;
import com.evnozo.zhongben.ui.fragment.LiveHomePageFragment;

/**
 * The anchor's home page (extra "model", a LiveHomePageBean): header, then photos (type 1) and
 * videos (type 2) of the anchor in two pages.
 */
public class LiveHomePageActivity extends BaseActivity {

    /**
     * Photo and video tabs, in the same order as the pages.
     */
    private TextView[] mTabs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_home_page;
    }

    @Override
    protected boolean needStatusBarDarkText() {
        return true;
    }

    @Override
    protected void initData() {
        // The extra must be present; a null model fails on the next line.
        LiveHomePageBean model = (LiveHomePageBean) getIntent().getSerializableExtra("model");
        // An empty name falls back to "昵称" in both the title and the header.
        String name = StringUtils.isEmpty(model.getLives_user_name()) ? "昵称" : model.getLives_user_name();
        initTitle(name + "的主页");
        ImageUtils.getPic(NetUrlUtils.createPhotoUrl(model.getLives_head_img()), (ImageView) findViewById(R.id.civ_home_avatar), this, R.mipmap.ic_header);
        ((TextView) findViewById(R.id.tv_home_name)).setText(name);
        ((TextView) findViewById(R.id.tv_home_count)).setText("粉丝 " + model.getFollow_num() + "    观看 " + model.getView_num());

        // Both fragments are created once and kept in the array, and getItem returns these
        // instances.
        final Fragment[] fragments = {LiveHomePageFragment.newInstance(1, model.getUser_id()),
                LiveHomePageFragment.newInstance(2, model.getUser_id())};
        final ViewPager viewPager = findViewById(R.id.vp_home_page);
        // With this behavior, only the page on screen has its fragment resumed.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        mTabs = new TextView[]{findViewById(R.id.tv_tab_photo), findViewById(R.id.tv_tab_video)};
        for (int i = 0; i < mTabs.length; i++) {
            // A final copy of the index for the click listener to capture.
            final int page = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Sets the first highlight, since onPageSelected does not fire for the starting page 0.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            // Opaque ARGB colors: 0xFFE5484D for the selected tab and 0xFF666666 for the other.
            mTabs[i].setTextColor(i == position ? 0xFFE5484D : 0xFF666666);
        }
    }
}
