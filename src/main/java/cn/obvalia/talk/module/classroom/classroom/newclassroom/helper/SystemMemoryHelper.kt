/*
 * Reports whether the device is low on memory, using ActivityManager memory info for the given
 * activity. Values are integer-divided by 1,000,000 before comparing. The result is low when the
 * system flag is set or available memory is at or below the threshold.
 */
package cn.obvalia.talk.module.classroom.classroom.newclassroom.helper

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import com.obvalia.utils.LogEx

/**
 * 获取剩余内存
 */
class SystemMemoryHelper {

    companion object {
        fun isLowMemory(activity: Activity?): Boolean {
            // A null activity, or any exception below, yields false rather than low.
            activity ?: return false
            try {
                val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val mi = ActivityManager.MemoryInfo()
                am.getMemoryInfo(mi)
                val availableMemory = mi.availMem / 1000000
                val totalMemory = mi.totalMem / 1000000
                val availableThreshold = mi.threshold / 1000000
                // Example: availMem 150,000,000 and threshold 150,900,000 both become 150, so this
                // counts as low.
                val isLowMemory = mi.lowMemory || availableMemory <= availableThreshold
                return isLowMemory
            } catch (e: Exception) {
                LogEx.error("SystemMemoryHelper memory error:" + e.message)
                return false
            }
        }
    }
}
