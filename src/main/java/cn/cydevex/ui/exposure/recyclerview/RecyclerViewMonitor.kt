/*
 * Tracks which RecyclerView children are exposed and for how long, and calls onExposed when an
 * exposure ends after at least minDuration. The shared state is items. The attach listener adds to
 * it, the detach listener removes from it, the data observer shifts positions to follow adapter
 * changes, the scroll listener re-checks each entry, and the lifecycle observer fills and clears
 * it. Entries are matched by the same view instance and the same position, so positions must stay
 * in step with the adapter.
 */
package cn.cydevex.ui.exposure.recyclerview

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import cn.cydevex.ui.exposure.BaseMonitor

import com.obvalia.utils.LogEx

class RecyclerViewMonitor : BaseMonitor() {
    /**
     * 需要监听曝光的View列表
     */
    internal val items = ArrayList<ItemInfo>()

    /**
     * View曝光事件
     */
    private var onExposed: ((Int, View) -> Unit)? = null

    private var recyclerView: RecyclerView? = null

    /**
     * Returns true for views that should be tracked. It is lateinit and must be set before any
     * callback or collection runs.
     */
    lateinit var filter: (View) -> Boolean

    /**
     * 寻找对应的曝光记录
     */
    private fun findItem(view: View, position: Int): ItemInfo? {
        // Matching uses reference identity on the view plus the exact position, and the first
        // match is returned.
        if (items.isEmpty()) return null
        for (item in items) {
            if (item.view !== view || item.position != position) continue
            return item
        }
        return null
    }

    /**
     * 获取最前和最后一个可见的item位置
     */
    private fun visibleRange(lm: RecyclerView.LayoutManager?): Pair<Int, Int> {
        // Both values stay -1 when the layout manager is null or of another type.
        var first = -1
        var last = -1
        when (lm) {
            is LinearLayoutManager -> {
                first = lm.findFirstVisibleItemPosition()
                last = lm.findLastVisibleItemPosition()
            }
            is GridLayoutManager -> {
                first = lm.findFirstVisibleItemPosition()
                last = lm.findLastVisibleItemPosition()
            }
            is StaggeredGridLayoutManager -> {
                // The range runs from the smallest first position to the largest last position
                // across spans. For example, firsts [3,2] and lasts [8,9] give (2,9).
                val spanCount = lm.spanCount
                val firsts = IntArray(spanCount)
                val lasts = IntArray(lm.spanCount)
                lm.findFirstVisibleItemPositions(firsts)
                lm.findLastVisibleItemPositions(lasts)
                first = firsts[0]
                last = lasts[0]

                for (i in 1 until spanCount) {
                    first = if (first > firsts[i]) {
                        firsts[i]
                    } else {
                        first
                    }
                }

                for (j in 1 until lasts.size) {
                    last = if (last < lasts[j]) {
                        lasts[j]
                    } else {
                        last
                    }
                }
            }
            null -> {}
        }
        return Pair(first, last)
    }

    /**
     * 收集可见的items
     */
    internal fun collectVisibleItems() {
        val lm = recyclerView?.layoutManager
        val (first, last) = visibleRange(lm)

        if (first > last) return

        for (i in first..last) {
            // Positions with no laid-out view are skipped.
            val subView = lm?.findViewByPosition(i) ?: continue
            // Views rejected by filter, and views that already have a record at this position, are
            // not added again.
            if (!filter(subView) || findItem(subView, i) != null) continue

            ItemInfo(subView, i).let {
                // The exposure start is set now only if the view is currently visible.
                it.updateExposure(isExposed(subView))
                items.add(it)
            }
        }
    }

