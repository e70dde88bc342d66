/*
 * A ViewPager whose touch swiping is off by default; setScrollble(true) restores normal dragging.
 * While disabled, both touch hooks return false, so the pager neither steals touches from its
 * pages nor consumes them.
 */
package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 不能滑动的viewpager
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * Starts false, so a freshly inflated pager cannot be swiped.
     */
    private boolean scrollEnabled = false;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(scrollEnabled){
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(scrollEnabled){
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setScrollble(boolean enable){
        scrollEnabled = enable;
    }
}
