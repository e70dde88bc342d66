/*
 * Animates the margins, and optionally the size, of user views and keeps every live animator in
 * one shared list so they can all be cancelled together. Each public entry point first checks the
 * thread and, when called off the main looper, reposts itself to the main thread through a private
 * wrapper that simply re-enters it, so the work below runs on the main thread. Each animator is
 * added to the list before it starts and removes itself from its cancel and end listeners. The
 * update listeners write the animated values into the view's layout params and reassign them so
 * the view is laid out again each frame.
 */
package com.rendavel.classroom.userview.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obvalia.log.TKLog
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

object ClassroomUserViewAnimationUtil {
    private const val TAG = "UserViewAnimation"
    private const val DEFAULT_ANIMATION_DURATION = 300
    private const val DEFAULT_VALUE_ANIMATION_DURATION = 150L
    /**
     * Copy-on-write list: iteration in cancelAllAnimators walks a snapshot, so removals made
     * inside the loop or by animator listeners do not disturb it.
     */
    private val animators: CopyOnWriteArrayList<ObjectAnimator> = CopyOnWriteArrayList()

    fun cancelAllAnimators() {
        // Off the main thread, hands the cancel to a main-thread Handler and returns at once, so
        // the animators are not yet cancelled when this call returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { cancelAllOnMainThread() }
            return
        }

