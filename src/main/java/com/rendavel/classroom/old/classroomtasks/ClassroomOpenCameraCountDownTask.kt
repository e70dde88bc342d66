/*
 * Runs on the given Handler as a once-per-second tick that shows a countdown tip on the current
 * account's user view, or, once no countdown applies, hides the tip and reports that user's camera
 * as ready and opened. Two countdowns exist: one before the lesson starts, and one for the teacher
 * near nextAppointmentTime. start() must be called to begin ticking; each tick either re-posts
 * itself one second later or ends the cycle. stop() cancels the pending tick.
 */
package com.rendavel.classroom.old.classroomtasks

import android.content.Context
import android.os.Handler
import com.rendavel.classroom.R
import com.rendavel.classroom.old.manager.ClassRoom
import com.rendavel.classroom.old.model.Lesson
import com.rendavel.classroom.old.widgets.ClassRoomUserView
import com.obvalia.account.AccountImpl

/**
 * 自动打开摄像头的倒计时任务
 * 1、未上课时，并且老师或者学生的摄像头没有自动打开，则展示准备视频上课倒计时
 * 2、老师在展示准备下课延时退出课程的倒计时
 */
class ClassroomOpenCameraCountDownTask(
    private val context: Context,
    private val userViews: Map<Long, ClassRoomUserView>,
    private val lesson: Lesson?,
    private val classroom: ClassRoom,
    private val handler: Handler,
    private val nextAppointmentTime: () -> Long,
    private val setMeVideoStatus: (uid: Long, isCameraReady: Boolean, isCameraOpened: Boolean) -> Unit
) : Runnable {

    fun stop() {
        handler.removeCallbacks(this)
    }

    /**
     * Removing any pending post first means repeated start() calls never leave two ticks running
     * at once.
     */
    fun start() {
        handler.removeCallbacks(this)
        handler.post(this)
    }

    override fun run() {
        // The account id is read on every tick, so it is used for the view lookup, the video check
        // and the teacher comparison.
        val uid = AccountImpl.getImpl().accountIdNumber
        val userView = findUserView(uid)
        if (userView?.isCameraReady == true && lesson != null) {
            val currentMs = System.currentTimeMillis()
            // The countdown ends 30 s before the lesson start. Example: with a start 95 s away,
            // waitMs is 65000, so waitSeconds is 65 and the time shows as "1:5", since the seconds
            // are not zero-padded.
            val waitMs = lesson.startTimeLocalMs - currentMs - 30000 // 提前30秒计时
            // If the user's video is already visible, the start countdown is skipped even when
            // time remains, and control falls through to the teacher check.
            if (waitMs > 0 && !classroom.isUserVideoVisible(AccountImpl.getImpl().accountIdNumber)) { // 上课倒计时中
                val waitSeconds = waitMs / 1000
                val text = String.format(
                    context.getString(R.string.w),
                    String.format("%s:%s", waitSeconds / 60, waitSeconds % 60)
                )
                userView.showTip(text, R.color.L, R.color.b)
                handler.removeCallbacks(this)
                handler.postDelayed(this, 1000)
                return
            } else {
                if (lesson.teacherId == AccountImpl.getImpl().accountIdNumber
                    && nextAppointmentTime() > 0
                ) { // 老师方，展示准备下课倒计时
                    // Example: an appointment 125 s away gives waitSeconds 125, shown as "2:5".
                    val waitSeconds = (nextAppointmentTime() - currentMs) / 1000
                    // Any value up to 180, including negative ones, keeps ticking, so after the
                    // time has passed the R.string.D tip is redrawn every second until stop() is
                    // called.
                    if (waitSeconds <= 180) { // 下课前3分钟倒计时
                        val text: String
                        if (waitSeconds > 0) {
                            text = context.getString(
                                R.string.C,
                                String.format("%s:%s", waitSeconds / 60, waitSeconds % 60)
                            )
                        } else {
                            text = context.getString(R.string.D)
                        }
                        userView.showTip(text, R.color.E, R.color.a)
                        handler.removeCallbacks(this)
                        handler.postDelayed(this, 1000)
                        return
                    }
                }
            }
        }
        // 自动打开摄像头
        handler.removeCallbacks(this)
        // Reached when there is no user view, the camera is not ready, there is no lesson, or no
        // countdown window applies; no re-post happens here, so ticking ends.
        userView?.hideTip()
        setMeVideoStatus.invoke(uid, true, true)
    }

    private fun findUserView(uid: Long): ClassRoomUserView? {
        return userViews[uid]
    }
}
