/*
 * Handles touches on classroom tiles. It drags floating tiles within bounds around the whiteboard
 * container. On release it either turns a user tile into a floating one or forwards it as a click.
 * The only shared state is the down-point baseline, which ACTION_DOWN sets and each applied drag
 * step advances, so one gesture's events must reach the same listener in order.
 */
package com.jalroria.classroom.old.classroomtasks

import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup

import com.jalroria.classroom.old.model.Lesson
import com.jalroria.classroom.old.widgets.ClassRoomFloatingView
import com.jalroria.classroom.old.widgets.ClassRoomUserView

import kotlin.math.abs
import kotlin.math.sqrt

class StudentViewTouchListener(
    private val whiteBoardContainer: ViewGroup,
    private val lesson: Lesson,
    private val setFloatingReport: (Boolean) -> Unit,
    private val performStudentViewClick: (View) -> Unit
) : View.OnTouchListener {

    private var downTimeMs: Long = 0
    private var downRawX: Float = 0f
    private var downRawY: Float = 0f

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        var view: View? = v
        // A surface view is mapped to the view stored in its tag, which must be a View or the cast
        // throws.
        if (view is SurfaceView) {
            view = (view.tag as View)
        }

        if (event == null) {
            return true
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                downTimeMs = System.currentTimeMillis()
            }
            MotionEvent.ACTION_MOVE -> {
                if (view is ClassRoomFloatingView) {
                    var xOffset: Float = event.rawX - downRawX
                    var yOffset: Float = event.rawY - downRawY

                    // Moves of 10 px or less on both axes are skipped and leave the baseline
                    // unchanged, so small motions accumulate until one axis passes the threshold.
                    if (abs(xOffset) > 10f || abs(yOffset) > 10f) {
                        // The view may overhang either side of the container by half its width.
                        // Example: a 1000 px container and a 100 px view give maxLeft 1050 and
                        // minLeft −50. With right at 1040, an offset of 30 is cut to 10.
                        val maxLeft =
                            whiteBoardContainer.measuredWidth + view.width / 2
                        val minLeft = -1 * view.width / 2
                        if (view.right + xOffset > maxLeft) {
                            xOffset = (maxLeft - view.right).toFloat()
                        } else {
                            if (view.left + xOffset < minLeft) {
                                xOffset = (minLeft - view.left).toFloat()
                            }
                        }

                        // The vertical bounds also use half the width. The bottom may reach the
                        // container height plus width/2, and the top may go up to −(height −
                        // width/2).
                        val maxTop =
                            whiteBoardContainer.measuredHeight + view.width / 2
                        val minTop = (view.height - view.width / 2) * -1
                        if (view.bottom + yOffset > maxTop) {
                            yOffset = (maxTop - view.bottom).toFloat()
                        } else {
                            if (view.top + yOffset < minTop) {
                                yOffset = (minTop - view.top).toFloat()
                            }
                        }

                        (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                            // Margins take only the integer part of each offset. Example: baseline
                            // 500 and rawX 512.6 give an offset of 12.6, a margin change of +12,
                            // and a new baseline of 512.6 − 0.6 = 512.0.
                            leftMargin += xOffset.toInt()
                            topMargin += yOffset.toInt()
                            view.layoutParams = this
                        }

                        // 重设
                        downRawX = event.rawX - (xOffset - xOffset.toInt())
                        // The baseline moves only after a move is applied, so offsets stay
                        // relative to the last position; the truncated fraction is kept.
                        downRawY = event.rawY - (yOffset - yOffset.toInt())
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture on a user tile triggers neither a click nor floating.
                if (view is ClassRoomUserView && event.action == MotionEvent.ACTION_UP) {
                    // Only floating views reset the baseline, so these offsets measure from the
                    // ACTION_DOWN point. Example: offsets 15 and 16 give about 21.9, which is
                    // above 20, so a tile in single-class mode starts floating; otherwise the tile
                    // is clicked.
                    val xOffset: Float = event.rawX - downRawX
                    val yOffset: Float = event.rawY - downRawY

                    if (ClassroomUserViewUtils.isSingleClassMode(
                            lesson
                        ) && sqrt((xOffset * xOffset + yOffset * yOffset).toDouble()) > 20
                    ) {
                        // 移动的距离超过20才设为浮动
                        setFloatingReport(true)
                        view.startFloating()
                    } else {
                        performStudentViewClick(view)
                    }
                } else if (view is ClassRoomFloatingView) {
                    // A floating view gets onTouchRelease on both up and cancel.
                    view.onTouchRelease()
                }
            }
        }

        // Returning true for every event, including null, keeps the rest of the gesture coming to
        // this listener.
        return true
    }
}
