package com.obvalia.intensive_reading.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Written (the tree lacks it; its callers give its name and its one argument): the space between the
 * items of a horizontal list, after each item but the last.
 */
class HorizonSpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        outRect.right = if (position < count - 1) space else 0
    }
}
