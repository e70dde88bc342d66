/*
 * Spaces items in a horizontal RecyclerView. Every item except the first gets a 13 dp gap on its
 * left, the first gets the given spacing on its left, and the last gets it on its right. The last
 * item is found through itemCount, so the caller must keep setItemCount in step with the adapter
 * size.
 */
package com.obvalia.learning.chart.viewset

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import me.jessyan.autosize.utils.AutoSizeUtils

class HorizonSpacesDecoration(
    private val context: Context,
    spacing: Int
) : RecyclerView.ItemDecoration() {

    private val spacing = spacing
    private var itemCount = 0

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.left = AutoSizeUtils.dp2px(context, 13f)
        } else {
            outRect.left = spacing
        }
        // Example: with itemCount 5, only position 4 gets right = spacing, and every other
        // position gets 0.
        if (parent.getChildAdapterPosition(view) == itemCount - 1) {
            outRect.right = spacing
        } else {
            outRect.right = 0
        }
    }

    fun setItemCount(itemCount: Int) {
        this.itemCount = itemCount
    }
}
