/*
 * A RelativeLayout that relays attach, detach, aggregated visibility and window focus events to an
 * ExposureHandler. It also stores an AdItem and an exposure callback through setters.
 */
package cn.obvalia.common.ad.track;

import android.widget.RelativeLayout;

import cn.obvalia.common.ad.model.AdItem;

public class ExRelativeLayout extends RelativeLayout {
    protected AdItem adItem;
    /**
     * Not assigned here. The four overrides dereference it, so a subclass must set it before any
     * lifecycle or visibility event reaches the view.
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
     * Hands the superclass a null Context. Being protected, it is reached through subclasses or
     * this package.
     */
    protected ExRelativeLayout() {
        super(null);
    }
}
