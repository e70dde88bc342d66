/*
 * Plays views one after another as a right-to-left scrolling strip. enqueueView starts a slide at
 * once when idle and queues the view otherwise. Each slide adds the view, animates it from the
 * right edge of the content width to minus its distance value, and removes it when the animation
 * ends. The next queued view is started by a delayed runnable scheduled when the animation is
 * created, not by the animation ending, so consecutive views can be on screen together.
 * currentItem serves as the busy flag and is cleared when the runnable finds the queue empty.
 */
package cn.obvalia.talk.module.directbroadcasting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.obvalia.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * 滑动View
 */
public class SlidingView extends RelativeLayout {

    /**
     * 数据源
     */
    private ArrayList<ViewItem> pendingItems = new ArrayList<>();

    /**
     * 当前正在滑动的item
     */
    private ViewItem currentItem;

    public SlidingView(Context context) {
        this(context, null);
    }

    public SlidingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Turns off child clipping so views translated by the slide are not cut off at their
        // bounds.
        setClipChildren(false);
    }

    /**
     * 将下一个View添加至父View
     *
     * @param view     View
     * @param duration 滑出距离，同时决定动画时长
     */
    public void enqueueView(View view, int duration) {
        // A null currentItem means idle, so the first view starts immediately and later ones wait
        // in arrival order.
        if (currentItem == null) {
            currentItem = new ViewItem(view, duration);
            startSlide(currentItem);
        } else {
            pendingItems.add(new ViewItem(view, duration));
        }
    }

    /**
     * 滑动View
     */
    private void startSlide(final ViewItem item) {
        // The start offset is this view's width minus its left padding, so a slide begins at the
        // right edge. A view not yet laid out gives 0, which starts the slide at the left.
        final int width = getRight() - getLeft() - getPaddingLeft();
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(item.getView(), layoutParams);
        Animation slide = createSlideAnimation(width, item.getDuration());
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the fill-after animation before removal drops the held end translation.
                item.getView().clearAnimation();
                removeView(item.getView());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        item.getView().startAnimation(slide);
    }

    /**
     * 创建滚动的动画
     *
     * @param width      滚动宽度
     * @param durationMs 滑出距离，同时决定动画时长
     */
    private TranslateAnimation createSlideAnimation(int width, int durationMs) {
        final float from = width;
        // The view ends translated left by the item's value in pixels; with width 1080 and value
        // 300, it moves from x 1080 to x -300.
        final float to = -durationMs;
        TranslateAnimation slide = new TranslateAnimation(from, to, 0, 0);
        // The animation lasts three times the screen width plus the value, in milliseconds. A
        // 1080-pixel screen and value 300 give (1080 + 300) * 3 = 4140 ms.
        slide.setDuration((DisplayUtils.getScreenWidth(getContext()) + durationMs) * 3 / 1);

        // The handoff waits three times the value alone, 900 ms for 300, which is before this
        // slide ends. Views therefore trail each other across the strip.
        postDelayed(showNextRunnable, durationMs * 3 / 1);
        slide.setInterpolator(new LinearInterpolator());
        slide.setFillAfter(true);
        return slide;
    }

    private Runnable showNextRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any other queued post of this runnable so only this handoff runs.
            removeCallbacks(showNextRunnable);
            if (!pendingItems.isEmpty()) {
                // Takes the head of the queue, keeping arrival order, and starts it as the new
                // current item.
                SlidingView.this.currentItem = pendingItems.get(0);
                pendingItems.remove(currentItem);
                startSlide(currentItem);
            } else {
                currentItem = null;
            }
        }
    };

    /**
     * Pairs a view with its value, which sets both the slide distance and the timing in
     * createSlideAnimation.
     */
    private class ViewItem {
        private View view;
        private int duration;

        public ViewItem(View view, int duration) {
            this.view = view;
            this.duration = duration;
        }

        public View getView() {
            return view;
        }

        public int getDuration() {
            return duration;
        }
    }
}
