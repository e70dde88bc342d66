/*
 * A self-rescheduling Runnable shows a countdown tip on the local user's video view while that
 * view is waiting to open the camera. It reposts itself every second on the given handler. When no
 * countdown applies, it hides the tip and calls setMeVideoStatus(userId, true, true). start() and
 * each repost first remove pending copies, so at most one run is queued; cancel() removes it.
 * There are two countdowns: time until 30 s before lesson start while the user's own video is not
 * shown, and, for the lesson's teacher, time to the next appointment once it is within 180 s.
 */
package com.jalroria.classroom.old.classroomtasks

import android.content.Context
import android.os.Handler
import com.jalroria.classroom.R
import com.jalroria.classroom.old.manager.ClassRoom
import com.jalroria.classroom.old.model.Lesson
import com.jalroria.classroom.old.widgets.ClassRoomUserView
import com.obvalia.account.AccountImpl

/** 倒计时打开本地摄像头任务 */
class ClassroomOpenCameraCountDownTask(
    private val context: Context,
    private val userViews: Map<Long, ClassRoomUserView>,
    private val lesson: Lesson?,
    private val classroom: ClassRoom,
    private val handler: Handler,
    private val nextAppointmentTime: () -> Long,
    private val setMeVideoStatus: (Long, Boolean, Boolean) -> Unit
) : java.lang.Runnable {

    fun cancel() {
        handler.removeCallbacks(this)
    }

    fun start() {
        // Removing before posting keeps repeated start() calls from stacking parallel countdowns.
        handler.removeCallbacks(this)
        handler.post(this)
    }

    private fun getUserVideoView(userId: Long): ClassRoomUserView? {
        return userViews[userId]
    }

    override fun run() {
        val userId = AccountImpl.instance().getAccountId()
        var needShowTip = false
        val mySelfView = getUserVideoView(userId)
        if (mySelfView != null && mySelfView.isWaitingOpenCamera() && lesson != null) {
            val now = System.currentTimeMillis()
            // Milliseconds until 30 s before the lesson start. For a start 150_000 ms away this
            // gives 120_000, shown as "2:0", because the seconds are not zero-padded.
            val teacherStartTime = lesson.startTimeLocalMs - now - 30 * 1000
            if (teacherStartTime > 0L && !classroom.isVideoShown(AccountImpl.instance().getAccountId())) {
                val tip = String.format(
                    context.getString(R.string.v),
                    String.format(
                        "%s:%s",
                        teacherStartTime / 60000,
                        teacherStartTime / 1000 % 60
                    )
                )
                mySelfView.showTip(tip, R.color.j, R.color.b)
                needShowTip = true
                handler.removeCallbacks(this)
                handler.postDelayed(this, 1000L)
            } else if (lesson.teacherId == AccountImpl.instance().getAccountId()) {
                // The appointment branch runs only when the first countdown has expired or the own
                // video is already shown, and only for the lesson's teacher.
                if (nextAppointmentTime() > 0) {
                    val seconds =
                        (nextAppointmentTime() - now) / 1000
                    // 95 s is shown as "1:35". Zero or negative seconds show R.string.C instead.
                    // Above 180 no tip is set, so the code below opens the camera at once.
                    if (seconds <= 180) {
                        val format: String = if (seconds > 0L) {
                            context.getString(
                                R.string.B, String.format
                                    ("%s:%s", seconds / 60, seconds % 60)
                            )
                        } else {
                            context.getString(R.string.C)
                        }
                        mySelfView.showTip(format, R.color.h, R.color.a)
                        needShowTip = true
                        handler.removeCallbacks(this)
                        handler.postDelayed(this, 1000L)
                    }
                }
            }
        }
        // Reached when no branch set a tip: the loop stops, the tip is hidden and the video status
        // is switched on.
        if (!needShowTip) {
            handler.removeCallbacks(this)
            mySelfView?.hideTip()
            setMeVideoStatus(userId, true, true)
        }
    }
}
