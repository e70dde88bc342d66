/*
 * Debounces video size changes per user and, after a delay, fits a drag view to the video's aspect
 * using an optional per-account ratio from online config. updateScreenRatioDelayed keeps at most
 * one pending task per uid in the caller's map, and the ratio is read only when a task runs.
 */
package com.rendavel.classroom.newroom.controller;

import android.text.TextUtils;

import com.rendavel.classroom.widgets.ClassRoomDragView;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.ContextUtil;

import java.util.Map;

public final class NewRoomVideoSizeChangedController {
    /**
     * Parses a comma-separated list of appId-account-ratio entries and returns the ratio of the
     * first matching entry. It returns 0 when the config is empty, no entry matches or parsing
     * throws. Example: with app id A and account 42 the key is A-42-, so the entry A-42-1.5 yields
     * 1.5.
     */
    private static float getScreenRatio(long account) {
        float ratio = 0;
        try {
            String value = OnlineConfig.getInstance().getString(
                    "recite_words_screen_ratio_whitelist");
            if (!TextUtils.isEmpty(value)) {
                String key = AppInstanceHelper.getAppHelper().getAppId() + "-" + account + "-";
                String[] totalValue = value.split(",");
                for (int i = 0; i < totalValue.length; i++) {
                    String accountWithRatio = totalValue[i];
                    if (accountWithRatio.startsWith(key)) {
                        accountWithRatio = accountWithRatio.substring(key.length());
                        ratio = Float.parseFloat(accountWithRatio);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ratio;
    }

    /**
     * 延时按视频尺寸调整视图
     */
    public static void updateScreenRatioDelayed(
            long uid,
            int width,
            int height,
            ClassRoomDragView view,
            Map<Long, Runnable> runnableMap
    ) {
        if (view == null) {
            return;
        }
        // Cancels the pending task for this uid so only the latest size is applied.
        final Runnable lastRunnable = runnableMap.get(uid);
        if (lastRunnable != null) {
            view.removeCallbacks(lastRunnable);
        }
        final Runnable runnable = () -> {
            float ratio = getScreenRatio(uid);
            view.fitVideoAspect(ratio, width, height);
            // Each task removes its own map entry when it runs, so the map holds only tasks that
            // have not yet run; this happens on the view's UI thread.
            runnableMap.remove(uid);
            String logMessage = uid + "-" + width + "-" + height + "-" + view.getWidth() + "-"
                    + view.getHeight() + "-" + ratio;
            UMAnalyticsHelper.onEvent(
                    ContextUtil.getAppContext(),
                    "ClassRoomDragView",
                    logMessage
            );
        };
        runnableMap.put(uid, runnable);
        view.postDelayed(runnable, 500);
    }
}
