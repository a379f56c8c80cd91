/*
 * Shows a paged member list for one stream. start puts the type, anchorId and stream into the
 * intent. initData sizes the status-bar spacer, picks the title, sets up the adapter and the
 * refresh handlers, and then starts a refresh. getData requests MSG_LIST with 20 items per page: a
 * refresh loads page 1 and replaces the list, while load-more asks for page + 1 and appends. page
 * holds the last page that returned items.
 */
package com.evnozo.zhongben.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evnozo.zhongben.R;
import com.evnozo.zhongben.adapter.MemberAdapter;
import com.evnozo.zhongben.api.NetUrlUtils;
import com.evnozo.zhongben.base.BaseActivity;
import com.evnozo.zhongben.bean.PageBean;
import com.evnozo.zhongben.http.BaseOkHttpClient;
import com.evnozo.zhongben.http.StringCallBack;
import com.evnozo.zhongben.utils.DensityUtils;

import java.io.IOException;

import okhttp3.Call;

/**
 * 粉丝/点赞列表
 */
public class MemberListActivity extends BaseActivity {
    /**
     * Tell the shared callback which spinner to stop and whether to replace the list or append to
     * it.
     */
    public static final int OPTION_REFRESH = 1;
    public static final int OPTION_LOADING_MORE = 2;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_member)
    RecyclerView rvMember;
    @BindView(R.id.tv_bar)
    TextView tvBar;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * 0 means no page has loaded yet, so load-more then asks for page 1.
     */
    private int page = 0;
    MemberAdapter memberAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_list;
    }

    @Override
    protected void initData() {
        ViewGroup.LayoutParams layoutParams = tvBar.getLayoutParams();
        // The spacer takes the status bar's height, which keeps the title below it.
        layoutParams.height = DensityUtils.getStatusBarHeight();
        tvBar.setLayoutParams(layoutParams);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Type 2 is fans and type 3 is likes; any other type keeps the layout's title.
        switch (getType()) {
            case 2:
                tvTitle.setText("粉丝人数");
                break;
            case 3:
                tvTitle.setText("点赞人数");
                break;
        }

        memberAdapter = new MemberAdapter();
        rvMember.setLayoutManager(new LinearLayoutManager(mContext));
        rvMember.setAdapter(memberAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData(1, OPTION_REFRESH);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData(page + 1, OPTION_LOADING_MORE);
            }
        });
        // Triggers onRefresh, which makes the first request.
        refreshLayout.autoRefresh();
    }

    private void getData(int pageNum, final int option) {
        BaseOkHttpClient.newBuilder()
                .url(NetUrlUtils.MSG_LIST)
                .addParam("stream", getStream())
                .addParam("type", getType())
                .addParam("author_id", getAnchorId())
                .addParam("page", pageNum)
                .addParam("num", 20)
                .get()
                .build()
                .enqueueNoDialog(mContext, new StringCallBack() {
                    @Override
                    public void onSuccess(String code, String data, String msg) {
                        PageBean pageBean = new Gson().fromJson(data, PageBean.class);
                        switch (option) {
                            case OPTION_REFRESH:
                                memberAdapter.setNewInstance(pageBean.getLists());
                                // For example, a refresh answered with getNums() 0 leaves page at
                                // 0, so the next load-more asks for page 1 again.
                                page = pageBean.getNums() > 0 ? 1 : 0;
                                refreshLayout.finishRefresh();
                                break;
                            case OPTION_LOADING_MORE:
                                memberAdapter.addData(pageBean.getLists());
                                memberAdapter.notifyDataSetChanged();
                                // page advances only when getNums() is above 0. If page is 2 and
                                // the request for page 3 returns getNums() 0, page stays 2 and the
                                // next load-more asks for 3 again.
                                if (pageBean.getNums() > 0)
                                    page++;
                                refreshLayout.finishLoadMore();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Ends the refresh or load-more as a server error does.
                        onError(0, "网络异常，请稍后再试");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Shows the message, then stops whichever spinner this request started.
                        toast(msg);
                        if (option == OPTION_REFRESH)
                            refreshLayout.finishRefresh();
                        else
                            refreshLayout.finishLoadMore();
                    }
                });
    }

    /**
     * type selects the list (2 for fans, 3 for likes) and is sent as the type parameter.
     */
    public static void start(Context context, int type, String anchor_id, String stream) {
        Intent intent = new Intent(context, MemberListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("anchorId", anchor_id);
        intent.putExtra("stream", stream);
        context.startActivity(intent);
    }

    private String getAnchorId() {
        return getIntent().getStringExtra("anchorId");
    }

    private String getStream() {
        return getIntent().getStringExtra("stream");
    }

    private int getType() {
        // Defaults to -1 when the extra is missing, which sets no title and sends type -1.
        return getIntent().getIntExtra("type", -1);
    }
}
