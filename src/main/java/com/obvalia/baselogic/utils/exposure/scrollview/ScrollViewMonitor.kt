/*
 * Tracks the on-screen exposure of registered views and invokes each view's callback when an
 * exposure ends after lasting at least getMinDurationMs(). addExposureView adds a TargetViewInfo
 * to a shared list. Window attach and detach events, refreshExposure, and the owner's pause,
 * resume and destroy events all pass through updateExposure. updateExposure starts or ends the
 * timing stored in that entry.
 */
package com.obvalia.baselogic.utils.exposure.scrollview

import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.obvalia.baselogic.utils.exposure.BaseMonitor
import com.obvalia.utils.LogEx

/**
 * 监测普通View的曝光，曝光时长达到最短时长时回调曝光事件。
 */
class ScrollViewMonitor(owner: Lifecycle?) : BaseMonitor() {
    /**
     * Views are matched by equality with a linear scan, so each view has at most one entry.
     */
    private val targetViews = mutableListOf<TargetViewInfo>()

    /**
     * 注册View
     */
    private fun registerView(view: View, exposure: ((View) -> Unit)) {
        val info = findInfo(view)
        if (info != null) {
            LogEx.log(" 上一次注册还有效，本次只更新广告监测属性" + view.toString().abbreviate())
            // Ending the current exposure first lets a view that was shown long enough fire its
            // callback, and timing then restarts from its current visibility; the previously
            // stored callback is kept.
            updateExposure(view, false)
            info.setExposed(view.isExposed())
        } else {
            val newInfo = TargetViewInfo(view, exposure)
            newInfo.setExposed(view.isExposed())
            targetViews.add(newInfo)
            // 监听View挂载到窗口和从窗口移除
            listenWindowAttach(view)
        }
    }


    /**
     * 挂载到窗口时按当前可见状态更新曝光，移除时结束曝光
     */
    private fun listenWindowAttach(view: View) {
        // Attaching re-checks visibility, while detaching ends the exposure and may fire the
        // callback.
        view.viewTreeObserver.addOnWindowAttachListener(object : ViewTreeObserver.OnWindowAttachListener {
            override fun onWindowAttached() {
                updateExposure(view, view.isExposed())
            }

            override fun onWindowDetached() {
                updateExposure(view, false)
            }

        })
    }

    /**
     * 从列表中找到指定的TargetViewInfo
     */
    private fun findInfo(view: View): TargetViewInfo? {
        if (targetViews.isEmpty()) {
            return null
        }
        targetViews.forEach {
            if (view == it.view) {
                return it
            }
        }
        return null
    }

    /**
     * 更新当前View的曝光状态
     */
    private fun updateExposure(view: View, isExposed: Boolean) {
        if (targetViews.isEmpty()) {
            return
        }
        // Views that were never registered, or were cleared on destroy, are ignored.
        val info = findInfo(view) ?: return
        // A request to start only succeeds if view.isExposed() agrees, so onResume does not mark
        // hidden views; an ongoing exposure keeps its original start time.
        if (isExposed) {
            if (info.isExposed) {
                return
            }
            if (view.isExposed()) {
                info.setExposed(true)
            }
        } else {
            if (!info.isExposed) {
                return
            }
            // With a minimum of 1000 ms, an exposure that started 1500 ms ago fires the callback,
            // while one that started 400 ms ago is only logged and dropped.
            if (System.currentTimeMillis() - info.exposeStartTime >= getMinDurationMs()) {
                LogEx.log("生成一条曝光事件记录 , View:" + info.view.toString().abbreviate() + ",曝光时间:" + (System.currentTimeMillis() - info.exposeStartTime) + "ms")
                info.exposure(info.view)
            } else {
                LogEx.log("丢掉事件记录 , View:" + info.view.toString().abbreviate() + ",曝光时间:" + (System.currentTimeMillis() - info.exposeStartTime) + "ms,时长小于1秒，丢掉")
            }
            // Reset in both branches so the next exposure is timed from scratch.
            info.setExposed(false)
        }
    }

    fun addExposureView(view: View?, exposure: ((View) -> Unit)) {
        // Null views and views without a context are silently ignored.
        if (view == null || view.context == null) {
            return
        }
        registerView(view, exposure)
    }

    fun refreshExposure() {
        targetViews.forEach {
            updateExposure(it.view, it.view.isExposed())
        }
    }


    init {
        // With a null owner no lifecycle events arrive, so exposures end only through detach or
        // refreshExposure.
        owner?.addObserver(object : LifecycleObserver {
            @Suppress("UNUSED")
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestory() {
                // Active exposures are ended before clearing so qualifying ones still fire; later
                // attach events then find no entry.
                targetViews.forEach {
                    if (it.isExposed) {
                        updateExposure(it.view, false)
                    }
                }
                targetViews.clear()
            }

            @Suppress("UNUSED")
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                targetViews.forEach {
                    // Pausing ends every exposure, and resuming re-checks each view's actual
                    // visibility.
                    updateExposure(it.view, false)
                }
            }

            @Suppress("UNUSED")
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                targetViews.forEach {
                    updateExposure(it.view, true)
                }
            }
        })
    }


}
