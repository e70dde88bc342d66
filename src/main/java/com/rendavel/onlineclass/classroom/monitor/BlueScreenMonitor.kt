/*
 * When run, builds a Param with the room id, lesson id and a fixed blue-screen action, and passes
 * its string form to TKLog.k under "classroom".
 */
package com.rendavel.onlineclass.classroom.monitor

import com.obvalia.log.Param
import com.obvalia.log.TKLog

/**
 * 上报课堂蓝屏日志
 */
class BlueScreenMonitor(private val lessonId: Long, private val roomId: Long) : Runnable {

    override fun run() {
        TKLog.k("classroom", Param().run {
            p("roomid", roomId)
            p("lessonid", lessonId)
            p("action", "blue screen")
            return@run this
        }.toString())
    }
}