        for (animator in animators) {
            if (animator.isRunning) {
                TKLog.logMessage(TAG, "cancelAllAnimators: start $animator")
                // Cancelling fires onAnimationCancel and then onAnimationEnd, whose listeners
                // remove the animator from the list.
                animator.cancel()
            }
            // Also drops animators that are not running, such as ones added but not yet started;
            // removing one that is already gone has no effect.
            if (!animator.isRunning) {
                animators.remove(animator)
            }
        }
    }

    fun startAnimator(view: View, layout: JSONObject?, options: JSONObject?) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Reposted through the view's own message queue; the null checks below run only after
            // the repost.
            view.post { startAnimatorOnMainThread(view, layout, options) }
            return
        }

        if (layout == null || options == null) {
            return
        }

        // Missing keys read as 0 and a missing duration as 300 ms, so a layout of only {"left":10}
        // asks for a 0 by 0 size at margins 10,0.
        val expectedWidth = layout.optInt("width")
        val expectedHeight = layout.optInt("height")
        val expectedMarginLeft = layout.optInt("left")
        val expectedMarginTop = layout.optInt("top")
        val duration = options.optInt("duration", DEFAULT_ANIMATION_DURATION)

        // The cast throws if the view's params are not FrameLayout.LayoutParams.
        val curLayoutParams = view.layoutParams as FrameLayout.LayoutParams
        val currentMarginLeft = curLayoutParams.leftMargin
        val currentMarginTop = curLayoutParams.topMargin
        val currentWidth = curLayoutParams.width
        val currentHeight = curLayoutParams.height
        // Starts nothing when all four values already match: params of 200x150 at 10,20 against
        // width 200, height 150, left 10, top 20 return without animating, while a current left
        // margin of 0 would animate only leftMargin from 0 to 10, the other three holding steady.
        if (currentMarginLeft != expectedMarginLeft
            || currentMarginTop != expectedMarginTop
            || currentWidth != expectedWidth
            || currentHeight != expectedHeight
        ) {
            val animator = ObjectAnimator.ofPropertyValuesHolder(
                curLayoutParams,
                PropertyValuesHolder.ofInt(
                    "leftMargin",
                    currentMarginLeft,
                    expectedMarginLeft
                ),
                PropertyValuesHolder.ofInt(
                    "topMargin",
                    currentMarginTop,
                    expectedMarginTop
                ),
                PropertyValuesHolder.ofInt(
                    "width",
                    currentWidth,
                    expectedWidth
                ),
                PropertyValuesHolder.ofInt(
                    "height",
                    currentHeight,
                    expectedHeight
                ),
            )
            TKLog.logMessage(TAG, "startAnimator: start $animator")
            // This listener is what writes the values each frame: width and height here, the
            // margins in applyAnimatedMargins.
            animator.addUpdateListener { valueAnimator ->
                curLayoutParams.width = valueAnimator.getAnimatedValue("width") as Int
                curLayoutParams.height = valueAnimator.getAnimatedValue("height") as Int
                applyAnimatedMargins(
                    leftProperty = "leftMargin",
                    topProperty = "topMargin",
                    params = curLayoutParams,
                    view = view,
                    valueAnimator = valueAnimator,
                )
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    TKLog.logMessage(TAG, "startAnimator: remove after cancel $animator")
                    animators.remove(animator)
                }

                override fun onAnimationEnd(animation: Animator) {
                    TKLog.logMessage(TAG, "startAnimator: remove after end $animator")
                    animators.remove(animator)
                }
            })
            // Added before start so cancelAllAnimators can find it for its whole run.
            animators.add(animator)
            animator.duration = duration.toLong()
            animator.start()
        }
    }

    fun startValueAnimator(view: View?, left: Int, top: Int) {
        // A null view cannot be reposted, so the null case falls through to the early return on
        // any thread.
        if (view != null && Looper.myLooper() != Looper.getMainLooper()) {
            view.post { startValueAnimatorOnMainThread(view, left, top) }
            return
        }

        if (view == null || view.layoutParams == null) {
            return
        }

        // Needs only margin params, so unlike startAnimator this works in any parent whose params
        // support margins, and it leaves width and height alone.
        val lp = view.layoutParams as ViewGroup.MarginLayoutParams
        val startLeft = lp.leftMargin
        val startTop = lp.topMargin
        // Animates only when a margin differs, always over 150 ms rather than a caller-given
        // duration.
        if (startLeft != left || startTop != top) {
            val animator = ObjectAnimator.ofPropertyValuesHolder(
                lp,
                PropertyValuesHolder.ofInt("leftMargin", startLeft, left),
                PropertyValuesHolder.ofInt("topMargin", startTop, top),
            )
            TKLog.logMessage(TAG, "startValueAnimator: start $animator")
            animator.addUpdateListener { valueAnimator ->
                applyAnimatedMargins(
                    leftProperty = "leftMargin",
                    topProperty = "topMargin",
                    params = lp,
                    view = view,
                    valueAnimator = valueAnimator,
                )
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    TKLog.logMessage(TAG, "startValueAnimator: remove after cancel $animator")
                    animators.remove(animator)
                }

                override fun onAnimationEnd(animation: Animator) {
                    TKLog.logMessage(TAG, "startValueAnimator: remove after end $animator")
                    animators.remove(animator)
                }
            })
            animators.add(animator)
            animator.duration = DEFAULT_VALUE_ANIMATION_DURATION
            animator.start()
        }
    }

    private fun cancelAllOnMainThread() {
        cancelAllAnimators()
    }

    private fun startAnimatorOnMainThread(view: View, layout: JSONObject?, options: JSONObject?) {
        startAnimator(view, layout, options)
    }

    private fun startValueAnimatorOnMainThread(view: View?, left: Int, top: Int) {
        startValueAnimator(view, left, top)
    }

    private fun applyAnimatedMargins(
        leftProperty: String,
        topProperty: String,
        params: ViewGroup.MarginLayoutParams,
        view: View,
        valueAnimator: ValueAnimator,
    ) {
        // Values are read by property name, so the names passed must match those given to
        // PropertyValuesHolder.ofInt, or the null result fails the cast to Int.
        val left = valueAnimator.getAnimatedValue(leftProperty) as Int
        val top = valueAnimator.getAnimatedValue(topProperty) as Int
        params.leftMargin = left
        params.topMargin = top
        // Reassigning the same params object requests a new layout, which is what makes each
        // frame's margins show on screen.
        view.layoutParams = params
    }
}
