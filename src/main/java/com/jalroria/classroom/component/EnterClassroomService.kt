/*
 * Route provider that opens one kind of classroom screen, chosen from parsed parameters, and logs
 * the outcome. parseData copies every key into a field with an explicit default. startService then
 * resolves an activity, picks either playback or an entrance class by classroomType, and records
 * which branch ran in a "room_enter" event. The returned flag is true only when an activity was
 * found and either the playback branch ran or the type matched a known case.
 */
package com.jalroria.classroom.component

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.jalroria.classroom.component.entrance.HomeworkClassroomEntrance
import com.jalroria.classroom.component.entrance.OnlineClassroomEntrance
import com.jalroria.classroom.component.entrance.PreviewClassroomEntrance
import com.jalroria.classroom.playback.PlayBackClassroomActivity
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.log.lifecycle.AppLifeMgr
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

@Route(path = "/classroom/service/open/classroom")
class EnterClassroomService : RendaVelProvider() {

    private var lessonId = 0L
    private var roomId = 0L
    private var orderId = 0L
    private var isParent = false
    private var popupHighLight = false
    private var extra = ""
    private var classroomType = 0
    /**
     * Defaults to 2 both here and in parseData, while the other numeric fields default to 0.
     */
    private var classroomVersion = 2
    private var playback = false
    private var rtcVersion = 0
    private var courseName = ""
    private var peerAvatar = ""
    private var previewId = 0L
    private var homeworkId = 0L
    /**
     * Read only by the homework branch, together with homeworkId.
     */
    private var position = 0

    override fun parseData(data: Param) {
        lessonId = data.getLong("lessonId", 0L)
        classroomType = data.getInt("classroomType", 0)
        extra = data.getString("extra", "")
        roomId = data.getLong("roomId", 0L)
        orderId = data.getLong("orderId", 0L)
        classroomVersion = data.getInt("classroomVersion", 2)
        isParent = data.getBoolean("isParent", false)
        popupHighLight = data.getBoolean("popupHighLight", false)
        playback = data.getBoolean("playback", false)
        rtcVersion = data.getInt("rtcVersion", 0)
        courseName = data.getString("courseName", "")
        peerAvatar = data.getString("peerAvatar", "")
        previewId = data.getLong("previewId", 0)
        homeworkId = data.getLong("homeworkId", 0)
        position = data.getInt("position", 0)
    }

    override fun startService(topActivity: Activity?): RouteResult {
        var isOpenClassroomSuccess = false
        // Falls back to the top activity tracked by AppLifeMgr when the caller passes null. If
        // both are null, nothing opens and the log records that case.
        val activity = topActivity ?: AppLifeMgr.getInstance().getTopActivity()
        val logParam = Param()
        if (activity == null) {
            logParam.put("action", "topActivity is null")
        } else {
            // PlayBackClassroomActivity is used only when playback is requested and rtcVersion is
            // below 1. With an rtcVersion of 1 or higher, a playback request falls through to the
            // classroomType switch. For types 0 and 1, the playback flag is then forwarded to
            // OnlineClassroomEntrance.
            if (playback && rtcVersion < 1) {
                logParam.put("action", "start playback")
                isOpenClassroomSuccess = true
                PlayBackClassroomActivity.open(activity, roomId, courseName, peerAvatar)
            } else {
                // Types 0 and 1 both go to OnlineClassroomEntrance, with the type passed along.
                // Type 5 opens the preview entrance with previewId, and type 3 opens the homework
                // entrance with homeworkId and position. Any other value, such as 2 or 4, launches
                // nothing and yields a false result.
                when (classroomType) {
                    0 -> {
                        logParam.put("action", "start classroom")
                        isOpenClassroomSuccess = true
                        OnlineClassroomEntrance(
                            activity,
                            classroomType,
                            lessonId,
                            roomId,
                            orderId,
                            classroomVersion,
                            playback,
                            isParent,
                            popupHighLight,
                            extra
                        ).enter()
                    }
                    5 -> {
                        logParam.put("action", "start preview")
                        isOpenClassroomSuccess = true
                        PreviewClassroomEntrance(activity, lessonId, previewId, extra).enter()
                    }
                    1 -> {
                        isOpenClassroomSuccess = true
                        logParam.put("action", "start classroom")
                        OnlineClassroomEntrance(
                            activity,
                            classroomType,
                            lessonId,
                            roomId,
                            orderId,
                            classroomVersion,
                            playback,
                            isParent,
                            popupHighLight,
                            extra
                        ).enter()
                    }
                    3 -> {
                        logParam.put("action", "start homework")
                        isOpenClassroomSuccess = true
                        HomeworkClassroomEntrance(activity, lessonId, homeworkId, position, extra).enter()
                    }
                    else -> {
                        logParam.put("action", "unknown classType")
                    }
                }
            }
        }
        // Logged on every path, including the null-activity and unknown-type cases, before the
        // result is returned.
        TKLog.event("room_enter", logParam)
        return RouteResult(isOpenClassroomSuccess)
    }
}
