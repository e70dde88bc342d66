/*
 * Text view that calls a listener again and again, every interval seconds, using a Handler and a
 * self-reposting Runnable. Ticks start with start() and end with stop() or when the view is
 * detached from its window.
 */
package cn.obvalia.customer.afterclass.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 按固定间隔触发回调的TextView
 */
public class TimerTextView extends AppCompatTextView {

    /**
     * Seconds; multiplied by 1000 for each Handler delay, so 3 means 3000 ms. Zero or less makes
     * start() do nothing.
     */
    private int interval = 0;
    /**
     * The no-argument Handler uses the constructing thread's Looper, so ticks and the listener run
     * on that thread.
     */
    private final Handler handler = new Handler();
    private OnTimerTrigger listener;

    public TimerTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTimerTrigger {
        void onTrigger();
    }

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Removes any pending tick before reposting, so only one stays queued; it reposts
            // before calling the listener, so a stop() inside onTrigger cancels the next tick.
            handler.removeCallbacks(tickRunnable);
            handler.postDelayed(tickRunnable, interval * 1000);
            if (listener != null) {
                listener.onTrigger();
            }
        }
    };

    public void start() {
        if (interval <= 0) {
            return;
        }
        handler.postDelayed(tickRunnable, interval * 1000);
    }

    public void stop() {
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends ticking once the view leaves its window, so the Handler no longer keeps reposting
        // for it.
        stop();
    }

    public void setOnTimerTrigger(OnTimerTrigger listener) {
        this.listener = listener;
    }

    public void setTimerInterval(int timerInterval) {
        // The Runnable reads the field on each tick, so a new value applies from the next repost.
        this.interval = timerInterval;
    }
}
