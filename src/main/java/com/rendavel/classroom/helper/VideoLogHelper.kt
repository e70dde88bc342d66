/*
 * Sends classroom video messages to TKLog under the VideoLog tag, with a fixed prefix.
 */
package com.rendavel.classroom.helper

import com.obvalia.log.TKLog
import java.util.Locale

object VideoLogHelper {


    fun logMessage(s: String) {
        TKLog.logMessage("VideoLog", String.format(Locale.getDefault(), "InitClassroomVideo -> %s", s))
    }
}
