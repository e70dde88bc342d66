/*
 * A ListView that acts as a nested-scrolling child for AndroidX parents. Every
 * NestedScrollingChild and NestedScrollingChild2 call is handed to one NestedScrollingChildHelper
 * bound to this view. That helper holds the enabled flag and the current parent, so the list keeps
 * no scrolling state of its own.
 */
package com.rendavel.profile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingChildHelper;

public class PodCastListView extends ListView implements NestedScrollingChild2 {
    /**
     * Created in the constructor before anything can call the overrides below, all of which
     * dereference it.
     */
    private final NestedScrollingChildHelper nestedScrollingHelper;

    /**
     * The helper returns false, doing nothing, when nested scrolling is disabled or
     * startNestedScroll found no parent.
     */
    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    /**
     * True only between a startNestedScroll that found a parent and the matching stopNestedScroll.
     */
    @Override
    public boolean hasNestedScrollingParent() {
        return  this.nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return this.nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        this.nestedScrollingHelper.stopNestedScroll();
    }

    /**
     * The typed overloads carry the input type, touch or non-touch, and the helper tracks a
     * separate parent for each. The untyped overloads above use the touch type.
     */
    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return this.nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return this.nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return this.nestedScrollingHelper.hasNestedScrollingParent(type);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return this.nestedScrollingHelper.startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll(int type) {
        this.nestedScrollingHelper.stopNestedScroll(type);
    }

    /**
     * The only constructor takes an attribute set, the form used by layout inflation.
     */
    public PodCastListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper must exist before the next line, because the overridden
        // setNestedScrollingEnabled calls into it and would throw NullPointerException otherwise.
        this.nestedScrollingHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    /**
     * consumed tells the parent whether the list itself handled the fling.
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    /**
     * A true result means the parent took the whole fling.
     */
    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.nestedScrollingHelper.isNestedScrollingEnabled();
    }

    /**
     * The flag is stored only in the helper, and the constructor turns it on.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        this.nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }
}
