// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served by Maven Central: only the members this app calls, under the names its code calls them by.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/** The refresh layout; here its app-wide default header and footer makers, and the refresh and load-more switches and callbacks. */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    protected static DefaultRefreshHeaderCreator sHeaderCreator;
    protected static DefaultRefreshFooterCreator sFooterCreator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    protected OnRefreshLoadMoreListener mRefreshLoadMoreListener;
    protected OnRefreshListener mRefreshListener;
    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = true;
    protected boolean mEnableAutoLoadMore = true;
    protected boolean mRefreshing;
    protected boolean mLoading;

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshLoadMoreListener = listener;
        return this;
    }

    /** setOnRefreshListener, under the name the app's code calls it by. */
    public RefreshLayout H(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    /** Starts a refresh at once (no animation here) and tells the listener; false when refresh is off or one is running. */
    public boolean autoRefresh() {
        if (!mEnableRefresh || mRefreshing) {
            return false;
        }
        mRefreshing = true;
        if (mRefreshLoadMoreListener != null) {
            mRefreshLoadMoreListener.onRefresh(this);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        return true;
    }

    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        return this;
    }

    /** finishRefresh, under the name the app's code calls it by. */
    public RefreshLayout u() {
        return finishRefresh();
    }

    protected com.scwang.smartrefresh.layout.api.RefreshHeader mRefreshHeader;

    /** The header shown while refreshing; kept (the stand-in lays out no header of its own). */
    public RefreshLayout setRefreshHeader(com.scwang.smartrefresh.layout.api.RefreshHeader header) {
        mRefreshHeader = header;
        return this;
    }

    protected com.scwang.smartrefresh.layout.api.RefreshFooter mRefreshFooter;

    /** The footer shown while loading more; kept (the stand-in lays out no footer of its own). */
    public RefreshLayout setRefreshFooter(com.scwang.smartrefresh.layout.api.RefreshFooter footer) {
        mRefreshFooter = footer;
        return this;
    }

    public RefreshLayout finishLoadMore() {
        mLoading = false;
        return this;
    }

    /** The content child fills the layout. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }
}
