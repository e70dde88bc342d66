package cn.cydevex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose touch handling survives the "pointerIndex out of range" that ViewPager throws
 * for some multi-touch sequences: such an event is dropped instead of crashing the screen.
 * (Written: the class is in no file of the tree; its users take it as a ViewPager.)
 */
public class ViewPagerFixed extends ViewPager {
    private double scrollDurationFactor = 1;
    private int customizeScrollDuration = 0;
    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Stretches the page-turn scrolls by this factor (ViewPager's own durations times it). */
    public void setScrollDurationFactor(double factor) {
        scrollDurationFactor = factor;
        installScroller();
    }

    /** Gives every page-turn scroll this duration in milliseconds (0: ViewPager's own, times the factor). */
    public void setCustomizeScrollDuration(int duration) {
        customizeScrollDuration = duration;
        installScroller();
    }

    private void installScroller() {
        try {
            java.lang.reflect.Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            java.lang.reflect.Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller.set(this, new Scroller(getContext(), (Interpolator) interpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, customizeScrollDuration > 0
                            ? customizeScrollDuration : (int) (duration * scrollDurationFactor));
                }
            });
        } catch (ReflectiveOperationException e) {
            // a ViewPager without these fields keeps its own scroll durations
        }
    }
}
