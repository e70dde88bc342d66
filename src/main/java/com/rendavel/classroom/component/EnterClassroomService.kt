/*
 * Route provider that opens one kind of classroom screen from routed parameters. parseData stores
 * every value in fields, with defaults when a key is absent, and startService reads them to choose
 * the playback, online, preview or homework entry. Each attempt logs a room_enter event whose
 * action names the branch taken. The returned RouteResult is true only when a screen was launched.
 */
package com.rendavel.classroom.component

import android.app.Activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.classroom.component.entrance.HomeworkClassroomEntrance
import com.rendavel.classroom.component.entrance.OnlineClassroomEntrance
import com.rendavel.classroom.component.entrance.PreviewClassroomEntrance
import com.rendavel.classroom.playback.PlayBackClassroomActivity
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.log.lifecycle.AppLifeMgr
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

@Route(
    path = "/classroom/service/open/classroom"
)
class EnterClassroomService : RendaVelProvider() {
    private var lessonId: Long = 0L
    private var roomId: Long = 0L
    private var orderId: Long = 0L
    private var isParent: Boolean = false
    private var popupHighLight: Boolean = false
    private var classroomType: Int = 0
    private var playback: Boolean = false
    private var rtcVersion: Int = 0
    private var previewId: Long = 0L
    private var homeworkId: Long = 0L
    private var position: Int = 0
    private var extra: String = ""
    /**
     * Defaults to 2 rather than 0, both here and in parseData, and only the online entrance
     * receives it.
     */
    private var classroomVersion = 2
    private var courseName = ""
    private var peerAvatar = ""

    override fun parseData(param: Param) {
        lessonId = param.getLong("lessonId", 0L)
        classroomType = param.getInt("classroomType", 0)
        extra = param.getString("extra", "")
        roomId = param.getLong("roomId", 0L)
        orderId = param.getLong("orderId", 0L)
        classroomVersion = param.getInt("classroomVersion", 2)
        isParent = param.getBoolean("isParent", false)
        popupHighLight = param.getBoolean("popupHighLight", false)
        playback = param.getBoolean("playback", false)
        rtcVersion = param.getInt("rtcVersion", 0)
        courseName = param.getString("courseName", "")
        peerAvatar = param.getString("peerAvatar", "")
        previewId = param.getLong("previewId", 0L)
        homeworkId = param.getLong("homeworkId", 0L)
        position = param.getInt("position", 0)
    }

    override fun startService(activity: Activity?): RouteResult {
        // Without a caller activity, the app's current top activity is used; if both are null,
        // nothing opens and false is returned.
        val tmp =  activity ?: AppLifeMgr.getInstance().topActivity
        val classroomParam = Param()
        var isStarted = false
        if (tmp != null) {
            // Playback with rtcVersion below 1 opens PlayBackClassroomActivity whatever the
            // classroomType. With playback true and rtcVersion 1, the call falls through to the
            // type switch, and types 0 and 1 pass playback on to OnlineClassroomEntrance.
            if (playback && rtcVersion < 1){
                PlayBackClassroomActivity.start(tmp, roomId, courseName, peerAvatar)
                classroomParam.put("action", "start playback")
                isStarted = true
            } else {
                // Only types 0, 1, 3 and 5 launch a screen; any other value is logged as unknown
                // and yields false.
                when (classroomType) {
                    0, 1 -> {
                        OnlineClassroomEntrance(tmp, classroomType, lessonId, roomId, orderId, classroomVersion, playback, isParent, popupHighLight, extra).launch()
                        classroomParam.put("action", "start classroom")
                        isStarted = true
                    }

                    5 -> {
                        PreviewClassroomEntrance(tmp, lessonId, previewId, extra).launch()
                        classroomParam.put("action", "start preview")
                        isStarted = true
                    }

                    3 -> {
                        HomeworkClassroomEntrance(tmp, lessonId, homeworkId, position, extra).launch()
                        classroomParam.put("action", "start homework")
                        isStarted = true
                    }
                    else -> {
                        classroomParam.put("action", "unknown classType")
                    }
                }
            }
        } else {
            classroomParam.put("action", "topActivity is null")
        }
        // Logged on every path, failures included, before the result is returned.
        TKLog.logNamedParam("room_enter", classroomParam)
        return  RouteResult(isStarted)
    }
}
