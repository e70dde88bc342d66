/*
 * Reports RecyclerView items that stay visible long enough. addOn stores the list and the
 * callback, then hooks adapter changes, child attach and detach, and the hosting activity's
 * lifecycle. Each tracked item is an ItemInfo in itemInfos, matched by both view and position, and
 * DataObserver shifts the stored positions so these lookups keep matching after adapter changes.
 * handleExposure starts timing when an item becomes exposed, and when exposure ends it invokes the
 * callback only if the item stayed at least getMinDurationMs. Pause and destroy flush and clear
 * the list, and resume rebuilds it from the visible range.
 */
package com.obvalia.baselogic.utils.exposure.recyclerview

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.obvalia.baselogic.utils.exposure.BaseMonitor
import com.obvalia.utils.LogEx

/**
 *  recyclerview 曝光监听器。
 */
class RecyclerViewMonitor : BaseMonitor() {

    /**
     * Set by addOn. While it is null, the attach and detach callbacks use position -1.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Called with the position and the view when an item's exposure ends after lasting at least
     * getMinDurationMs.
     */
    private var exposureCallback: ((position: Int, view: View) -> Unit)? = null
    /**
     * addVisibleItems and the detach path check findItem before adding, so each adds at most one
     * entry per view-position pair.
     */
    private val itemInfos = ArrayList<ItemInfo>()
    /**
     * Every callback returns early for views this rejects. The setter is private and nothing here
     * assigns it, so every view is accepted.
     */
    var filter: (View) -> Boolean = AcceptAllViews
        private set

    /**
     * The data observer is registered only if an adapter is set at this point. Each call adds
     * another attach listener and, for an activity context, another lifecycle observer.
     */
    fun addOn(recyclerView: RecyclerView, block: ((position: Int, view: View) -> Unit)) {
        this.recyclerView = recyclerView
        this.exposureCallback = block

        if (recyclerView.adapter != null) {
            val observer = DataObserver()
            recyclerView.adapter?.registerAdapterDataObserver(observer)
        }
        recyclerView.addOnChildAttachStateChangeListener(ChildAttachStateChangeListener())

        // Lifecycle handling is installed only when the context itself is an AppCompatActivity, so
        // a wrapped context gets no pause, resume or destroy flushes.
        if (recyclerView.context is AppCompatActivity) {
            val lifecycle = (recyclerView.context as AppCompatActivity).lifecycle
            val lifecycleObserver = RecyclerViewLifecycleObserver()
            lifecycle.addObserver(lifecycleObserver)
        }
    }

    /**
     * Matches on view and position together, so a recycled view that is rebound to a new position
     * does not match its old entry.
     */
    private fun findItem(view: View, position: Int): ItemInfo? {
        if (itemInfos.isEmpty()) {
            return null
        }
        itemInfos.forEach {
            if (it.view == view && it.position == position) {
                return it
            }
        }
        return null
    }

    /**
     * Returns (-1, -1) for a null layout manager or one not handled below, so addVisibleItems then
     * looks up only position -1.
     */
    private fun getVisibleRange(layoutManager: RecyclerView.LayoutManager?): Pair<Int, Int> {
        var start = -1
        var end = -1

        when (layoutManager) {
            is LinearLayoutManager -> {
                start = layoutManager.findFirstVisibleItemPosition()
                end = layoutManager.findLastVisibleItemPosition()
            }
            is GridLayoutManager -> {
                // GridLayoutManager 继承自 LinearLayoutManager，其方法与 LinearLayoutManager 相同
                start = layoutManager.findFirstVisibleItemPosition()
                end = layoutManager.findLastVisibleItemPosition()
            }
            is StaggeredGridLayoutManager -> {
                // Each span reports its own first and last visible positions, and the range runs
                // from the smallest first to the largest last. For example, firsts [4, 2] and
                // lasts [9, 11] give 2..11.
                val startPositions = IntArray(layoutManager!!.spanCount)
                val endPositions = IntArray(layoutManager.spanCount)
                layoutManager.findFirstVisibleItemPositions(startPositions)

                layoutManager.findLastVisibleItemPositions(endPositions)
                start = startPositions[0]
                end = endPositions[0]

                for (i in 1 until startPositions.size) {
                    if (start > startPositions[i]) {
                        start = startPositions[i]
                    }
                }
                for (i in 1 until endPositions.size) {
                    if (end < endPositions[i]) {
                        end = endPositions[i]
                    }
                }
            }

            null -> {

            }
            else -> {

            }
        }
        return start to end
    }

