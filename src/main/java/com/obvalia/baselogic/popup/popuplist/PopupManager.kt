/*
 * Queues popups for one attached homepage activity and shows them one at a time, lowest type code
 * first. Every addition re-sorts the pending list and calls showNext, which takes the head, checks
 * the foreground activity and either runs the entry's lambda or puts the entry back. While a
 * lambda's popup is up, current stays set and blocks the queue until the lambda calls onDismiss or
 * onDismissType. Nothing is shown before attach, and ON_DESTROY wipes all state.
 */
package com.obvalia.baselogic.popup.popuplist

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.obvalia.baselogic.popup.IPopupTypeJudge
import com.obvalia.baselogic.popup.model.PopupType
import com.obvalia.talk.baseui.utils.BackgroundObserver
import com.obvalia.utils.LogEx
import java.lang.ref.WeakReference

class PopupManager private constructor() : Iterator<PopupEntity>, OnDialogDismiss, LifecycleObserver {
    companion object {
        @Volatile
        private var instance: PopupManager? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the single instance
         * exists.
         */
        fun getInstance(): PopupManager =
            instance ?: synchronized(this) {
                instance ?: PopupManager().also { instance = it }
            }
    }

    private val pending = ArrayList<PopupEntity>()
    /**
     * Holds types that addPopup recorded with below24 true; later additions of those types are
     * dropped until removeShownType, onDismissType or clear removes them.
     */
    private val shownTypes = mutableSetOf<Int>()
    private var current: PopupEntity? = null
    private var activityRef: WeakReference<Activity>? = null
    private val activity: Activity?
        get() = activityRef?.get()

    fun attach(homepage: Activity, lifecycleOwner: LifecycleOwner) {
        // Only the first attach takes effect; once ON_DESTROY has run clear, a new homepage can
        // attach again.
        if (activityRef == null) {
            activityRef = WeakReference(homepage)
            lifecycleOwner.lifecycle.addObserver(this)
        }
    }

    override fun onDismissType(type: Int) {
        removeShownType(type)
        onDismiss()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        activityRef = null
        current = null
        shownTypes.clear()
        pending.clear()
    }

    fun removeShownType(type: Int) {
        shownTypes.remove(type)
    }

    /**
     * Drops only pending entries; a popup that is already showing and any recorded type are left
     * alone.
     */
    fun removeByType(type: Int) {
        val loop = pending.iterator()
        while (loop.hasNext()) {
            val popupEntity = loop.next()
            if (popupEntity.type == type) {
                loop.remove()
            }
        }
    }

    fun enqueue(
        @PopupType type: Int,
        // 注：返回的就是activity
        function: (Activity, OnDialogDismiss) -> Unit
    ) {
        // 默认仅首页弹出
        addPopup(true, type, false, function)
    }

    fun enqueueHomepageOnly(
        homepageOnly: Boolean,
        @PopupType type: Int,
        // 注：返回的就是activity
        function: (Activity, OnDialogDismiss) -> Unit
    ) {
        addPopup(homepageOnly, type, false, function)
    }

    /**
     * 添加新的弹框
     * @param homepageOnly 是否为只有首页才可弹出
     * @param type 弹框类型
     * @param below24 是否记录该弹框类型，记录后同类型弹框不再入列，直到该类型被移除
     * @param function 弹出弹框的回调
     */
    fun addPopup(
        homepageOnly: Boolean, @PopupType type: Int,
        below24: Boolean,
        // 注：返回的就是activity
        function: (Activity, OnDialogDismiss) -> Unit
    ) {
        if (shownTypes.contains(type)) return
        pending.add(PopupEntity(homepageOnly, type, function))
        if (below24) {
            shownTypes.add(type)
        }
        // The sort is stable, so popups of equal type keep their arrival order.
        pending.sort()
        showNext()
    }

    fun showNext() {
        LogEx.d("popup list resume")
        if (activity == null) {
            LogEx.d("弹出框队列未初始化")
            return
        }
        if (current == null && hasNext()) {
            current = next()
            // 获取当前位于最前台的activity
            val frontActivity = BackgroundObserver.getInstance().getCurrentActivity()
            if (current != null) {
                // 剔除一些不需要的弹框
                if ((current!!.homepageOnly && frontActivity == activity) || (!current!!.homepageOnly)) {
                    if (frontActivity is IPopupTypeJudge) {
                        if (frontActivity.matchesType(current!!.type)) {
                            if (frontActivity != null) {
                                current!!.function(frontActivity, this)
                                return
                            }
                        }
                    } else {
                        if (frontActivity != null) {
                            current!!.function(frontActivity, this)
                            return
                        }
                    }
                }
                LogEx.d("暂缓弹出")
                // The deferred entry still has the lowest type, so it is taken first again on the
                // next call and higher types wait behind it; for example, pending 101
                // homepage-only and 302 with another activity in front shows neither.
                pending.add(current!!)
                pending.sort()
                current = null
            }
        }
    }

    override fun onDismiss() {
        current = null
        showNext()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // Drops any entry still marked as showing without re-queuing it, so the queue resumes when
        // the owner starts again.
        current = null
        showNext()
    }

    override fun hasNext(): Boolean {
        return pending.isNotEmpty()
    }

    override fun next(): PopupEntity {
        // Throws on an empty list, so callers check hasNext first, as showNext does.
        val popupEntity = pending[0]
        pending.remove(popupEntity)
        return popupEntity
    }
}
