/*
 * Animates a view's position and size by tweening the int fields of its layout params and writing
 * them back to the view on every frame. Each started animator is kept in a shared list so that all
 * of them can be cancelled together. The start methods and the cancel method move to the main
 * thread when called from another thread, then call themselves again there. Each animator is added
 * to the list just before it starts and removes itself when it ends or is cancelled.
 */
package com.rendavel.onlineclass.userview.base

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
    /**
     * A copy-on-write list is used because the end and cancel listeners remove entries while
     * cancelAllAnimators is iterating over it; the iterator works on a snapshot, so removing
     * during the loop does not throw.
     */
    private val runningAnimators = CopyOnWriteArrayList<ObjectAnimator>()

    /**
     * 取消当前所有动画
     */
    fun cancelAllAnimators() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread the call is reposted through a new main-looper Handler and
            // re-enters this method there, so the animators are only cancelled on the main thread.
            Handler(Looper.getMainLooper()).post {
                cancelAllAnimatorsOnMain()
            }
            return
        }
        runningAnimators.iterator().forEach { animator ->
            if (animator.isRunning) {
                TKLog.log("UserViewAnimation", "cancelAllAnimators: start $animator")
                // Cancelling fires the onAnimationCancel listener, which already removes this
                // animator, so the removal below then finds nothing and has no effect.
                animator.cancel()
            }
            // Entries that are no longer running are dropped here whether or not this loop
            // cancelled them.
            if (!animator.isRunning) {
                runningAnimators.remove(animator)
            }
        }
    }

    private fun cancelAllAnimatorsOnMain() {
        cancelAllAnimators()
    }

    /**
     * 执行指定动画
     * @param view 动画的视图
     * @param bounds 动画后视图的位置和尺寸
     * @param options 动画选项
     */
    fun startAnimator(view: View, bounds: JSONObject?, options: JSONObject?) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Uses view.post rather than a Handler, so the work runs on the view's UI thread and
            // waits until the view is attached.
            view.post {
                startAnimatorOnMain(view, bounds, options)
            }
            return
        }
        // Nothing happens if either object is null; missing keys in bounds read as 0, and a
        // missing duration reads as 300 ms.
        if (bounds != null && options != null) {
            val width = bounds.optInt("width")
            val height = bounds.optInt("height")
            val left = bounds.optInt("left")
            val top = bounds.optInt("top")
            val duration = options.optInt("duration", 300)
            // The view's parent must give it FrameLayout.LayoutParams, or this cast throws
            // ClassCastException.
            val layoutParams = view.layoutParams as FrameLayout.LayoutParams
            if (layoutParams.leftMargin == left &&
                layoutParams.topMargin == top &&
                layoutParams.width == width &&
                layoutParams.height == height
            ) {
                // 与当前状态相同
                return
            }
            // The view has no setters for these names, so the update listener below copies the
            // values into the layout params and reassigns them.
            val animator = ObjectAnimator.ofPropertyValuesHolder(
                layoutParams,
                PropertyValuesHolder.ofInt(
                    "leftMargin",
                    layoutParams.leftMargin,
                    left
                ),
                PropertyValuesHolder.ofInt(
                    "topMargin",
                    layoutParams.topMargin,
                    top
                ),
                PropertyValuesHolder.ofInt(
                    "width",
                    layoutParams.width,
                    width
                ),
                PropertyValuesHolder.ofInt(
                    "height",
                    layoutParams.height,
                    height
                )
            )
            TKLog.log("UserViewAnimation", "startAnimator: start $animator")
            // Each frame reads the four values by the property names given above. For example, a
            // width going from 100 to 200 yields values between 100 and 200, which are stored in
            // the params before applyAnimatedMargins writes them back to the view.
            animator.addUpdateListener {
                layoutParams.width = it.getAnimatedValue("width") as Int
                layoutParams.height = it.getAnimatedValue("height") as Int
                applyAnimatedMargins("leftMargin", "topMargin", layoutParams, view, it)
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    TKLog.log("UserViewAnimation", "startAnimator: remove after end $animator")
                    runningAnimators.remove(animator)
                }

                override fun onAnimationCancel(animation: Animator) {
                    TKLog.log("UserViewAnimation", "startAnimator: remove after cancel $animator")
                    runningAnimators.remove(animator)
                }
            })
            // Registered before start so that cancelAllAnimators can reach it from the first
            // frame.
            runningAnimators.add(animator)
            animator.duration = duration.toLong()
            animator.start()
        }
    }

    private fun startAnimatorOnMain(view: View, bounds: JSONObject?, options: JSONObject?) {
        startAnimator(view, bounds, options)
    }

    fun startValueAnimator(view: View?, left: Int, top: Int) {
        if (view != null && Looper.myLooper() != Looper.getMainLooper()) {
            view.post {
                startValueAnimatorOnMain(view, left, top)
            }
            return
        }
        // A null view, or one without layout params, is ignored; a null view passed from another
        // thread also falls through to here and is ignored.
        if (view != null && view.layoutParams != null) {
            // Only the margins are animated, so any MarginLayoutParams subclass works here, unlike
            // the FrameLayout requirement in startAnimator.
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            if (layoutParams.leftMargin == left &&
                layoutParams.topMargin == top
            ) {
                // 与当前状态相同
                return
            }
            val animator = ObjectAnimator.ofPropertyValuesHolder(
                layoutParams,
                PropertyValuesHolder.ofInt(
                    "leftMargin",
                    layoutParams.leftMargin,
                    left
                ),
                PropertyValuesHolder.ofInt(
                    "topMargin",
                    layoutParams.topMargin,
                    top
                )
            )
            TKLog.log("UserViewAnimation", "startValueAnimator: start $animator")
            animator.addUpdateListener {
                applyAnimatedMargins("leftMargin", "topMargin", layoutParams, view, it)
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    TKLog.log("UserViewAnimation", "startValueAnimator: remove after end $animator")
                    runningAnimators.remove(animator)
                }

                override fun onAnimationCancel(animation: Animator) {
                    TKLog.log("UserViewAnimation", "startValueAnimator: remove after cancel $animator")
                    runningAnimators.remove(animator)
                }
            })
            runningAnimators.add(animator)
            // A fixed 150 ms duration; no argument can override it.
            animator.duration = 150
            animator.start()
        }
    }

    private fun startValueAnimatorOnMain(view: View, left: Int, top: Int) {
        startValueAnimator(view, left, top)
    }

    /**
     * 应用动画目的位置到布局中
     * @param leftKey 动画目标的左边界的键
     * @param topKey 动画目标的顶边界的键
     * @param layoutParams 待应用动画的布局
     * @param view 待应用动画的视图
     * @param animation 动画数据
     */
    private fun applyAnimatedMargins(
        leftKey: String,
        topKey: String,
        layoutParams: ViewGroup.MarginLayoutParams,
        view: View,
        animation: ValueAnimator
    ) {
        val left = animation.getAnimatedValue(leftKey) as Int
        val top = animation.getAnimatedValue(topKey) as Int
        layoutParams.leftMargin = left
        layoutParams.topMargin = top
        // Reassigning the params makes the view request a new layout, which is what moves it on
        // screen each frame.
        view.layoutParams = layoutParams
    }
}