    /**
     * Adds an entry for each accepted, laid-out view in the visible range that is not yet tracked,
     * marking its exposure at once so a passing view starts its timer now.
     */
    private fun addVisibleItems() {
        val layoutManager = recyclerView?.layoutManager
        val range = getVisibleRange(layoutManager)
        for (i in range.first..range.second) {
            val view = layoutManager?.findViewByPosition(i)
            if (view != null && filter(view)) { // 看看是否已经在了
                val existItem = findItem(view, i)
                if (existItem == null) {
                    val itemInfo = ItemInfo(view, i)
                    itemInfo.updateExposure(isExposed(view))
                    itemInfos.add(itemInfo)
                }
            }
        }
    }

    /**
     * true may start an item's timer, and false may report the item and stop it. Items missing
     * from itemInfos, for example after onPause cleared it, are ignored.
     */
    private fun handleExposure(itemInfo: ItemInfo?, exposureNow: Boolean) {
        if (itemInfo == null || itemInfos.isEmpty()) {
            return
        }
        // 看看当前在不在列表里面，不在，可以认为是 detach 之后又被清理了，不处理
        run breaking@{
            itemInfos.forEach {
                if (it.view == itemInfo.view && it.position == itemInfo.position) {
                    return@breaking
                }
            }
            // Reached only when no tracked entry matches, so the whole method returns here.
            return
        }
        if (exposureNow) {
            //  已在队列中，已经记录了，直接跳过，认为是上一次滑动导致的，比如 220-280 到 250-410 的这样的
            if (itemInfo.exposed) {
                return
            }
            // Starting needs the area check to pass now. Otherwise the item stays unexposed until
            // a later call retries it.
            if (isExposed(itemInfo.view)) {
                itemInfo.updateExposure(true)
            }
        } else {
            // 已经移除的不管他，不在列表中, 一定有一块出去导致的 detach
            if (!itemInfo.exposed) {
                return
            }
            // 到了这个点，说明是进入曝光队列的条件了。 进入队列 ----> 离开队列(这里)
            if ((System.currentTimeMillis() - itemInfo.exposeStartTime >= getMinDurationMs())) {
                LogEx.log(
                    "生成一条曝光事件记录 , View标识:" + abbreviate(itemInfo.view.toString()) + ",曝光时间:"
                            + (System.currentTimeMillis() - itemInfo.exposeStartTime) + "ms"
                )
                exposureCallback?.invoke(itemInfo.position, itemInfo.view)
            } else {
                LogEx.log(
                    "丢掉事件记录 , View标识:" + abbreviate(itemInfo.view.toString()) + ",曝光时间:"
                            + (System.currentTimeMillis() - itemInfo.exposeStartTime) + "ms,时长小于1秒，丢掉"
                )
            }
            itemInfo.updateExposure(false) // 从队列移除，就可以认为是离开了。
        }
    }