    /**
     * 用于检测View是否第一次曝光和最后一次离开屏幕
     */
    private inner class ChildAttachStateChangeListener : RecyclerView.OnChildAttachStateChangeListener {

        override fun onChildViewDetachedFromWindow(view: View) {
            if (!filter(view)) return
            // The position falls back to -1 when there is no layout manager.
            val childPos = recyclerView?.layoutManager?.getPosition(view) ?: -1
            val item = findItem(view, childPos)
            // The exposure is ended before the record is removed, because onExposureChanged
            // ignores items no longer in the list.
            onExposureChanged(item, false)
            if (item != null) items.remove(item)
        }

        override fun onChildViewAttachedToWindow(view: View) {
            if (!filter(view)) return
            val childPos = recyclerView?.layoutManager?.getPosition(view) ?: -1

            var item = findItem(view, childPos)
            // For an existing record, the previous exposure is closed first (reported if long
            // enough), then restarted from the view's current visibility.
            if (item != null) {
                onExposureChanged(item, false)
                item.updateExposure(isExposed(view))
                return
            }

            item = ItemInfo(view, childPos)
            item.updateExposure(isExposed(view))
            items.add(item)

            // updateExposure has already set the state, so this call does not change the item.
            onExposureChanged(item, true)
        }
    }

    /**
     * 是否曝光改变
     * @param item ItemInfo
     * @param enter 是否进入屏幕
     */
    internal fun onExposureChanged(item: ItemInfo?, enter: Boolean) {
        // Calls for null items, an empty list, or items not in the list do nothing.
        item ?: return

        if (items.isEmpty()) return

        val findItem = findItem(item.view, item.position) ?: return

        if (enter) {
            if (!item.exposed && isExposed(item.view)) {
                item.updateExposure(true)
            }
        } else {
            if (item.exposed) {
                // For example, with a start at 1000 ms and now at 2500 ms, the elapsed 1500 ms is
                // at least 1000, so onExposed receives the position and view. A 800 ms exposure is
                // dropped. In either case the item is reset to not exposed.
                if (System.currentTimeMillis() - item.exposeStartTime >= minDuration) {
                    LogEx.debug("生成一条曝光事件记录 , View标识:"+abbreviate(item.view.toString()) +",曝光时间:"+(System.currentTimeMillis() - item.exposeStartTime) + "ms")
                    onExposed?.let {
                        it(item.position, item.view)
                    }
                } else {
                    LogEx.debug("丢掉事件记录 , View标识:"+abbreviate(item.view.toString()) +",曝光时间:"+(System.currentTimeMillis() - item.exposeStartTime) + "ms,时长小于1秒，丢掉")
                }
                item.updateExposure(false)
            }
        }
    }

    /**
     * 数据改变导致的View曝光改变
     */
    private inner class DataObserver : RecyclerView.AdapterDataObserver() {

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)

            for (item in items) {
                // Every entry at or after positionStart moves up by itemCount. Inserting 2 at
                // position 5 moves 7 to 9 and leaves 4 unchanged.
                if (item.position < positionStart) continue
                item.position += itemCount
            }
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            if (fromPosition == toPosition) return
            // The entry at fromPosition is found before shifting, so the shift cannot confuse it
            // with another entry. If several entries share that position, the last one wins.
            var target: ItemInfo? = null

            if (fromPosition > toPosition) {
                for (item in items) {
                    if (item.position == fromPosition) {
                        target = item
                    }
                }

                for (item in items) {
                    // Moving 5 to 2 shifts entries 2 to 4 up to 3 to 5, then sets the target to 2.
                    if (item.position in toPosition until fromPosition) {
                        item.position++
                    }
                }

                if (target == null) return

                target.position = toPosition
            } else if (fromPosition < toPosition) {
                for (item in items) {
                    if (item.position == fromPosition) {
                        target = item
                    }
                }

                for (item in items) {
                    // Moving 2 to 5 shifts entries 3 to 5 down to 2 to 4, then sets the target to
                    // 5.
                    if (item.position in (fromPosition + 1)..toPosition) {
                        item.position--
                    }
                }

                if (target == null) return

                target.position = toPosition
            }
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            for (item in items) {
                // Every entry at or after positionStart, including any inside the removed range,
                // moves down by itemCount. Removing 2 at position 5 moves 8 to 6.
                if (item.position < positionStart) continue
                item.position -= itemCount
            }
        }
    }

    /**
     * 滚动改变导致的View曝光改变
     */
    private inner class ScrllListener : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            for (item in items) {
                // Visible entries start an exposure if none is running. Hidden ones end it, which
                // may report. Records stay in items either way.
                onExposureChanged(item, isExposed(item.view))
            }
        }
    }
}
