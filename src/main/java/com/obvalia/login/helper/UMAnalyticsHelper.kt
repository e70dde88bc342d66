/*
 * Holds one shared instance, created eagerly, that passes analytics events on to the data module's
 * reporter of the same name.
 */
package com.obvalia.login.helper

import android.content.Context

/**
 * 友盟统计工具类
 */
class UMAnalyticsHelper private constructor() {

    companion object {// 单例模式
        private val instance = UMAnalyticsHelper()

        fun getInstance(): UMAnalyticsHelper {
            return instance
        }
    }

    /**
     * 事件统计
     */
    fun reportEvent(context: Context?, id: String, tag: String) {
        // A null context drops the event without reporting it.
        if (context == null) return
        com.obvalia.data.UMAnalyticsHelper.onEvent(context, id, tag)
    }
}
