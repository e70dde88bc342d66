/*
 * Places a date picker in this FrameLayout and applies every PickerOptions setting to its
 * DateWheelHelper. The layout is inflated during construction. setPickerOptions sets the date
 * range first, then places the selection, then styles all wheels and registers the selection
 * listener.
 */
package com.obvalia.picker.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.obvalia.picker.R
import com.obvalia.picker.configure.PickerOptions
import com.obvalia.picker.helper.DateWheelHelper

import java.util.Calendar

class DatePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with attachToRoot makes inflate return this FrameLayout itself, so the helper
     * receives the view that holds the inflated layout.
     */
    private val contentView: View =
        LayoutInflater.from(context).inflate(R.layout.b, this)
    /**
     * Public, so callers can reach the helper directly after setPickerOptions has configured it.
     */
    val dateWheelHelper = DateWheelHelper()

    fun setPickerOptions(option: PickerOptions) {
        // The selection is taken apart by field. Calendar.MONTH is zero-based, so a March date
        // passes 2 as the month.
        val c = option.selectedDate
        //时间选择
        dateWheelHelper.setDateRange(option.startDate, option.endDate)
        // This call runs after setDateRange, so the new bounds are already on the helper when the
        // selection is placed.
        dateWheelHelper.setSelectedDate(
            contentView,
            c.get(Calendar.YEAR),
            c.get(Calendar.MONTH),
            c.get(Calendar.DAY_OF_MONTH),
            option.isAnimated
        )
        dateWheelHelper.setAlphaGradient(option.isLabelVisible)
        dateWheelHelper.setTextSize(option.textSize)
        // Cyclic wheels follow isCyclic.
        dateWheelHelper.setCyclic(option.isCyclic)
        dateWheelHelper.setDividerColor(option.dividerColor)
        dateWheelHelper.setDividerType(option.dividerType)
        dateWheelHelper.setVisibleItemCount(option.itemsVisible)
        dateWheelHelper.setLineSpacing(option.itemTextSize)
        dateWheelHelper.setTextColorCenter(option.textColorCenter)
        dateWheelHelper.setTextColorOut(option.textColorOut)
        // The listener from the options is passed on unchanged. The helper decides when to invoke
        // it.
        dateWheelHelper.setCallback(option.timeSelectListener)
        dateWheelHelper.setDividerWidth(option.lineSpacing)
    }
}
