/*
 * Shows a user's album of photos or videos in a three-column grid, with pull-to-refresh and paged
 * loading. newInstance stores the media type and user id as arguments. initView builds the grid,
 * adapter and refresh listeners, and initData requests the first page. getData sends type, page, a
 * limit of 10 and user id. It then replaces the list for page 1 or appends for later pages, sets
 * the count label and the empty view, and finishes the matching refresh or load-more indicator.
 * Tapping a photo opens a swipeable gallery of all loaded images; tapping a video starts the
 * player.
 */
package com.evnozo.zhongben.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cc.shinichi.library.ImagePreview;

import com.fondesa.recyclerviewdivider.DividerBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evnozo.commoncore.utils.JSONUtils;
import com.evnozo.zhongben.R;
import com.evnozo.zhongben.adapter.AFinalRecyclerViewAdapter;
import com.evnozo.zhongben.api.NetUrlUtils;
import com.evnozo.zhongben.base.LazyBaseFragments;
import com.evnozo.zhongben.http.BaseCallBack;
import com.evnozo.zhongben.http.BaseOkHttpClient;
import com.evnozo.zhongben.ui.activity.PlayVideoActivity;
import com.evnozo.zhongben.ui.adapter.LiveHomePageAdapter;
import com.evnozo.zhongben.ui.bean.UserInfoBean;
import com.evnozo.zhongben.utils.DensityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LiveHomePageFragment extends LazyBaseFragments {

    @BindView(R.id.rlv_layout)
    RecyclerView rlvLayout;
    @BindView(R.id.llyt_no_data)
    LinearLayout llytNoData;
    @BindView(R.id.srf_layout)
    SmartRefreshLayout srfLayout;
    @BindView(R.id.tv_live_num)
    TextView tvLiveNum;

    private LiveHomePageAdapter mLiveHomePageAdapter;

    private int[] img = {R.mipmap.ic_01, R.mipmap.ic_02, R.mipmap.ic_03,
            R.mipmap.ic_04, R.mipmap.ic_05, R.mipmap.ic_06, R.mipmap.ic_07,
            R.mipmap.ic_08, R.mipmap.ic_09};
    /**
     * Current page, starting at 1. Refresh resets it and load-more advances it before getData,
     * whose callback reads it again to choose between replacing and appending.
     */
    private int mPage = 1;

    /**
     * This is the only path shown that sets the arguments, and getToType and getUserId read them
     * back. A fragment built without it has no arguments bundle, so those calls fail.
     */
    public static LiveHomePageFragment newInstance(int type, int id) {
        LiveHomePageFragment liveHomePageFragment = new LiveHomePageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("user_id", id);
        liveHomePageFragment.setArguments(bundle);
        return liveHomePageFragment;
    }


    private int getToType() {
        return getArguments().getInt("type");
    }

    private int getUserId() {
        return getArguments().getInt("user_id");
    }

    @Override
    public View bindLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.frag_live_home_page, null);
    }

    @Override
    public void initView() {

        initRecyclerView();
        initRefreshLayout();
    }

    private void initRecyclerView() {
        // Three columns. The adapter also gets the media type, which the tap handler switches on.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        rlvLayout.setLayoutManager(manager);

        mLiveHomePageAdapter = new LiveHomePageAdapter(mContext, getToType());
        rlvLayout.setAdapter(mLiveHomePageAdapter);

        mLiveHomePageAdapter.setOnSelectPhotoListener(new LiveHomePageAdapter.OnSelectPhotoListener() {
            @Override
            public void selectPhoto(int position) {

                List<String> imageList = new ArrayList<>();

                // Type 1 builds full URLs for every loaded item, so the preview can swipe through
                // the whole list starting at the tapped one. Type 2 plays only the tapped video;
                // any other type does nothing.
                switch (getToType()) {
                    case 1://照片

                        for (int i = 0; i < mLiveHomePageAdapter.getList().size(); i++) {
                            imageList.add(NetUrlUtils.IMAGE_BASE_URL + mLiveHomePageAdapter.getList().get(i).getUrl());
                        }

                        showBigImage(position, imageList);

                        break;
                    case 2://视频

                        PlayVideoActivity.start(getContext(), NetUrlUtils.IMAGE_BASE_URL + mLiveHomePageAdapter.getList().get(position).getUrl());

                        break;
                }
            }
        });

        // Both handlers are empty, so plain taps and long presses on a cell are ignored here.
        mLiveHomePageAdapter.setOnItemClickListener(new AFinalRecyclerViewAdapter.OnItemClickListener<UserInfoBean.InfoBean>() {
            @Override
            public void onItemClick(View view, int position, UserInfoBean.InfoBean info) {

            }

            @Override
            public void onItemLongClick(View view, int position, UserInfoBean.InfoBean info) {

            }
        });

        // Adds 8 dp white spacing between cells and along every outer edge, converted to pixels
        // for the screen density.
        new DividerBuilder(getActivity()).size(DensityUtils.dip2px(getActivity(), 8)).color(Color.parseColor("#ffffff")).showFirstDivider()
                .showLastDivider().showSideDividers().build().addTo(rlvLayout);
    }

    private void initRefreshLayout() {
        srfLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from page 1 so the response replaces the list instead of
                // appending to it.
                mPage = 1;
                getData();
            }
        });
        srfLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request, so the callback sees a value above 1
                // and appends.
                mPage++;
                getData();
            }
        });
    }

    @Override
    public void initData() {

        getData();
    }

    private void getData() {
        // Asks for 10 items per page. The short-page check in the callback compares against the
        // same 10, so both must change together.
        BaseOkHttpClient.newBuilder()
                .addParam("type", getToType())
                .addParam("page", mPage)
                .addParam("limit", 10)
                .addParam("user_id", getUserId())
                .url(NetUrlUtils.LIVE_USER_ALBUM)
                .get()
                .build()
                .enqueue(mContext, new BaseCallBack<String>() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        UserInfoBean infoBean = JSONUtils.jsonString2Bean(data, UserInfoBean.class);

                        // A null bean is handled like an empty result: page 1 shows the empty view
                        // with a zero count, and later pages stop load-more.
                        if (infoBean != null) {

                            tvLiveNum.setText("全部（" + infoBean.getCount() + "）");

                            if (infoBean.getList() != null && infoBean.getList().size() > 0) {
                                if (mPage == 1) {
                                    llytNoData.setVisibility(View.GONE);
                                    srfLayout.finishRefresh();
                                    mLiveHomePageAdapter.refreshList(infoBean.getList());
                                } else {
                                    // A short page is taken as the last one. With limit 10, page 3
                                    // returning 7 items appends them and turns off further
                                    // load-more, while a full 10 keeps it on.
                                    if (infoBean.getList().size() < 10) {
                                        srfLayout.finishLoadMoreWithNoMoreData();
                                        mLiveHomePageAdapter.appendToList(infoBean.getList());
                                    } else {
                                        srfLayout.finishLoadMore();
                                        mLiveHomePageAdapter.appendToList(infoBean.getList());
                                    }
                                }
                            } else {
                                // An empty page 1 clears old rows and shows the empty view. An
                                // empty later page only stops load-more and keeps the rows already
                                // shown.
                                if (mPage == 1) {
                                    mLiveHomePageAdapter.clear();
                                    llytNoData.setVisibility(View.VISIBLE);
                                    srfLayout.finishRefresh();
                                } else {
                                    srfLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        } else {
                            if (mPage == 1) {
                                tvLiveNum.setText("全部（0）");
                                llytNoData.setVisibility(View.VISIBLE);
                                srfLayout.finishRefresh();
                            } else {
                                srfLayout.finishLoadMoreWithNoMoreData();
                            }
                        }

                    }

                    @Override
                    public void onError(int code, String data) {
                        // Errors and network failures end the same way as a null result, so the
                        // running refresh or load-more indicator is finished in either case.
                        if (mPage == 1) {
                            tvLiveNum.setText("全部（0）");
                            llytNoData.setVisibility(View.VISIBLE);
                            srfLayout.finishRefresh();
                        } else {
                            srfLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (mPage == 1) {
                            tvLiveNum.setText("全部（0）");
                            llytNoData.setVisibility(View.VISIBLE);
                            srfLayout.finishRefresh();
                        } else {
                            srfLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                });
    }

    /**
     * Opens the image viewer on the list at position. That position matches the adapter index
     * because the URLs were built in list order.
     */
    private void showBigImage(int position, List<String> imgList) {

        ImagePreview.getInstance()
                .setContext(getActivity())
                .setIndex(position)
                .setImageList(imgList)
                .start();
    }
}
