/*
 * Opens an interactive class directly when reached by its router path. setParam reads lowercase
 * keys such as lessonid, roomid and starttime, and every value defaults to zero. route forwards
 * all seven values to a new ClassroomRouter and opens it with 2.
 */
package cn.obvalia.talk.component.classroom

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.onlineclass.router.ClassroomRouter
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

/**
 * 处理直接进入互动课堂的请求
 */
@Route(path = "/interactive/class/direct/enter")
class IntensiveClassroomService : RendaVelProvider() {
    //课程id
    private var lessonId = 0L

    //课程rid
    private var roomId = 0L

    /**
     * cid and kid are stored unchanged and passed to setCourseId and setKid.
     */
    private var cid = 0L
    private var kid = 0L
    /**
     * secver is read with optInt and passed to setSecVersion.
     */
    private var secver = 0
    private var startTime = 0L
    private var interactiveClassType = 0

    override fun setParam(param: Param) {
        this.startTime = param.optLong("starttime", 0L)
        this.lessonId = param.optLong("lessonid", 0L)
        this.roomId = param.optLong("roomid", 0L)
        this.cid = param.optLong("cid", 0L)
        this.kid = param.optLong("kid", 0L)
        this.secver = param.optInt("secver", 0)
        this.interactiveClassType = param.optInt("interactiveclasstype", 0)
    }

    override fun route(activity: Activity?): RouteResult {
        // A null activity fails before any router is created. Otherwise success is reported once
        // open returns.
        return if (activity == null) {
            RouteResult(false)
        } else {
            ClassroomRouter
                .create()
                .setCourseId(cid)
                .setKid(kid)
                .setLessonId(lessonId)
                .setRoomId(roomId)
                .setStartTime(startTime)
                .setSecVersion(secver)
                .setInteractiveClassType(interactiveClassType)
                .open(activity, 2)

            RouteResult(true)
        }
    }
}
