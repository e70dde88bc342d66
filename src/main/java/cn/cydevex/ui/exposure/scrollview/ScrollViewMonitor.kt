/*
 * Tracks when registered views are on screen and calls each view's callback once a visible stretch
 * of at least minDuration ends. One TargetViewInfo per view holds the stretch start time.
 * updateExposure is the only place that opens a stretch, and only if the view really is visible,
 * or closes one and decides whether to report it. Calls into it come from addExposureView, from
 * refreshExposure after scrolls, from window attach and detach listeners, and from the optional
 * lifecycle pause, resume and destroy events.
 */
package cn.cydevex.ui.exposure.scrollview

import android.view.View
import android.view.ViewTreeObserver

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import cn.cydevex.ui.exposure.BaseMonitor

import com.obvalia.utils.LogEx

/** 可滚动类控件的曝光监控器
 */
open class ScrollViewMonitor() : BaseMonitor() {

    /**
     * One entry per watched view; findTargetInfo keeps duplicates out, and the list is emptied
     * only on destroy.
     */
    private val targetViews = mutableListOf<TargetViewInfo>()

    /**
     * Kept so that destroy can unregister each listener from its own view's ViewTreeObserver.
     */
    private val attachListeners = mutableListOf<ScrollViewMonitorWindowAttachListener>()

    /** A monitor that follows owner's pause, resume and destroy. */
    constructor(owner: Lifecycle?) : this() {
        // With a null owner no lifecycle events arrive, so exposure changes only through
        // refreshExposure and window attach events.
        owner?.addObserver(ScrollViewMonitorObserver().also { it.monitor = this })
    }

    /**
     * Watches view: exposure is called with it when a visible stretch of at least minDuration
     * ends. A null view, or one already watched, is ignored.
     */
    fun addExposureView(view: View?, exposure: (View) -> Unit) {
        if (view == null || findTargetInfo(view) != null) {
            return
        }
        val info = TargetViewInfo()
        info.view = view
        info.callback = exposure
        targetViews.add(info)
        // Detaching from the window closes the stretch, and reattaching re-checks visibility.
        view.viewTreeObserver.addOnWindowAttachListener(
            ScrollViewMonitorWindowAttachListener().also { it.monitor = this; it.view = view; attachListeners.add(it) })
        // A view that is already visible when it is registered starts timing at once.
        updateExposure(view, isExposed(view))
    }

    /** Compares each watched view with its visibility now (after a scroll or a layout change). */
    fun refreshExposure() {
        targetViews.forEach {
            updateExposure(it.view, isExposed(it.view))
        }
    }

    private fun findTargetInfo(view: View): TargetViewInfo? {
        if (targetViews.isNullOrEmpty()) {
            return null
        }

        targetViews.forEach {
            if (view == it.view) {
                return it
            }
        }
        return null
    }

    private fun updateExposure(view: View, isExposed: Boolean) {
        if (targetViews.isNullOrEmpty()) {
            return
        }

        val targetInfo = findTargetInfo(view) ?: return

        if (isExposed) {
            // The caller's true is checked again against real visibility, so onResume opens
            // stretches only for visible views, and an already exposed view keeps its first
            // startTime.
            if (targetInfo.isExposed || !isExposed(view)) {
                return
            }
            else {
                targetInfo.setExposed(true)
            }

        }
        else {
            if (!targetInfo.isExposed) {
                return
            }

            // Reporting happens only when the view is leaving exposure, and only if it stayed
            // exposed for at least minDuration; shorter stretches are logged and dropped.
            if (System.currentTimeMillis() - targetInfo.startTime
                    >= minDuration ) {
                LogEx.debug(
                    "生成一条曝光事件记录 , View:${abbreviate(targetInfo.view.toString())},曝光时间:${System.currentTimeMillis() - targetInfo.startTime}ms"
                )
                targetInfo.callback.invoke(targetInfo.view)
            }
            else {
                LogEx.debug(
                    "丢掉事件记录 , View:${abbreviate(targetInfo.view.toString())},曝光时间:${System.currentTimeMillis() - targetInfo.startTime}ms,时长小于1秒，丢掉"
                )
            }
            // Resets startTime to -1 so the next stretch is timed from its own start.
            targetInfo.setExposed(false)
        }
    }

    /**
     * monitor is set right after construction in the lifecycle constructor.
     */
    class ScrollViewMonitorObserver: LifecycleObserver {

        lateinit var monitor: ScrollViewMonitor

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestory() {
            // Open stretches are closed first, so long enough ones still report before the list is
            // cleared and later calls find nothing.
            monitor.targetViews.forEach {
                if (it.isExposed) {
                    monitor.updateExposure(it.view, false)
                }
            }
            monitor.targetViews.clear()
            monitor.attachListeners.forEach {
                val observer = it.view.viewTreeObserver
                // A ViewTreeObserver that is no longer alive throws when listeners are removed
                // from it.
                if (observer.isAlive) {
                    observer.removeOnWindowAttachListener(it)
                }
            }
            monitor.attachListeners.clear()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            // Pausing closes every open stretch; closed ones return early in updateExposure.
            monitor.targetViews.forEach {
                monitor.updateExposure(it.view, false)
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            monitor.targetViews.forEach {
                // Only views that are actually visible reopen, because of the visibility check in
                // updateExposure.
                monitor.updateExposure(it.view, true)
            }
        }

    }

    class ScrollViewMonitorWindowAttachListener: ViewTreeObserver.OnWindowAttachListener {

        lateinit var monitor: ScrollViewMonitor

        lateinit var view: View

        override fun onWindowAttached() {
            // Visibility is re-checked rather than assumed, since attaching does not mean the view
            // is visible.
            monitor.updateExposure(view, monitor.isExposed(view))
        }

        override fun onWindowDetached() {
            monitor.updateExposure(view, false)
        }

    }

}
