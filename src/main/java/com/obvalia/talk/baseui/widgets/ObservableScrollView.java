/*
 * A NestedScrollView that reports raw scroll changes plus a three-value scroll state to one
 * listener. A touch down seen in onInterceptTouchEvent sets touching. An up or cancel, seen in
 * either touch hook, clears it and schedules an idle check. Each scroll change without a touch
 * marks the state settling and reschedules the check. The main-looper handler declares idle once
 * two checks 80 ms apart see the same scrollY while no touch is active. setScrollState only
 * notifies on real changes.
 */
package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * 可监听滚动事件的Scroll View
 */
public class ObservableScrollView extends NestedScrollView {
    /**
     * 滑动闲置状态
     */
    public static int SCROLL_STATE_IDLE = 0;

    /**
     * 用户正在拖拽 ScrollView
     */
    public static int SCROLL_STATE_DRAGGING = 1;

    /**
     * 滚动视图进入惯性滚动, 即用户松手之后的滚动
     */
    public static int SCROLL_STATE_SETTLING = 2;

    /**
     * 用户正在拖动
     */
    private boolean touching = false;

    /**
     * 滚动状态
     */
    private int scrollState = SCROLL_STATE_IDLE;

    /**
     * 事件监听
     */
    private OnScrollListener scrollListener;

    /**
     * 延时检查滚动位置, 未触摸且位置不再变化时切换为滑动闲置状态
     */
    private final Handler scrollHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        /**
         * 最后的 Y 状态
         */
        private int lastScrollY = Integer.MIN_VALUE;

        @Override
        public boolean handleMessage(Message msg) {
            // what 1 matches the constant in postScrollIdleCheck. lastScrollY starts at
            // Integer.MIN_VALUE, so the first check after movement never counts as idle. Example:
            // a check sees Y=500, stores it and reposts; the next check still sees 500, resets the
            // marker and reports idle, at least 160 ms after the last post.
            if (msg.what == 1) {
                int currentScrollY = getScrollY();
                boolean isIdle = !touching && lastScrollY == currentScrollY;

                if (isIdle) {
                    lastScrollY = Integer.MIN_VALUE;
                    setScrollState(SCROLL_STATE_IDLE);
                } else {
                    lastScrollY = currentScrollY;
                    postScrollIdleCheck();
                }
                return true;
            }
            return false;
        }
    });


    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only observed from onInterceptTouchEvent, which sees the down event before any child or
     * onTouchEvent does.
     */
    private void trackTouchDown(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
        }
    }

    /**
     * Runs from both touch hooks, so one release can be handled twice; postScrollIdleCheck drops
     * any pending check first, so only one check is queued.
     */
    private void trackTouchUp(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // 发出惯性检测, 尽量监听到惯性滚动
                postScrollIdleCheck();
                break;
            default: {
            }
        }
    }

    /**
     * Removing pending messages before posting keeps a single check chain, and each new scroll
     * change pushes idle detection another 80 ms out.
     */
    private void postScrollIdleCheck() {
        final int ScrollIdleCheckWhat = 1;
        final int ScrollIdleCheckDelay = 80;
        scrollHandler.removeMessages(ScrollIdleCheckWhat);
        scrollHandler.sendEmptyMessageDelayed(ScrollIdleCheckWhat, ScrollIdleCheckDelay);
    }

    /**
     * Repeated states such as a settling report on every scroll frame are swallowed, so the
     * listener hears each transition only once.
     */
    private void setScrollState(int scrollState) {
        if (this.scrollState == scrollState) {
            return;
        }

        this.scrollState = scrollState;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(this, scrollState);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackTouchDown(ev);
        trackTouchUp(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // A scroll with no touch active, including one started from code, is reported as settling
        // and starts the idle check.
        if (touching) {
            setScrollState(SCROLL_STATE_DRAGGING);
        } else {
            // 这里可以监听两部分的滑动, 一部分是用户正在滑动, 一部分是用户停止滑动之后, 这段时间的惯性滑动
            // 需要识别到惯性滑动需要通过 Handler 做延时.
            setScrollState(SCROLL_STATE_SETTLING);
            postScrollIdleCheck();
        }

        // The raw change is forwarded on every call, whether or not the state changed.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, touching, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackTouchUp(ev);
        return super.onTouchEvent(ev);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface OnScrollListener {
        /**
         * 就像普通的 onScrollChanged
         *
         * @param scrollView ScrollView
         * @param touching   拖拽状态
         */
        void onScrollChanged(ObservableScrollView scrollView, boolean touching, int l, int t, int oldl, int oldt);

        /**
         * 滑动的状态变化
         *
         * @param scrollView Scroll View
         * @param state      状态
         */
        void onScrollStateChanged(ObservableScrollView scrollView, int state);
    }

    /**
     * A no-op adapter, so callers can override only the callback they need.
     */
    static public class SimpleScrollListener implements OnScrollListener {
        @Override
        public void onScrollChanged(ObservableScrollView scrollView, boolean touching, int l, int t, int oldl, int oldt) {

        }

        @Override
        public void onScrollStateChanged(ObservableScrollView scrollView, int state) {

        }
    }

}
