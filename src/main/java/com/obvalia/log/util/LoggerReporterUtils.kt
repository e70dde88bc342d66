package com.obvalia.log.util

import java.io.File
import org.json.JSONObject

/**
 * 回调集合单例
 */
object LoggerReporterUtils {
    /**
     * Every callback is nullable; callers must handle them being unset.
     */
    var reportCallback: ReportCallback? = null
    var logCallback: ((JSONObject) -> Unit)? = null
    var eventCallback: ((Any?) -> Any?)? = null
    var uploadCallback: ((INetStatsCallback) -> Unit)? = null
    var fileCallback: ((INetWorkLoggerCallback) -> Unit)? = null

    // 外部注入
    var statisticsReporter: IStatisticsReporter? = null
    /**
     * Injected by the host app; stays null until it is set.
     */
    var tkLogReporter: ITKLogReporter? = null

    var commonParamsFiller: ((JSONObject) -> Unit)? = null

    /**
     * Uploads a file for the log module; success or failure is told through the two callbacks.
     */
    fun interface ReportCallback {
        fun uploadFile(url: String, file: File, fileType: String, extraParams: JSONObject?, success: () -> Unit, failure: () -> Unit)
    }
}
