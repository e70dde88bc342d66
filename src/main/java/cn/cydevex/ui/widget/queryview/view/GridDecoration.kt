/*
 * Computes spacing for each item in a grid so that columns share the horizontal gaps evenly. It
 * can also pad the outer edges and leave the first or last adapter item with no offset. The
 * setters change fields that each getItemOffsets call reads.
 */
package cn.cydevex.ui.widget.queryview.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridDecoration(
    private var spanCount: Int = 0,
    private var horizontalSpacing: Int = 0,
    private var verticalSpacing: Int = 0,
    private val includeEdge: Boolean = false,
    private var skipFirstItem: Boolean = false,
    private var skipLastItem: Boolean = false
) : RecyclerView.ItemDecoration() {

    fun setSkipFirstItem(skipFirstItem: Boolean) {
        this.skipFirstItem = skipFirstItem
    }

    fun setHorizontalSpacing(spacing: Int) {
        horizontalSpacing = spacing
    }

    fun setSpanCount(spanCount: Int) {
        this.spanCount = spanCount
    }

    fun setVerticalSpacing(spacing: Int) {
        verticalSpacing = spacing
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (skipFirstItem && position == 0) {
            outRect.set(0, 0, 0, 0)
            return
        }
        if (skipLastItem && position == count - 1) {
            outRect.set(0, 0, 0, 0)
            return
        }
        // grid positions are counted from the item after the first one
        val gridPosition = position - 1
        // spanCount must be nonzero here. Example with spanCount 3, spacing 30 and includeEdge:
        // column 0 gets a right offset of 10, column 1 gets a left offset of 30-10=20, so the gap
        // between them is 30.
        val column = gridPosition % spanCount
        if (includeEdge) {
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount
            outRect.right = (column + 1) * horizontalSpacing / spanCount
            if (gridPosition < spanCount) {
                outRect.top = verticalSpacing
            }
            outRect.bottom = verticalSpacing
        } else {
            // Without edges, spacing 30 over 3 columns gives column 0 left 0 and right 20, and
            // column 2 left 20 and right 0. Top spacing applies only from the second row on.
            outRect.left = column * horizontalSpacing / spanCount
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount
            if (gridPosition >= spanCount) {
                outRect.top = verticalSpacing
            }
        }
    }
}
