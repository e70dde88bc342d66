/*
 * Click listener that closes the owning floating view's video, with click-tracking hooks called
 * before and after.
 */
package com.rendavel.onlineclass.widgets;

import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;

class ClassRoomFloatingView$1 implements View.OnClickListener {
    ClassRoomFloatingView floatingView;
    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        // closeVideo returns early if the video is already gone.
        this.floatingView.closeVideo();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
