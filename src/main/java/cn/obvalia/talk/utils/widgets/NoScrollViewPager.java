/*
 * Pages like a ViewPager, but swiping is off by default: while scrollable is false, both touch
 * methods return false, so the pager neither intercepts nor handles touches.
 */
package cn.obvalia.talk.utils.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    private boolean scrollable = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    /**
     * Takes effect from the next touch event.
     */
    public void setScrollble(boolean canScroll) {
        scrollable = canScroll;
    }
}
