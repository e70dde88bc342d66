/*
 * Records the height and top of whichever list item is first visible on each scroll callback. From
 * these records it reports an estimated total scroll offset in pixels to subclasses through
 * onScrollOffsetChanged.
 */
package cn.obvalia.talk.module.profile.utils

import android.util.SparseArray
import android.widget.AbsListView

abstract class OnListScrollListener : AbsListView.OnScrollListener {
    inner class ItemRecord {
        var height = 0
        var top = 0
    }

    private var records: SparseArray<ItemRecord> = SparseArray(0)

    private fun computeScrollOffset(position: Int): Int {
        var height = 0
        if (position > 0) {
            for (i in 0 until position) {
                height += records[i]?.height ?: 0
            }
        }
        // Sums the recorded heights of items above position, counting unseen items as 0, then
        // subtracts the item's top. For example, two 100px items and a top of -30 give 230.
        return height - (records[position] ?: ItemRecord()).top
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

    }

    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        val v = view?.getChildAt(0)
        v?.apply {
            val record = records[firstVisibleItem] ?: ItemRecord()
            record.height = v.height
            record.top = v.top
            records.append(firstVisibleItem, record)
            onScrollOffsetChanged(computeScrollOffset(firstVisibleItem))
        }
    }

    abstract fun onScrollOffsetChanged(offset: Int)
}
