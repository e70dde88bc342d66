package com.obvalia.intensive_reading.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Written (the tree lacks it; its caller gives its name and its two arguments): the horizontal and
 * vertical space between the cells of a grid.
 */
class GridSpaceItemDecoration(private val horizontalSpace: Int, private val verticalSpace: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = horizontalSpace
        outRect.bottom = verticalSpace
    }
}
