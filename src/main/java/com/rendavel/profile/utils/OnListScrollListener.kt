/*
 * Turns AbsListView scroll callbacks into a vertical pixel offset. It remembers the height and top
 * of each position once that position has been the first visible child, and reports the offset to
 * subclasses through onScrollOffset.
 */
package com.rendavel.profile.utils

import android.util.SparseArray
import android.widget.AbsListView

abstract class OnListScrollListener : AbsListView.OnScrollListener {

    inner class ItemRecord {
        var height: Int = 0
        var top: Int = 0
    }

    private var itemRecords = SparseArray<ItemRecord>(0)

    abstract fun onScrollOffset(offset: Int)

    private fun computeOffset(position: Int): Int {
        var offset = 0
        for (i in 0 until position) {
            offset += itemRecords[i]?.height ?: 0
        }
        // Sums the heights of all earlier positions, counting unseen ones as 0, then subtracts the
        // current top. Positions 0 and 1 of height 100, with position 2 at top -30, give 200 + 30
        // = 230.
        return offset - (itemRecords[position] ?: ItemRecord()).top
    }

    override fun onScroll(
        view: AbsListView?,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
        val child = view?.getChildAt(0) ?: return
        val record = itemRecords[firstVisibleItem] ?: ItemRecord()
        record.height = child.height
        record.top = child.top
        itemRecords.append(firstVisibleItem, record)
        onScrollOffset(computeOffset(firstVisibleItem))
    }

    override fun onScrollStateChanged(
        view: AbsListView?,
        scrollState: Int
    ) { // do nothing
    }
}
