// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served by Maven Central: only the members this app calls, under the names its code calls them by.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** The library's classic load-more footer; here an empty view that keeps what it is told. */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    protected float size;
    protected boolean noMoreData;

    public ClassicsFooter(Context context) {
        super(context);
    }

    /** A size setter of the footer's text or icon, under the name the app's code calls it by (which size is not stated); kept. */
    public ClassicsFooter t(float size) {
        this.size = size;
        return this;
    }

    @Override
    public boolean c(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return true;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return null;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void h(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void s(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void p(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void a(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public int e(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }

    @Override
    public void m(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean o() {
        return false;
    }

    @Override
    public void k(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
