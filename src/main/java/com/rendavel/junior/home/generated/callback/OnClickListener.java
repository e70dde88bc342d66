/*
 * Adapts View.OnClickListener to a Listener that also receives a fixed integer index, so one
 * Listener can tell several click sources apart. Each click goes first to AutoClickHelper, then to
 * the Listener and last to SensorsDataAutoTrackHelper.
 */
package com.rendavel.junior.home.generated.callback;

import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    /**
     * Fixed at construction and handed back unchanged on every click.
     */
    final int mIndex;

    public interface Listener {
        void onItemClick(int index, android.view.View view);
    }

    public OnClickListener(Listener listener, int index) {
        mListener = listener;
        mIndex = index;
    }

    @AutoClick
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);
        mListener.onItemClick(mIndex, v);
        SensorsDataAutoTrackHelper.F(v);
    }
}
