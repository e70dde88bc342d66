/*
 * Lists intro strings for one level card through `MultiTypeAdapter`, with one layout registered
 * under type 0. `bindItem` passes the item and the click presenter to the data binding.
 * `onPostBind` also writes the text straight into `tvPoint` and toggles each row's divider.
 */
package com.obvalia.learning.chart.system

import android.content.Context
import android.view.View
import androidx.databinding.ObservableArrayList
import com.obvalia.learning.chart.BR
import com.obvalia.learning.chart.R
import com.obvalia.learning.chart.databinding.LearningChartItemLearningSystemPointBinding
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

class LearningSystemPointAdapter(context: Context, list: ObservableArrayList<String>) : MultiTypeAdapter<String>(context,list) {

    init {
        registerLayout(0, R.layout.learning_chart_item_learning_system_point)
    }

    override fun bindItem(holder: BindingViewHolder<*>, itemData: String?) {
        val binding = holder.getBinding()
        binding.setVariable(BR.item,itemData)
        binding.setVariable(BR.presenter,getItemClickPresenter())
    }

    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, itemViewType: Int): Boolean {
        val binding = holder.getBinding() as LearningChartItemLearningSystemPointBinding
        binding.tvPoint.text = getList()[position]

        // Hides the divider on the last two positions, which matches the two-column grid the
        // activity sets up. For example, with 4 items, positions 2 and 3 have no divider.
        if (position == getList().size-1 || position == getList().size-2) {
            binding.divider.visibility  = View.GONE
        } else {
            binding.divider.visibility  = View.VISIBLE
        }
        return true
    }
}
