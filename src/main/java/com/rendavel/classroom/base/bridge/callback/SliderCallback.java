/*
 * Updates a slider of a given type from SliderInfo, and enables or disables it.
 */
package com.rendavel.classroom.base.bridge.callback;

import com.rendavel.classroom.base.model.SliderInfo;

public interface SliderCallback {
    void updateSlider(long type, SliderInfo sliderInfo);

    void setSliderEnabled(long type, boolean isEnabled);
}
