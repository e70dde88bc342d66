package com.rendavel.classroom.base.helper;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * 大班课专用
 */

public class NewClassRoomLargeHelper {

    public static String getCurrentLaneName(Context context) {
        String key = "key_current_lane_name";
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * An unset env defaults to 1, which counts as the online environment.
     */
    private static int getCurrentEnv(Context context) {
        String key = "key_current_env";
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 1);
    }

    public static boolean isOnlineEnv(Context context) {
        return getCurrentEnv(context) == 1;
    }

    /**
     * Lane mode requires env 2 and a lane name that is not empty.
     */
    public static boolean isLaneModeEnabled(Context context) {
        return getCurrentEnv(context) == 2 && !TextUtils.isEmpty(getCurrentLaneName(context));
    }
}
