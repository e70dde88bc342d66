/*
 * Click listener that opens the device's wireless settings, notifying the auto-click helper before
 * the action and the tracking helper after.
 */
package cn.cydevex.ui.widget;

import android.content.Context;
import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.network.Util;

class LoadFailView$1 implements View.OnClickListener {
    Context context;

    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onClick(View view) {
        AutoClickHelper.onViewClick(view);
        // Uses the context field, which has to be set before a click arrives.
        Util.openWirelessSettings(context);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
