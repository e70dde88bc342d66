/*
 * A text view that doubles as a repeating timer: after start() it calls the listener every
 * interval seconds on the handler's thread until stop() is called or the view is detached.
 */
package cn.obvalia.talk.utils.widgets;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TimerTextView extends AppCompatTextView {

    public interface OnTimerTrigger {
        void onTrigger();
    }

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Zero or a negative value keeps start() from scheduling anything.
     */
    private int interval = 0;

    private Handler handler = new Handler();

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing pending ticks before reposting leaves at most one queued. Rescheduling
            // before the callback lets the listener call stop() to end the series.
            handler.removeCallbacks(tickRunnable);
            handler.postDelayed(tickRunnable, interval * 1000);
            if (listener != null) {
                listener.onTrigger();
            }
        }
    };

    private OnTimerTrigger listener;

    public void setTimerInterval(int seconds) {
        this.interval = seconds;
    }

    public void setOnTimerTrigger(OnTimerTrigger listener) {
        this.listener = listener;
    }

    public void start() {
        if (interval > 0) {
            handler.postDelayed(tickRunnable, interval * 1000);
        }
    }

    public void stop() {
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach keeps ticks from firing for a view that has left the window.
        stop();
    }
}
