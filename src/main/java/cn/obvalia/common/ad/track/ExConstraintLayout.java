/*
 * A ConstraintLayout that forwards window attach and detach, aggregated visibility changes and
 * window focus changes to an ExposureHandler. That handler decides when the ad view counts as
 * exposed. The layout also holds an AdItem and an exposure callback, each set through a setter.
 */
package cn.obvalia.common.ad.track;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.obvalia.common.ad.model.AdItem;

public class ExConstraintLayout extends ConstraintLayout {
    protected AdItem adItem;
    /**
     * Never assigned in this class. Every lifecycle override calls it directly, so it must be set
     * before the view is attached or receives any visibility or focus event.
     */
    protected ExposureHandler exposureHandler;
    protected ExposureHandler.IExposureCallback exposureCallback;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        exposureHandler.startListening();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        exposureHandler.stopListening();
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        exposureHandler.setVisibleAggregated(isVisible);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        exposureHandler.setWindowFocused(hasWindowFocus);
    }

    public void setAdItem(AdItem adItem) {
        this.adItem = adItem;
    }

    public void setIExposureCallback(ExposureHandler.IExposureCallback exposureCallback) {
        this.exposureCallback = exposureCallback;
    }

    /**
     * Passes a null Context to the superclass. The constructor is protected, so instances come
     * only through subclasses or this package.
     */
    protected ExConstraintLayout() {
        super(null);
    }
}
