/*
 * Turns raw touches on classroom tiles into taps, floating-report switches and drags of a floating
 * view. A SurfaceView is replaced by the view in its tag, so touches on rendered video reach the
 * owning tile. ACTION_DOWN stores the raw anchor. A release on a user tile becomes either a
 * floating report or a click. Move events drag a floating view by changing its margins, clamped to
 * the whiteboard container.
 */
package com.rendavel.classroom.old.classroomtasks

import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.rendavel.classroom.old.model.Lesson
import com.rendavel.classroom.old.widgets.ClassRoomFloatingView
import com.rendavel.classroom.old.widgets.ClassRoomUserView
import kotlin.math.abs
import kotlin.math.sqrt

class StudentViewTouchListener(
    private val vgWhiteBoardContainer: ViewGroup,
    private val lesson: Lesson,
    private val setFloatingReport: (Boolean) -> Unit,
    private val performStudentViewClick: (View) -> Unit
) : View.OnTouchListener {
    private var downTime: Long = 0
    /**
     * downX and downY are moved forward after each applied drag step, so offsets are measured from
     * the last applied position.
     */
    private var downX = 0f
    private var downY = 0f
    override fun onTouch(
        view: View?,
        event: MotionEvent?
    ): Boolean {
        var view = view
        if (view is SurfaceView) {
            view = (view as SurfaceView).tag as View
        }
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                downTime = System.currentTimeMillis()
            }
            // A cancelled gesture on a user tile triggers neither a click nor a switch to floating.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> if (view is ClassRoomUserView && event.action == MotionEvent.ACTION_UP) {
                val offsetX = event.rawX - downX
                val offsetY = event.rawY - downY
                // Example: a release 12 px right and 16 px down gives a distance of 20, which is
                // not over 20, so it is still a click.
                val distance = sqrt(
                    (offsetX * offsetX + offsetY * offsetY).toDouble()
                )
                if (ClassroomUserViewUtils.isSingleScreenLayout(lesson) && distance > 20) {
                    setFloatingReport(true)
                    (view as ClassRoomUserView).tryShowVideo()
                } else {
                    performStudentViewClick(view)
                }
            } else if (view is ClassRoomFloatingView) {
                (view as ClassRoomFloatingView).notifyMove()
            }
            MotionEvent.ACTION_MOVE -> if (view is ClassRoomFloatingView) {
                var offsetX = event.rawX - downX
                var offsetY = event.rawY - downY
                // Moves of 10 px or less on both axes leave the anchor unchanged, so jitter adds
                // up until one axis crosses 10.
                if (abs(offsetX) > 10f || abs(offsetY) > 10f) {
                    val boardWidth: Int = vgWhiteBoardContainer.measuredWidth
                    // At most half the width can hang off either side. With board 1000 and width
                    // 200, maxRight is 1100; a view with right 1050 dragged +80 is cut to +50.
                    val maxRight: Int =
                        boardWidth + (view as ClassRoomFloatingView).width / 2
                    val minLeft: Int =
                        (view as ClassRoomFloatingView).width * -1 / 2
                    offsetX = if (((view as ClassRoomFloatingView).right + offsetX) > maxRight) {
                        (maxRight - (view as ClassRoomFloatingView).right).toFloat()
                    } else if (((view as ClassRoomFloatingView).left + offsetX) < minLeft) {
                        (minLeft - (view as ClassRoomFloatingView).left).toFloat()
                    } else {
                        offsetX
                    }
                    val boardHeight: Int =
                        vgWhiteBoardContainer.measuredHeight
                    val maxBottom: Int =
                        boardHeight + (view as ClassRoomFloatingView).width / 2
                    // Vertically, the anchor half a width above the bottom edge, which
                    // moveFloatingView places the view by, stays on the whiteboard.
                    val minTop: Int =
                        ((view as ClassRoomFloatingView).height
                                - (view as ClassRoomFloatingView).width / 2) * -1
                    offsetY = if (((view as ClassRoomFloatingView).bottom + offsetY) > maxBottom) {
                        (maxBottom - (view as ClassRoomFloatingView).bottom).toFloat()
                    } else if (((view as ClassRoomFloatingView).top + offsetY) < minTop) {
                        (minTop - (view as ClassRoomFloatingView).top).toFloat()
                    } else {
                        offsetY
                    }
                    val scrollLp: ViewGroup.MarginLayoutParams =
                        (view as ClassRoomFloatingView).layoutParams as ViewGroup.MarginLayoutParams
                    // Offsets are truncated to Int; the dropped fraction is kept in the anchor.
                    scrollLp.leftMargin += offsetX.toInt()
                    scrollLp.topMargin += offsetY.toInt()
                    (view as ClassRoomFloatingView).layoutParams = scrollLp
                    // Without moving the anchor, each event would re-apply the whole offset from
                    // the first touch on top of the margins already added.
                    downX = event.rawX - (offsetX - offsetX.toInt())
                    downY = event.rawY - (offsetY - offsetY.toInt())
                }
            }

        }
        // Returning true consumes ACTION_DOWN, which keeps later move and up events coming here;
        // taps reach performStudentViewClick rather than the view's own click handling.
        return true
    }
}
