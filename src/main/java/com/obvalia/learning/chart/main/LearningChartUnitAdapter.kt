/*
 * Shows CourseUnit rows in a single layout type and highlights one selected row. setCourseUnits
 * replaces the contents of the backing observable list. setSelectedPosition moves the highlight
 * and rebinds every row. bindUnitItem styles each row, sends name taps to the unit listener, and
 * notifies the item click presenter whenever the selected row is bound.
 */
package com.obvalia.learning.chart.main

import android.content.Context
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import cn.cydevex.ResourcesUtils
import com.obvalia.learning.chart.R
import com.obvalia.learning.chart.databinding.LearningChartItemUnitBinding
import com.obvalia.learning.chart.model.CourseUnit
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

class LearningChartUnitAdapter(context: Context, list: ObservableArrayList<CourseUnit>) : MultiTypeAdapter<CourseUnit>(context, list) {

    /**
     * List index of the highlighted row; 0 highlights the first unit until changed.
     */
    private var selectedPosition = 0

    private var unitClickListener: LearningChartUnitItemClickListener? = null

    init {
        registerLayout(0, R.layout.learning_chart_item_unit)
    }

    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, type: Int): Boolean {

        bindUnitItem(holder, position)
        return true
    }

    /**
     * Clears and refills the same list instance the adapter was built with, rather than swapping
     * in a new list.
     */
    fun setCourseUnits(courseUnitList: ArrayList<CourseUnit>) {
        getList().clear()
        getList().addAll(courseUnitList)
    }

    /**
     * There is no range check: a position outside the list leaves every row unhighlighted.
     */
    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        notifyDataSetChanged()
    }

    private fun bindUnitItem(helper: BindingViewHolder<*>, position: Int) {
        val binding: ViewDataBinding = helper.getBinding()

        if (binding is LearningChartItemUnitBinding) {
            val courseUnitModel = getItem(position) as CourseUnit
            // Unit 3, for example, is shown as "Unit 3".
            binding.tvUnitName.text = "Unit ${courseUnitModel.unit}"

            // Passes courseUnitModel.unit, so the listener receives the unit number rather than
            // the row index.
            binding.tvUnitName.setOnClickListener {
                unitClickListener?.onUnitClick(courseUnitModel.unit)
            }
            if (selectedPosition == position) {
                binding.tvUnitName.setBackgroundResource(R.drawable.learning_chart_unit_selected_bg)
                binding.tvUnitName.setTextColor(ResourcesUtils.getColor(getContext(), R.color.learning_chart_unit_selected_text))
                binding.icon.visibility = View.VISIBLE

                (getItemClickPresenter() as ItemClickPresenter<CourseUnit>?)?.onItemClick(binding.tvUnitName, courseUnitModel)
            } else {
                binding.tvUnitName.setBackgroundResource(R.drawable.learning_chart_unit_normal_bg)
                binding.tvUnitName.setTextColor(ResourcesUtils.getColor(getContext(), R.color.learning_chart_unit_normal_text))
                binding.icon.visibility = View.GONE
            }
        }
    }

    fun setUnitClickListener(listener: LearningChartUnitItemClickListener?) {
        this.unitClickListener = listener
    }
}
