/*
 * Builds intents whose target is the activity class named by BaseAppHelper's guide route. Each one
 * carries the activity type's code under "ActivityType" and an optional "Bundle" extra.
 * createPendingIntent reuses createIntent, pins the intent to this package and wraps it for a
 * later launch.
 */
package com.obvalia.baselogic.utils

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.constants.ActivityType

object ActivityIntentUtil {
    // 根据参数创建一个Intent，默认加上 Intent.FLAG_ACTIVITY_NEW_TASK 参数
    fun createIntent(activityType: ActivityType, bundle: Bundle?): Intent {
        // The target class is resolved by name at runtime, so every intent built here opens the
        // same guide-route activity, whatever activity type is passed.
        val intent = try {
            Intent(
                BaseApp.getApplication(),
                Class.forName(BaseAppHelper.getGuideRoute())
            )
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            null
        }

        intent!!.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("ActivityType", activityType.code)
        if (bundle != null) {
            intent.putExtra("Bundle", bundle)
        }
        return intent
    }

    /**
     * 创建PendingIntent
     */
    fun createPendingIntent(
        requestCode: Int,
        activityType: ActivityType,
        bundle: Bundle?
    ): PendingIntent {
        val intent = createIntent(activityType, bundle)
        intent.setPackage(BaseApp.getApplication().packageName)
        // FLAG_IMMUTABLE is added only on Android 12 (S) and later. With FLAG_UPDATE_CURRENT, a
        // later call with the same request code replaces the extras of an existing pending intent.
        // Example: API 31 gives FLAG_IMMUTABLE|FLAG_UPDATE_CURRENT, while API 30 gives just
        // FLAG_UPDATE_CURRENT.
        var flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE
        } else {
            0
        }
        flag =
            flag or PendingIntent.FLAG_UPDATE_CURRENT
        return PendingIntent.getActivity(
            BaseApp.getApplication(),
            requestCode,
            intent,
            flag
        )
    }
}
