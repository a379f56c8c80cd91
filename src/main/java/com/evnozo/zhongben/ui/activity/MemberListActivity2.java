/*
 * Shows a paged, pull-to-refresh list of members for a live stream, with a title picked by the
 * launch type. start packs type, anchor id and stream into the intent, and the getters read them
 * back. initData sets up the adapter and the refresh listeners, then starts an automatic refresh.
 * Each refresh or load-more calls getData, whose callback either replaces or appends the adapter's
 * data and ends the matching indicator. The page field carries the last loaded page from one call
 * to the next.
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
import com.evnozo.zhongben.adapter.Member2Adapter;
import com.evnozo.zhongben.api.NetUrlUtils;
import com.evnozo.zhongben.base.BaseActivity;
import com.evnozo.zhongben.bean.Page2Bean;
import com.evnozo.zhongben.http.BaseOkHttpClient;
import com.evnozo.zhongben.http.StringCallBack;
import com.evnozo.zhongben.utils.DensityUtils;

import java.io.IOException;

import okhttp3.Call;

/**
 * 会员列表
 */

public class MemberListActivity2 extends BaseActivity {
    /**
     * These values are passed through getData to its callback. They decide whether the list is
     * replaced or appended to, and which indicator is finished.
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
     * Holds the last page loaded, with 0 meaning none. A refresh sets it to 1 when the response's
     * nums is above zero, else 0. A load-more asks for page + 1 and advances it only when nums is
     * above zero. So from page 1, an empty page 2 leaves page at 1, and the next load-more asks
     * for page 2 again.
     */
    private int page = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_list;
    }

    @Override
    protected void initData() {
        // Sizes the placeholder bar to the status bar height so the title row sits below the
        // status bar.
        ViewGroup.LayoutParams layoutParams = tvBar.getLayoutParams();
        layoutParams.height = DensityUtils.getStatusBarHeight();
        tvBar.setLayoutParams(layoutParams);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Types 1 to 3 pick the title. Any other value, including the -1 default when no type
        // extra was passed, leaves the layout's title text unchanged.
        int type = getType();
        switch (type) {
            case 1:
                tvTitle.setText("观众人数");
                break;
            case 2:
                tvTitle.setText("粉丝人数");
                break;
            case 3:
                tvTitle.setText("点赞人数");
                break;
        }

        // The adapter and listeners must exist before autoRefresh. The refresh it starts runs
        // getData, and that callback uses memberAdapter.
        initRV();
        initRefreshLayout();
        refreshLayout.autoRefresh();
    }

    private void initRefreshLayout() {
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
    }

    private void initRV() {
        memberAdapter = new Member2Adapter();
        rvMember.setLayoutManager(new LinearLayoutManager(mContext));
        rvMember.setAdapter(memberAdapter);
    }

    /**
     * Requests one page of 20 items for this stream, with no loading dialog. option is final
     * because the anonymous callback reads it.
     */
    private void getData(int pageNum, final int option) {
        BaseOkHttpClient.newBuilder()
                .url(NetUrlUtils.MSG_LIST2)
                .addParam("stream", getStream())
                .addParam("page", pageNum)
                .addParam("num", 20)
                .get()
                .build()
                .enqueueNoDialog(mContext, new StringCallBack() {
                    @Override
                    public void onSuccess(String code, String data, String msg) {
                        // Gson parses the data string into Page2Bean, which supplies both the list
                        // and nums.
                        Page2Bean page2Bean = new Gson().fromJson(data, Page2Bean.class);
                        switch (option) {
                            case OPTION_REFRESH:
                                // A refresh replaces the whole list with the new page.
                                memberAdapter.setNewInstance(page2Bean.getLists());
                                if (page2Bean.getNums() > 0)
                                    page = 1;
                                else
                                    page = 0;
                                refreshLayout.finishRefresh();
                                break;
                            case OPTION_LOADING_MORE:
                                // A load-more appends the new rows after those already shown.
                                memberAdapter.addData(page2Bean.getLists());
                                memberAdapter.notifyDataSetChanged();
                                if (page2Bean.getNums() > 0)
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
                        // Shows the message and ends whichever indicator this request started, so
                        // the spinner does not stay up after a failure.
                        toast(msg);
                        if (option == OPTION_REFRESH)
                            refreshLayout.finishRefresh();
                        else
                            refreshLayout.finishLoadMore();
                    }
                });
    }

    /**
     * Launches the screen. type picks the title, and stream is sent with every page request.
     */
    public static void start(Context context, int type, String anchor_id, String stream) {
        Intent intent = new Intent(context, MemberListActivity2.class);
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
        return getIntent().getIntExtra("type", -1);
    }

    /**
     * Created in initRV and shared with the request callbacks that fill it.
     */
    Member2Adapter memberAdapter;
}
