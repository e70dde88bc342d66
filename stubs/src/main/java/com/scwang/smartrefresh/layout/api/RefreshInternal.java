// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served by Maven Central: only the members this app calls, under the names its code calls them by.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

/** What a header or footer of the refresh layout implements. */
public interface RefreshInternal extends OnStateChangedListener {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** The layout attached the view (kernel, height, max drag height). */
    void h(RefreshKernel kernel, int height, int maxDragHeight);

    /** The view moves (dragging, percent, offset, height, max drag height). */
    void s(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** The user released the view. */
    void p(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Refreshing or loading starts. */
    void a(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Refreshing or loading ended; returns how many ms the view stays before closing. */
    int e(RefreshLayout refreshLayout, boolean success);

    /** Horizontal drag (percent, offset, max offset). */
    void m(float percentX, int offsetX, int offsetMax);

    /** Whether the view follows horizontal drags. */
    boolean o();
}
