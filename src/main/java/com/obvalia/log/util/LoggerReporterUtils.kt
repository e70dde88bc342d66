package com.obvalia.log.util

/**
 * 回调集合单例
 */
object LoggerReporterUtils {
    /**
     * Every callback is nullable; callers must handle them being unset.
     */
    var reportCallback: ((String, String, Map<String, Any?>, Int, Int, Boolean) -> Unit)? = null
    var logCallback: ((Any?) -> Unit)? = null
    var eventCallback: ((Any?) -> Unit)? = null
    var uploadCallback: ((Any?) -> Unit)? = null
    var fileCallback: ((Any?) -> Unit)? = null

    // 外部注入
    var statisticsReporter: IStatisticsReporter? = null
    /**
     * Injected by the host app; stays null until it is set.
     */
    var tkLogReporter: ITKLogReporter? = null
}