    /**
     * Keeps the stored positions in step with inserts, moves and removals, so that findItem, which
     * matches on position, still finds entries afterwards. Other change notifications leave the
     * positions as they are.
     */
    private inner class DataObserver: RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            // 看看在哪块插入，在前面插的话，需要调整后面的, 在后面插入的话，不需要调整。
            itemInfos.forEach {
                // Inserting 2 items at position 3 moves entries at 3 and above up by 2, so 5
                // becomes 7, while entries at 0..2 stay.
                if (it.position >= positionStart) {
                    it.position += itemCount
                }
            }

        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            if (fromPosition == toPosition) {
                return
            }
            // The moved entry is found before any shifting, because shifted neighbours land on
            // fromPosition and would otherwise be mistaken for it.
            var anchorItemInfo: ItemInfo? = null
            if (fromPosition > toPosition) { // 从后向前移动
                itemInfos.forEach {
                    if (it.position == fromPosition) {
                        anchorItemInfo = it
                    }
                }
                // (toPosition...anchor...fromPosition)

                itemInfos.forEach {
                    // Moving from 7 to 3: entries at 3..6 shift to 4..7, and then the moved entry
                    // takes 3.
                    if (toPosition <= it.position && it.position < fromPosition) {
                        // 在移动位置后面，是插入的那个后面的被顶走了位置。
                        it.position += 1
                    }
                }
                // 锚点
                anchorItemInfo?.position = toPosition
            } else if (fromPosition < toPosition) {
                // 从前往后移动。 (fromPosition...anchor...toPosition)
                itemInfos.forEach {
                    if (it.position == fromPosition) {
                        anchorItemInfo = it
                    }
                }
                // 这中间的需要减去 1
                itemInfos.forEach {
                    // Moving from 2 to 5: entries at 3..5 shift to 2..4, and then the moved entry
                    // takes 5.
                    if (fromPosition + 1 <= it.position && it.position <= toPosition) {
                        it.position -= 1
                    }
                }
                anchorItemInfo?.position = toPosition
            }
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            // 在 后面的 position 需要减去 itemCount
            itemInfos.forEach {
                // Removing 2 items at 4 turns positions 5 and 9 into 3 and 7. Entries inside the
                // removed range are shifted the same way.
                if (it.position >= positionStart) {
                    it.position -= itemCount
                }
            }
        }
    }

    /**
     * Drives exposure from children being attached to and detached from the window, looking up
     * each child's entry by its current layout position.
     */
    private inner class ChildAttachStateChangeListener : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            if (!filter(view)) {
                return
            }
            val layoutManager: RecyclerView.LayoutManager? = recyclerView?.layoutManager
            // Uses -1 when there is no layout manager.
            val position = if (layoutManager != null) layoutManager.getPosition(view) else -1
            // An attached child may not be tracked yet, and then handleExposure gets null and does
            // nothing. Entries come only from addVisibleItems, called on resume, or from the
            // detach path.
            val currentItem: ItemInfo? = findItem(view, position)
            // 这里只有即出现的时候，才计算位置
            handleExposure(
                currentItem,
                true
            ) // itemInfo 不应该为空，进入队列之前会先创建，这里在找找
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            if (!filter(view)) {
                return
            }
            val layoutManager: RecyclerView.LayoutManager? = recyclerView?.layoutManager
            val position = if (layoutManager != null) layoutManager.getPosition(view) else -1
            val itemInfo: ItemInfo? = findItem(view, position)
            // A tracked item is ended first, which may report it, and is then marked again from
            // the current area check, restarting its timer if the detaching view still passes.
            if (itemInfo != null) {
                handleExposure(itemInfo, false) // 送去检查是否应该出队
                itemInfo.updateExposure(isExposed(view)) // 再次更新队列位置
            } else { // 防止刚好之前写的列表还没填充进来就 detached 了。
                // An untracked view is recorded now. handleExposure(true) then returns at once if
                // the view was just marked exposed, or retries the area check.
                val itemInfo = ItemInfo(view, position)
                itemInfo.updateExposure(isExposed(view))
                itemInfos.add(itemInfo)
                handleExposure(itemInfo, true) // 再次更新队列位置, 存在中间位置没有填满的情况就会在尝试更新数据的时候被隐藏
            }
        }
    }

    /**
     * After each scroll, every tracked item is checked again by area, which starts timers for
     * items that came into view and ends, and possibly reports, items that left.
     */
    private inner class ScrllListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            itemInfos.forEach {
                handleExposure(it, isExposed(it.view))
            }
        }
    }

    /**
     * Ties exposure tracking to the activity: nothing stays timed while paused, and tracking
     * restarts from what is on screen on resume.
     */
    private inner class RecyclerViewLifecycleObserver : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            // Ends every exposed item, reporting those past the minimum, then drops all entries.
            // Unexposed items return early inside handleExposure.
            itemInfos.forEach {
                handleExposure(it, false)
            }
            itemInfos.clear()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            // addVisibleItems already marks new entries, so the following handleExposure(true)
            // only retries items that failed the area check.
            addVisibleItems() // 重新填一下
            itemInfos.forEach {
                handleExposure(it, true)
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestory() {
            // The same flush as on pause, except that only items still exposed are passed, which
            // handleExposure would otherwise skip anyway.
            itemInfos.forEach {
                if (it.exposed) { // 还在曝光的，计算结果
                    handleExposure(it, false)
                }
            }
            itemInfos.clear()
        }
    }
}
