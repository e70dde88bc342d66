/*
 * Click listener that records the tap and closes the floating video of the PrepareFloatingView
 * held in its field.
 */
package com.rendavel.onlineclass.widgets;

import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;

class PrepareFloatingView$1 implements View.OnClickListener{
    /**
     * Must be assigned before any click arrives.
     */
    PrepareFloatingView floatingView;
    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onClick(View v) {
        AutoClickHelper.recordClick(v);
        floatingView.closeVideo();
        SensorsDataAutoTrackHelper.F(v);
    }
}
