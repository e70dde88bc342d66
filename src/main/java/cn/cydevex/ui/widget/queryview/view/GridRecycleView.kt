/*
 * A BaseRecycleView laid out by a GridLayoutManager, sharing its column count with a
 * GridDecoration so the spacing matches the grid. Adding a header tells the decoration to leave
 * position 0 with no offsets.
 */
package cn.cydevex.ui.widget.queryview.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import kotlin.jvm.JvmOverloads

class GridRecycleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseRecycleView(context, attrs) {
    private val gridLayoutManager = GridLayoutManager(context, 1)
    private val gridDecoration = GridDecoration()

    init {
        layoutManager = gridLayoutManager
    }

    /**
     * The decoration is attached only when this is set, so spacing has no effect until numColumns
     * is assigned. GridLayoutManager requires at least 1.
     */
    var numColumns = 0
        set(value) {
            field = value
            gridLayoutManager.spanCount = value
            gridDecoration.setSpanCount(value)
            addItemDecoration(gridDecoration)
        }

    override fun addHeaderView(v: View?) {
        super.addHeaderView(v)
        gridDecoration.setSkipFirstItem(true)
    }

    fun setHorizontalSpacing(i: Int) {
        gridDecoration.setHorizontalSpacing(i)
    }

    fun setVerticalSpacing(i: Int) {
        gridDecoration.setVerticalSpacing(i)
    }
}
