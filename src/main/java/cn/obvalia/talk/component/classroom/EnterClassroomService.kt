/*
 * Sends a caller to one of several classroom screens, chosen from the values that setParam stored.
 * route first checks for playback with an rtcVersion below 1, which goes straight to
 * PlayBackClassroomActivity. Otherwise it needs a non-null activity and dispatches on
 * classroomType to the online, homework or preview entrance, and starts that entrance at once.
 * Each entrance receives only the fields it needs.
 */
package cn.obvalia.talk.component.classroom

import android.app.Activity
import cn.obvalia.talk.component.classroom.entrance.HomeworkClassroomEntrance
import cn.obvalia.talk.component.classroom.entrance.OnlineClassroomEntrance
import cn.obvalia.talk.component.classroom.entrance.PreviewClassroomEntrance
import cn.obvalia.talk.module.classroom.playback.PlayBackClassroomActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

@Route(path = "/talk/service/open/classroom")
class EnterClassroomService : RendaVelProvider() {

    private var lessonId: Long = 0
    private var roomId: Long = 0
    private var orderId: Long = 0
    private var isParent = false
    private var popupHighLight = false
    private var classroomType = 0
    private var playback = false
    private var rtcVersion = 0
    private var previewId: Long = 0
    private var homeworkId: Long = 0
    private var position: Int = 0
    private var extra: String = ""
    /**
     * The initial value of 2 matches the fallback that setParam uses when classroomVersion is
     * missing.
     */
    private var classroomVersion = 2

    private var courseName = ""
    private var peerAvatar = ""


    /**
     * setParam assigns every field, so values from an earlier call are replaced before the next
     * route. Missing keys fall back to the defaults given in each call.
     */
    override fun setParam(param: Param) {
        lessonId = param.optLong("lessonId", 0)
        classroomType = param.optInt("classroomType", 0)
        extra = param.getString("extra", "")
        roomId = param.optLong("roomId", 0)
        orderId = param.optLong("orderId", 0)
        classroomVersion = param.optInt("classroomVersion", 2)
        isParent = param.optBoolean("isParent", false)
        popupHighLight = param.optBoolean("popupHighLight", false)
        playback = param.optBoolean("playback", false)
        rtcVersion = param.optInt("rtcVersion", 0)

        courseName = param.getString("courseName", "")
        peerAvatar = param.getString("peerAvatar", "")
        previewId = param.optLong("previewId", 0)
        homeworkId = param.optLong("homeworkId", 0)
        position = param.optInt("position", 0)
    }

    override fun route(activity: Activity?): RouteResult {
        // This check runs before classroomType is read, so rtcVersion 0 with playback true opens
        // playback for any type, while rtcVersion 1 goes on to the type dispatch. courseName and
        // peerAvatar are used only here.
        if (rtcVersion < 1 && playback) {
            PlayBackClassroomActivity.start(
                activity,
                roomId,
                courseName,
                peerAvatar
            )
            return RouteResult(true)
        }
        activity?.run {
            when (classroomType) {
                // Types 0 and 1 share one entrance, which is passed classroomType itself together
                // with the order, version, playback and parent flags.
                0, 1 -> {
                    OnlineClassroomEntrance(
                        this,
                        classroomType,
                        lessonId,
                        roomId,
                        orderId,
                        classroomVersion,
                        playback,
                        isParent,
                        popupHighLight,
                        extra
                    ).start()
                }
                // homeworkId and position are read only by this type; previewId is read only by
                // type 5.
                3 -> HomeworkClassroomEntrance(this, lessonId, homeworkId, position, extra).start()
                5 -> PreviewClassroomEntrance(this, lessonId, previewId, extra).start()
                else -> return RouteResult(false)
            }
            // Unknown types return failure from inside run, so reaching this line means an
            // entrance was started. A null activity skips run, and the elvis returns failure.
            return RouteResult(true)
        } ?: return RouteResult(false)

    }

}
