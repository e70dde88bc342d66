/*
 * ListView that can act as a nested-scrolling child under an AndroidX nested-scrolling parent.
 * Every method of the NestedScrollingChild2 interface is forwarded unchanged to one
 * NestedScrollingChildHelper, which holds the enabled flag and the current parent for each scroll
 * type. The constructor creates the helper before the enabling call, because
 * setNestedScrollingEnabled is overridden to write to it. Nested scrolling is switched on only on
 * API 21 and up; below that the helper's flag keeps its default of off, so dispatch calls do not
 * reach a parent.
 */
package com.obvalia.note.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingChildHelper;

public class PodCastListView extends ListView implements NestedScrollingChild2 {
    /**
     * Created once in the constructor; all nested-scrolling state lives here, not in the ListView.
     */
    private final NestedScrollingChildHelper nestedScrollingHelper;

    public PodCastListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nestedScrollingHelper = new NestedScrollingChildHelper(this);

        // Below API 21 this call is skipped and nested scrolling stays disabled.
        if (Build.VERSION.SDK_INT >= 21) {
            setNestedScrollingEnabled(true);
        }
    }


    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        // Returns whether the parent consumed the fling; consumed says whether this view used it
        // itself.
        return nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        // The parent writes what it used into consumed[0] and consumed[1]; offsetInWindow receives
        // how far this view moved on screen.
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        // True only while a parent has accepted a nested scroll started by this view.
        return nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // The helper treats these type-less overloads as touch-type scrolling.
        return nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollingHelper.stopNestedScroll();
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        // type separates touch scrolling from non-touch scrolling such as a fling; the helper
        // keeps a separate parent for each.
        return nestedScrollingHelper.startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll(int type) {
        nestedScrollingHelper.stopNestedScroll(type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return nestedScrollingHelper.hasNestedScrollingParent(type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }
}
