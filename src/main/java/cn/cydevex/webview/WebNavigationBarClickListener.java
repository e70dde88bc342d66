/*
 * Click handler that acts as back navigation for a WebNavigationBar. It reports the click to
 * AutoClickHelper, finds the activity holding navigationBar and hides the soft keyboard. It then
 * calls onBackPressed unless the activity is destroyed. The click-tracking call runs on both
 * return paths.
 */
package cn.cydevex.webview;

import android.app.Activity;
import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.UiUtil;
import cn.cydevex.util.AndroidPlatformUtil;
import cn.cydevex.util.ContextUtil;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;

class WebNavigationBarClickListener implements View.OnClickListener {
    /**
     * Must be set before the first click. If it resolves to no activity, the click is only
     * tracked.
     */
    WebNavigationBar navigationBar;

    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);

        Activity activity = UiUtil.getActivity(navigationBar);
        if (activity == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        AndroidPlatformUtil.hideSoftInput(activity);

        if (!ContextUtil.isDestroyed(activity)) {
            activity.onBackPressed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
