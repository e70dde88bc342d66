/*
 * Decides when a view counts as exposed. It combines attach state, window focus and aggregated
 * visibility with a per-frame check of how much of the view is on screen. onPreDraw measures the
 * visible rectangle and calls tryStartExposure or tryEndExposure. With minDuration 0 the callback
 * fires when exposure starts. With a positive minDuration it fires when an exposure ends after
 * lasting longer than that many milliseconds.
 */
package cn.obvalia.common.ad.track;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class ExposureHandler implements ViewTreeObserver.OnPreDrawListener {
    /**
     * Boxed and null until first set. tryStartExposure unboxes all three, so startListening,
     * setWindowFocused and setVisibleAggregated must all have run before a pre-draw reaches it.
     */
    private Boolean attached;
    private Boolean windowFocused;
    private Boolean visibleAggregated;
    private Boolean exposing = Boolean.FALSE;
    private long exposeStartTime;
    private View view;
    private IExposureCallback callback;
    private Rect visibleRect;
    private float minRatio;
    private int minDuration;

    private void tryStartExposure() {
        if (attached && windowFocused && visibleAggregated && !exposing) {
            exposing = Boolean.TRUE;
            exposeStartTime = System.currentTimeMillis();
            if (minDuration == 0 && callback != null) {
                callback.onExposure();
            }
        }
    }

    private void tryEndExposure() {
        if (exposing) {
            exposing = Boolean.FALSE;
            // The duration must be strictly longer than minDuration: with minDuration 1000, 1000
            // ms shown does not fire but 1001 ms does.
            if (callback != null && minDuration > 0 && (System.currentTimeMillis() - exposeStartTime) > minDuration) {
                callback.onExposure();
            }
        }
    }

    public void startListening() {
        attached = Boolean.TRUE;
        view.getViewTreeObserver().addOnPreDrawListener(this);
    }

    public void stopListening() {
        attached = Boolean.FALSE;
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        // Detaching ends any running exposure, so a long enough display still fires the callback.
        tryEndExposure();
    }

    public void setVisibleAggregated(boolean isVisible) {
        visibleAggregated = isVisible;
        if (!isVisible) {
            tryEndExposure();
        }
    }

    public void setWindowFocused(boolean hasWindowFocus) {
        windowFocused = hasWindowFocus;
        if (!windowFocused) {
            tryEndExposure();
        }
    }

    @Override
    public boolean onPreDraw() {
        boolean visible = view.getLocalVisibleRect(visibleRect) && view.isShown();
        if (visible) {
            if (minRatio > 0) {
                // Both visible height and width must exceed minRatio of the full size. E.g. with
                // minRatio 0.5 on a view 200 px tall and 100 px wide, a 120x50 visible rect ends
                // exposure, because 50 is not more than 50.
                if (Math.abs(visibleRect.bottom - visibleRect.top) > view.getHeight() * minRatio &&
                        Math.abs(visibleRect.right - visibleRect.left) > view.getWidth() * minRatio) {
                    tryStartExposure();
                } else {
                    tryEndExposure();
                }
            } else {
                tryStartExposure();
            }
        } else {
            tryEndExposure();
        }
        // Returning true lets the frame draw, so this listener only observes.
        return true;
    }

    public interface IExposureCallback {
        void onExposure();
    }
}
