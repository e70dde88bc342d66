/*
 * Queues popup actions and shows them one at a time on the current activity, lowest type first.
 * Entries added through enqueue or enqueueEntity are sorted into the list, then resume runs.
 * resume takes the head as currentEntity and runs its action, passing the manager as the dismiss
 * callback. While currentEntity is set nothing else is shown; onDismiss and the ON_START event
 * clear it and call resume again. Nothing is shown until bindLifecycle stores a homepage, and
 * ON_DESTROY clears the homepage, the current entry and the queue.
 */
package com.belrano.baselogic.popup.popuplist

import android.annotation.SuppressLint
import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.popup.IPopupTypeJudge
import com.obvalia.utils.LogEx

/**
 * @description 弹出框管理器
 */
class PopupManager private constructor() : Iterator<PopupEntity>, OnDialogDismiss,
    LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        homepage = null
        currentEntity = null
        popupList.clear()
    }

    /**
     * Drops every queued entry of this type; an entry already held in currentEntity is not
     * affected.
     */
    fun removeByType(type: Int) {
        val iterator = popupList.iterator()
        while (iterator.hasNext()) {
            val entity = iterator.next()
            if (entity.type == type) {
                iterator.remove()
            }
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private val instance: PopupManager = PopupManager()

        fun getInstance(): PopupManager {
            return instance
        }
    }

    private val popupList = ArrayList<PopupEntity>()
    private var homepage: Activity? = null
    private var currentEntity: PopupEntity? = null

    fun bindLifecycle(homepage: Activity, lifecycleOwner: LifecycleOwner) {
        // Only the first call binds; later calls are ignored until clear() sets homepage back to
        // null.
        if (this.homepage == null) {
            this.homepage = homepage
            lifecycleOwner.lifecycle.a(this)
        }
    }

    fun resume() {
        LogEx.d("popup list resume")
        homepage?.let { homepage ->
            currentEntity ?: run {
                if (hasNext()) {
                    currentEntity = next()
                    val activity: Activity? = BaseApp.getInstance().getCurrentActivity()
                    // && binds tighter than ||, so entries that are not homepage-only pass on any
                    // activity. Homepage-only entries pass only when the current activity is the
                    // bound homepage.
                    if (currentEntity?.homepageOnly == true && activity == homepage || currentEntity?.homepageOnly == false) {
                        //需主页才可弹出
                        val hasImplementTypeJudge = activity is IPopupTypeJudge
                        // An activity implementing IPopupTypeJudge can refuse a type; any other
                        // activity accepts every type.
                        if (hasImplementTypeJudge && (activity as IPopupTypeJudge).matchesType(currentEntity!!.type) || !hasImplementTypeJudge) {
                            // With no current activity the let block is skipped, so the entry
                            // falls through to be deferred.
                            activity?.let {
                                currentEntity!!.function.invoke(it, this)
                                return
                            }
                        }
                    }
                    //有可能当前activity未和popup页面对齐，因此放入缓存列表中，等待下次恢复
                    LogEx.d("暂缓弹出")
                    // Re-sorting puts the entry back by type, after queued entries of equal type
                    // because the sort is stable. Only this one entry is tried per call.
                    popupList.add(currentEntity!!)
                    popupList.sort()
                    currentEntity = null
                }
            }
        } ?: run {
            LogEx.d("弹出框队列未初始化")
        }
    }

    fun enqueue(@PopupType type: Int, function: ((Activity, OnDialogDismiss) -> Unit)) {
        enqueueEntity(true, type, function)
    }

    override fun hasNext(): Boolean {
        return popupList.isNotEmpty()
    }

    /**
     * Takes the head, which is the lowest type after sorting. It throws on an empty list, so
     * callers check hasNext first.
     */
    override fun next(): PopupEntity {
        val entity = popupList[0]
        popupList.remove(entity)
        return entity
    }

    fun enqueueEntity(
        homepageOnly: Boolean,
        @PopupType type: Int,
        function: ((Activity, OnDialogDismiss) -> Unit)
    ) {
        popupList.add(PopupEntity(homepageOnly, type, function))
        popupList.sort()
        resume()
    }

    override fun onDismiss() {
        currentEntity = null
        resume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        currentEntity = null
        resume()
    }
}
