/*
 * Drives a once-per-second countdown overlay on the current user's own video tile and reposts
 * itself on handler. Each run looks up that user's view in userViews. For a teacher with a lesson,
 * it shows either the camera countdown before the lesson start or the appointment countdown for
 * the servicer. When neither applies, it removes pending runs, hides the overlay and calls
 * setMeVideoStatus(userId, true, true). startCountdown begins the ticks, and cancelCountdown stops
 * future ticks without touching the overlay.
 */
package cn.obvalia.talk.module.classroom.classroom.classroomtasks

import android.content.Context
import android.os.Handler

import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.classroom.classroom.ClassRoomUserView
import cn.obvalia.talk.module.classroom.classroom.classroom.ClassRoom
import cn.obvalia.talk.module.classroom.model.Lesson

/**
 * Runnable task for handling classroom camera countdown display
 */
class ClassroomOpenCameraCountDownTask(
    private val context: Context,
    private val userViews: Map<Long, ClassRoomUserView>,
    private val lesson: Lesson?,
    private val classroom: ClassRoom,
    private val handler: Handler,
    private val nextAppointmentTime: () -> Long,
    private val setMeVideoStatus: (Long, Boolean, Boolean) -> Unit
) : Runnable {
    
    private fun getUserView(uid: Long): ClassRoomUserView? {
        return userViews[uid]
    }
    
    /**
     * Cancel the countdown task
     */
    fun cancelCountdown() {
        // Only removes pending posts; the overlay stays as it is and setMeVideoStatus is not
        // called.
        handler.removeCallbacks(this)
    }
    
    /**
     * Start the countdown task
     */
    fun startCountdown() {
        // Removing first keeps at most one pending copy of this task in the queue, so repeated
        // starts do not speed up the ticks.
        handler.removeCallbacks(this)
        handler.post(this)
    }
    
    override fun run() {
        val userId = AppInstances.getAccount().getUserId()
        val userView = getUserView(userId)
        
        if (userView != null && userView.isTeacher() && lesson != null) {
            val nowTimeMillis = System.currentTimeMillis()
            // Counts down to 30 s before the lesson start. Example: a start 95,500 ms from now
            // gives timeDiff 65,500, minute 1 and second 5, shown as "1:5" because the format does
            // not pad.
            val timeDiff = lesson.getStartTime() - nowTimeMillis - 30000
            
            // Handle lesson start countdown
            if (timeDiff > 0 && !classroom.isVideoVisible(AppInstances.getAccount().getUserId())) {
                val minute = timeDiff / (60 * 1000)
                val second = timeDiff / 1000 % 60
                val minuteStr = String.format("%s:%s", minute, second)
                val prompt = String.format(context.getString(R.string.class_room_camera_countdown), minuteStr)
                userView.showCountDown(prompt, R.color.white, R.color.black_40)
                handler.removeCallbacks(this)
                handler.postDelayed(this, 1000)
                return
            }
            
            // Handle appointment countdown for service providers
            if (lesson.getServicerUid() == AppInstances.getAccount().getUserId() && nextAppointmentTime() > 0) {
                val remainingSeconds = (nextAppointmentTime() - nowTimeMillis) / 1000
                // Shown from 180 s down. At 0 or below the finished text appears, and the task
                // keeps reposting each second while these conditions hold.
                if (remainingSeconds <= 180) {
                    val countdownText = if (remainingSeconds > 0) {
                        val minutes = remainingSeconds / 60
                        val seconds = remainingSeconds % 60
                        context.getString(R.string.class_room_count_down, String.format("%s:%s", minutes, seconds))
                    } else {
                        context.getString(R.string.class_room_count_down_finished)
                    }
                    
                    userView.showCountDown(countdownText, R.color.main_yellow, R.color.background_e5)
                    handler.removeCallbacks(this)
                    handler.postDelayed(this, 1000)
                    return
                }
            }
        }
        
        // Stop countdown and restore video status
        handler.removeCallbacks(this)
        // Every failed check ends here, including a missing view, a non-teacher or a null lesson.
        // The video status is restored even when userView is null.
        userView?.hideCountDown()
        
        setMeVideoStatus(userId, true, true)
    }
}
