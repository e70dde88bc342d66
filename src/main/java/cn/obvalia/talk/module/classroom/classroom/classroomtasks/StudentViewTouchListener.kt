/*
 * Handles touches on classroom video tiles. It drags a floating tile within the whiteboard
 * container, and on release either turns a user tile into a floating one or passes the tap on as a
 * click. A touched SurfaceView is replaced by the view stored in its tag. downX/downY hold the
 * anchor point across events; it is reset on ACTION_DOWN and after each applied move. Every event
 * is consumed, so the tile's own click handling is bypassed and clicks arrive only through
 * performStudentViewClick on ACTION_UP.
 */
package cn.obvalia.talk.module.classroom.classroom.classroomtasks

import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import cn.obvalia.talk.module.classroom.classroom.ClassRoomFloatingView
import cn.obvalia.talk.module.classroom.classroom.ClassRoomUserView
import cn.obvalia.talk.module.classroom.model.Lesson

class StudentViewTouchListener(
    private val vgWhiteBoardContainer: ViewGroup,
    private val lesson: Lesson,
    private val setFloatingReport: (Boolean) -> Unit,
    private val performStudentViewClick: (View) -> Unit
) : View.OnTouchListener {
    private var downX = 0f
    private var downY = 0f

    override fun onTouch(rawView: View?, event: MotionEvent?): Boolean {
        val view = if (rawView is SurfaceView) {
            // The SurfaceView's tag must hold its tile view, or this cast fails.
            rawView.tag as View
        } else {
            rawView
        }

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                System.currentTimeMillis()
            }
            MotionEvent.ACTION_MOVE -> {
                //此处做移动view的处理
                if (view is ClassRoomFloatingView) {
                    var moveX: Float = event.rawX - downX
                    var moveY: Float = event.rawY - downY
                    // Moves of 10 px or less on both axes are ignored without resetting the
                    // anchor, so small moves add up until one axis passes the threshold.
                    if (Math.abs(moveX) > 10 || Math.abs(moveY) > 10) {
                        // The tile may stick out by half its width on either side. Example:
                        // container 1000 wide, tile 200 wide, right edge at 1050 and moveX 80
                        // gives maxRight 1100, so moveX is clamped to 50.
                        val maxRight = vgWhiteBoardContainer.measuredWidth + view.width / 2
                        val minLeft = -1 * (view.width / 2)
                        if (view.right + moveX > maxRight) {
                            moveX = (maxRight - view.right).toFloat()
                        } else if (view.left + moveX < minLeft) {
                            moveX = (minLeft - view.left).toFloat()
                        }

                        val maxBottom = (vgWhiteBoardContainer.measuredHeight + view.width / 2)
                        val minTop = -1 * (view.height - view.width / 2)
                        if (view.bottom + moveY > maxBottom) {
                            moveY = (maxBottom - view.bottom).toFloat()
                        } else if (view.top + moveY < minTop) {
                            moveY = (minTop - view.top).toFloat()
                        }

                        // The tile is positioned by margins, so its layout params must be
                        // MarginLayoutParams.
                        val layoutParams: ViewGroup.MarginLayoutParams =
                            view.layoutParams as ViewGroup.MarginLayoutParams

                        layoutParams.leftMargin += moveX.toInt()
                        layoutParams.topMargin += moveY.toInt()
                        view.layoutParams = layoutParams

                        // The fraction dropped by toInt is carried into the next move. Example:
                        // moveX 12.7 adds 12 to the margin and sets downX to rawX − 0.7.
                        downX = event.rawX - (moveX - moveX.toInt())
                        downY = event.rawY - (moveY - moveY.toInt())
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture on a user tile triggers neither a click nor floating.
                if (view is ClassRoomUserView && event.action == MotionEvent.ACTION_UP) {
                    // For a user tile the anchor is still the ACTION_DOWN point, because only
                    // floating views move it.
                    val moveXForward: Float = event.rawX - downX
                    val moveYForward: Float = event.rawY - downY
                    val distance =
                        Math.sqrt((moveXForward * moveXForward + moveYForward * moveYForward).toDouble())

                    // Example in a single-user layout: a 25 px release distance makes the tile
                    // float and releases its video view, while 15 px counts as a click; other
                    // layouts always click.
                    if (ClassroomUserViewUtils.isSingleUserLayout(lesson) && distance > 20) {
                        setFloatingReport(true)
                        view.releaseVideoView()
                    } else {
                        performStudentViewClick(view)
                    }
                } else if (view is ClassRoomFloatingView) {
                    // A floating tile finishes its drag on both ACTION_UP and ACTION_CANCEL.
                    view.onDragFinished()
                }
            }
            else -> {
            }
        }
        return true
    }
}
