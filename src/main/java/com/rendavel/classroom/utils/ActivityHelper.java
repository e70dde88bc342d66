/*
 * Starts an activity for result only when it can be resolved, and reports whether it was started.
 */
package com.rendavel.classroom.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.obvalia.utils.AndroidPlatformUtil;

import java.util.List;

public class ActivityHelper {
    public static boolean startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            return false;
        }
        // Without a package manager the start is attempted directly, and any throwable turns into
        // false.
        PackageManager pm = activity.getPackageManager();
        if (pm == null) {
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (Throwable th) {
                return false;
            }
        } else {
            // With a package manager, the intent is started only when at least one activity
            // resolves. Exceptions from the start itself are not caught in this branch.
            List<ResolveInfo> activities = AndroidPlatformUtil.queryIntentActivitiesCompat(pm, intent);
            boolean safe = (activities == null || activities.size() <= 0) ? false : true;
            if (safe) {
                activity.startActivityForResult(intent, requestCode);
            }
            return safe;
        }
        return true;
    }

}
