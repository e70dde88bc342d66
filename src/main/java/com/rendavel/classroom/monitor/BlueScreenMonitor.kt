/*
 * Runnable that, when run, logs a classroom "blue screen" event tagged with the room and lesson
 * ids through TKLog.
 */
package com.rendavel.classroom.monitor

import com.obvalia.log.Param
import com.obvalia.log.TKLog

class BlueScreenMonitor constructor(private val lessonId: Long, private val roomId: Long) :
    Runnable {
    override fun run() {
        val param = Param()
        param.put("roomid", roomId);
        param.put("lessonid", lessonId);
        param.put("action", "blue screen");
        TKLog.logMessage("classroom", param.toString());
    }
}
