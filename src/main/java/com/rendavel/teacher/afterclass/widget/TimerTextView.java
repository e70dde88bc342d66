/*
 * Text view that calls a listener every interval seconds between startTimer and stopTimer, and
 * stops itself when detached from the window. Each tick reschedules itself before calling fire, so
 * the period stays steady. A listener can end the loop by calling stopTimer inside fire.
 */
package com.rendavel.teacher.afterclass.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class TimerTextView extends AppCompatTextView {
    private int interval = 0;
    /**
     * Created without a Looper, so it binds to the constructing thread's looper and ticks run on
     * that thread.
     */
    private final Handler handler = new Handler();
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears every pending copy of this runnable, leaving one scheduled tick even if
            // startTimer queued two.
            handler.removeCallbacks(this);
            // interval is re-read at each tick, so setTimerInterval takes effect at the next
            // reschedule; 5 seconds gives a 5000 ms delay.
            handler.postDelayed(this, interval * 1000);
            if (null != timerTrigger) {
                timerTrigger.fire();
            }
        }
    };
    private OnTimerTrigger timerTrigger;

    public TimerTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        // A zero or negative interval schedules nothing.
        if (interval <= 0) {
            return;
        }

        handler.postDelayed(tickRunnable, interval * 1000);
    }

    public void stopTimer() {
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticking once the view leaves its window.
        stopTimer();
    }

    public void setOnTimerTrigger(final OnTimerTrigger trigger) {
        timerTrigger = trigger;
    }

    public void setTimerInterval(final int seconds) {
        interval = seconds;
    }

    public interface OnTimerTrigger {
        void fire();
    }
}
