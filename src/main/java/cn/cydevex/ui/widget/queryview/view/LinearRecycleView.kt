/*
 * A BaseRecycleView that gets a vertical LinearLayoutManager at construction.
 */
package cn.cydevex.ui.widget.queryview.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.jvm.JvmOverloads

class LinearRecycleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseRecycleView(context, attrs) {
    private val linearLayoutManager = LinearLayoutManager(context)

    init {
        layoutManager = linearLayoutManager
    }

    /**
     * Replaces the manager with a new, non-reversed one, while the linearLayoutManager field still
     * refers to the first.
     */
    fun setOrientation(orientation: Int) {
        layoutManager = LinearLayoutManager(context, orientation, false)
    }
}
