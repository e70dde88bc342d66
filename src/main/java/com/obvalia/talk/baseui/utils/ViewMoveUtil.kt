/*
 * Lets the user drag a view around the screen by changing its layout margins, and treats a short
 * tap as a click. Building one through Builder registers the instance as the view's touch
 * listener. Each ACTION_MOVE clamps the finger's movement so the view stays on screen, then adds
 * it to the margins named by the margin direction. Each applied step is reported to the listener,
 * and the final margins are reported again on release. Start points and running totals are shared
 * across events, so ACTION_DOWN must come first to reset them.
 */
package com.obvalia.talk.baseui.utils

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.obvalia.utils.AndroidPlatformUtil
import kotlin.math.abs

/**
 * Only Builder.build creates instances; mode 0 measures the screen as landscape, and any other
 * value measures it as portrait.
 */
class ViewMoveUtil private constructor(
    private val view: View,
    private val marginDirection: String,
    private var listener: OnMarginChangeListener?,
    private var mode: Int
) : View.OnTouchListener {

    /**
     * The raw screen point where margins were last applied; it moves only when a step passes the
     * 10 px threshold, so small moves add up until one crosses it.
     */
    private var startRawX: Float = 0F
    private var startRawY: Float = 0F
    /**
     * Running sums of clamped deltas since ACTION_DOWN, used on ACTION_UP to tell a click from a
     * drag.
     */
    private var totalDeltaX: Float = 0F
    private var totalDeltaY: Float = 0F

    init {
        // The view now holds a reference to this listener, so the instance needs no other owner.
        view.setOnTouchListener(this)
    }

    interface OnMarginChangeListener {
        fun onMarginChangeEnded(left: Int, top: Int, right: Int, bottom: Int)
        fun onMarginChanged(left: Int, top: Int, right: Int, bottom: Int)
    }

    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER)
    annotation class MarginDirection {
        companion object
    }

    class Builder(private val view: View) {
        private var listener: OnMarginChangeListener? = null
        private var marginDirection: String = "LeftTop"
        private var mode: Int = 1

        /**
         * The new instance is not returned; calling build registers it on the view.
         */
        fun build() {
            ViewMoveUtil(view, marginDirection, listener, mode)
        }

        fun setMarginDirection(@MarginDirection marginDirection: String): Builder {
            this.marginDirection = marginDirection
            return this
        }

        fun setMarginChangeListener(onMarginChangeListener: OnMarginChangeListener): Builder {
            this.listener = onMarginChangeListener
            return this
        }

        fun setMode(mode: Int): Builder {
            this.mode = mode
            return this
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // A null event falls through to the else branch.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                totalDeltaX = 0F
                totalDeltaY = 0F
                startRawX = event.rawX
                startRawY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                var deltaX = event.rawX - startRawX
                var deltaY = event.rawY - startRawY

                // Mode 0 swaps the sides, so the long side becomes the width for landscape
                // layouts.
                var screenWidth = AndroidPlatformUtil.getScreenShortSide(view.context)
                var screenHeight = AndroidPlatformUtil.getScreenLongSide(view.context)
                if (mode == 0) {
                    screenHeight = AndroidPlatformUtil.getScreenShortSide(view.context)
                    screenWidth = AndroidPlatformUtil.getScreenLongSide(view.context)
                }

                val location = IntArray(2)
                view.getLocationOnScreen(location)
                val x = location[0]
                val y = location[1]
                val viewWidth = view.width
                val viewHeight = view.height

                // Keep the view inside the screen bounds
                if (deltaX > 0) {
                    // Example: screenWidth 1080, x 1000, viewWidth 60, deltaX 40 gives 1100 >
                    // 1080, so deltaX is cut to 20.
                    if (x + viewWidth + deltaX > screenWidth) {
                        deltaX = (screenWidth - x - viewWidth).toFloat()
                    }
                } else if (deltaX < 0) {
                    if (x + deltaX < 0) {
                        deltaX = -x.toFloat()
                    }
                }

                if (deltaY > 0) {
                    if (y + viewHeight + deltaY > screenHeight) {
                        deltaY = (screenHeight - y - viewHeight).toFloat()
                    }
                } else if (deltaY < 0) {
                    if (y + deltaY < 0) {
                        deltaY = -y.toFloat()
                    }
                }

                totalDeltaX += deltaX
                totalDeltaY += deltaY

                // Steps of 10 px or less change nothing, which filters finger jitter.
                val minMove = 10
                if (abs(deltaX) > minMove || abs(deltaY) > minMove) {
                    val params = view.layoutParams
                    if (params is ViewGroup.MarginLayoutParams) {
                        // For a right or bottom anchor the sign flips, because moving right or
                        // down shrinks those margins.
                        when (marginDirection) {
                            "LeftTop" -> {
                                params.leftMargin += deltaX.toInt()
                                params.topMargin += deltaY.toInt()
                            }
                            "LeftBottom" -> {
                                params.leftMargin += deltaX.toInt()
                                params.bottomMargin -= deltaY.toInt()
                            }
                            "RightTop" -> {
                                params.rightMargin -= deltaX.toInt()
                                params.topMargin += deltaY.toInt()
                            }
                            else -> {
                                params.rightMargin -= deltaX.toInt()
                                params.bottomMargin -= deltaY.toInt()
                            }
                        }
                        view.layoutParams = params
                        // Asking the parent for a layout makes the new margins take effect at
                        // once.
                        view.parent.requestLayout()
                        listener?.onMarginChanged(
                            params.leftMargin,
                            params.topMargin,
                            params.rightMargin,
                            params.bottomMargin
                        )
                    }
                    // Resetting only after an applied step makes the next delta relative to where
                    // the view now is.
                    startRawX = event.rawX
                    startRawY = event.rawY
                }
            }
            MotionEvent.ACTION_UP -> {
                // A drag shorter than the threshold counts as a click
                if (abs(totalDeltaX) < 10 && abs(totalDeltaY) < 10) {
                    v?.performClick()
                    // Returning false after performClick leaves the tap to the view's own click
                    // handling.
                    return false
                } else {
                    val params = view.layoutParams
                    if (params is ViewGroup.MarginLayoutParams) {
                        listener?.onMarginChangeEnded(
                            params.leftMargin,
                            params.topMargin,
                            params.rightMargin,
                            params.bottomMargin
                        )
                    }
                }
            }
            else -> {
                // Any other action, such as ACTION_CANCEL, is treated as a click and not consumed.
                v?.performClick()
                return false
            }
        }
        // Returning true consumes the event so the remaining events of the gesture keep arriving
        // here.
        return true
    }
}
