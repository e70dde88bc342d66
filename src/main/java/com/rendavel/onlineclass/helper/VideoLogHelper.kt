/*
 * Writes classroom video messages to TKLog under "VideoLog", each prefixed with
 * "InitClassroomVideo -> ".
 */
package com.rendavel.onlineclass.helper

import com.obvalia.log.TKLog
import java.util.Locale

/**
 * 视频日志
 */
object VideoLogHelper {

    fun logMessage(message: String) {
        val builImpl = String.format(
            Locale.getDefault(),
            "InitClassroomVideo -> %s",
            message
        )
        TKLog.log("VideoLog", builImpl)
    }
}
