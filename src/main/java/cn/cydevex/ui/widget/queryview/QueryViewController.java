/*
 * Binds one IQueryList to a pull-to-refresh adapter view: pull-down calls refresh, pull-up or
 * reaching the last item calls queryMore, and finish or clear callbacks end the refresh animation
 * and re-derive the pull mode. setQuery must come first, as it installs the view listeners,
 * registers with the query and adapter, and sets the adapter; release() detaches both. The view's
 * mode is shared: header pull is toggled by the enable/disable methods, footer pull by hasMore.
 */
package cn.cydevex.ui.widget.queryview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshAdapterViewBase;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase.Mode;

import com.obvalia.network.data.list.BaseList;
import com.obvalia.network.data.list.IQueryList;
import com.obvalia.utils.toast.ToastUtil;

class QueryViewController implements
        IQueryList.OnQueryFinishListener, IQueryList.OnClearListener, BaseList.OnListUpdateListener {

    private PullToRefreshAdapterViewBase refreshView;
    private IQueryList queryList;
    private Context context;
    private BaseListAdapter adapter;
    QueryViewController(Context context, PullToRefreshAdapterViewBase pullToRefreshAdapterView) {
        this.context = context;
        this.refreshView = pullToRefreshAdapterView;
    }

    /**
     * Defaults to true. When false, neither the last-item listener nor onListUpdate asks for more
     * pages, leaving only the pull-up gesture.
     */
    private boolean loadMoreOnLastItemVisible = true;

    /**
     * Cancels any query in flight before unregistering, so no callback from the old query reaches
     * this controller; queryList always ends up null.
     */
    private void unbindQuery() {
        if (queryList != null) {
            queryList.cancelQuery();
            queryList.unregisterOnQueryFinishedListener(this);
            queryList.unregisterOnClearListener(this);
            queryList.unregisterOnListUpdateListener(this);
        }
        queryList = null;
    }

    private TextView emptyView;

    private TextView getEmptyView() {
        if (null == emptyView) {
            emptyView = new TextView(context);
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setTextSize(15);
            refreshView.setEmptyView(emptyView);
        }
        return emptyView;
    }

    private void bindRefreshListeners() {
        // Each setQuery call sets these listeners again. They read queryList when an event fires,
        // so they do nothing while no query is bound.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<AbsListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (queryList != null) {
                    queryList.queryMore();
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                if (queryList != null) {
                    queryList.refresh();
                }
            }
        });
        refreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (loadMoreOnLastItemVisible && queryList != null && queryList.hasMore()) {
                    queryList.queryMore();
                }
            }
        });
    }

    private void bindQuery(IQueryList query) {
        // Rebinding the same query keeps its registrations and skips the reset below.
        if (this.queryList == query) {
            return;
        }
        unbindQuery();
        this.queryList = query;
        this.queryList.registerOnQueryFinishListener(this);
        this.queryList.registerOnClearListener(this);
        // Stops any refresh animation left over from the previous query and matches the footer
        // pull to the new query's hasMore.
        refreshView.onRefreshComplete();
        updateRefreshMode();
    }

    private void updateRefreshMode() {
        // Only the pull-up side follows hasMore and the pull-down side is kept. For example, BOTH
        // with no more data becomes PULL_FROM_START, and MANUAL_REFRESH_ONLY with more data
        // becomes PULL_FROM_END. Needs queryList to be set.
        Mode mode = refreshView.getMode();
        if (queryList.hasMore()) {
            if (Mode.PULL_FROM_START == mode) {
                mode = Mode.BOTH;
            } else if (Mode.MANUAL_REFRESH_ONLY == mode) {
                mode = Mode.PULL_FROM_END;
            }
        } else {
            if (Mode.BOTH == mode) {
                mode = Mode.PULL_FROM_START;
            } else if (Mode.PULL_FROM_END == mode) {
                mode = Mode.MANUAL_REFRESH_ONLY;
            }
        }
        refreshView.setMode(mode);
    }

    @Override
    public void onQueryFinish(boolean succeeded, boolean isLoadingMore, String errorMsg) {
        refreshView.onRefreshComplete();
        updateRefreshMode();
        // Toasts only on failure with a non-empty message.
        if (!succeeded && !TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showShort(errorMsg);
        }
    }


    @Override
    public void onClear() {
        refreshView.onRefreshComplete();
        updateRefreshMode();
    }

    void release() {
        unbindQuery();
        if (adapter != null) {
            adapter.clear();
            adapter.removeUpdateListener(this);
            adapter = null;
        }
    }

    public void disableHeaderRefresh() {
        Mode mode = refreshView.getMode();
        // Removes only the start side: BOTH becomes PULL_FROM_END and PULL_FROM_START becomes
        // MANUAL_REFRESH_ONLY; enableHeaderRefresh does the reverse.
        if (Mode.BOTH == mode) {
            mode = Mode.PULL_FROM_END;
        } else if (Mode.PULL_FROM_START == mode) {
            mode = Mode.MANUAL_REFRESH_ONLY;
        }
        refreshView.setMode(mode);
    }

    public void enableHeaderRefresh() {
        Mode mode = refreshView.getMode();
        if (mode == Mode.PULL_FROM_END) {
            mode = Mode.BOTH;
        } else if (mode == Mode.MANUAL_REFRESH_ONLY) {
            mode = Mode.PULL_FROM_START;
        }
        refreshView.setMode(mode);
    }

    void setQuery(IQueryList query, BaseListAdapter adapter) {
        bindRefreshListeners();
        bindQuery(query);
        // The controller stays registered with one adapter at a time. The new adapter must be
        // non-null, as it is registered unconditionally.
        if (this.adapter != null) {
            this.adapter.removeUpdateListener(this);
        }
        this.adapter = adapter;
        refreshView.setAdapter(adapter);
        this.adapter.addUpdateListener(this);
    }

    void resetRefreshState() {
        refreshView.setRefreshing();
    }

    void setLoadMoreOnLastItemVisible(boolean loadMore) {
        this.loadMoreOnLastItemVisible = loadMore;
    }

    void setEmptyText(String text, int textColor) {
        this.getEmptyView().setText(text);
        this.getEmptyView().setTextColor(textColor);
    }

    @Override
    public void onListUpdate() {
        // When an update leaves the last item on screen and more pages exist, the next page is
        // requested at once instead of waiting for the last-item listener.
        if (loadMoreOnLastItemVisible) {
            if (refreshView != null && refreshView.isLastItemVisible()) {
                if (queryList != null && queryList.hasMore()) {
                    queryList.queryMore();
                }
            }
        }
    }
}
