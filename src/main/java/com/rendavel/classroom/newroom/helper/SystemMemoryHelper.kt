/*
 * Reports whether the device is short on memory by reading ActivityManager.MemoryInfo, and answers
 * false when the activity is null or the query throws.
 */
package com.rendavel.classroom.newroom.helper

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import com.obvalia.utils.LogEx

class SystemMemoryHelper {
    companion object {

        /**
         * 是否达到低内存阈值
         *
         */
        fun isLowMemory(context: Activity?): Boolean {
            if (context == null) {
                return false
            }

            var result = false
            try {
                val activityManager: ActivityManager =
                    context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val memoryInfo = ActivityManager.MemoryInfo()
                activityManager.getMemoryInfo(memoryInfo)
                // Dividing by 1,000,000 gives whole decimal megabytes, truncated (for example
                // 2,499,999 bytes becomes 2), and the threshold below is scaled the same way so
                // the two can be compared.
                val availableMemory: Long = (memoryInfo.availMem / 1000000L)
                val isLowMemory: Boolean = (memoryInfo.lowMemory)
                val threshold: Long = (memoryInfo.threshold / 1000000L)
                val totalMemory: Long = (memoryInfo.totalMem / 1000000L)

                // Low when the system flag is set or free memory is at or below the threshold, so
                // equal values count as low.
                result = isLowMemory || availableMemory <= threshold
            } catch (e: Exception) {
                // On failure the error is logged and result keeps its initial false.
                LogEx.error("SystemMemoryHelper memory error:${e.message}")
            }

            return result
        }
    }
}
