// Stand-in for SmartRefreshLayout v1 RefreshLayout (not served): what the listeners are handed.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    boolean autoRefresh();

    void finishRefresh();

    void finishLoadMore();

    void finishLoadMoreWithNoMoreData();
}
