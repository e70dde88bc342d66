/*
 * Places a time picker in this FrameLayout and applies PickerOptions to its TimeWheelHelper.
 * Unlike the date view, it passes the whole selected Calendar, plus the center-label and cyclic
 * flags, to setupWheels. This happens after the range is set and before the styling calls. The
 * styling setters then run in the same order as in DatePickerView.
 */
package com.obvalia.picker.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.obvalia.picker.R
import com.obvalia.picker.configure.PickerOptions
import com.obvalia.picker.helper.TimeWheelHelper

class TimePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * inflate with this as root attaches the layout and returns this view. setupWheels receives it
     * as the container.
     */
    private val contentView: View =
        LayoutInflater.from(context).inflate(R.layout.c, this)
    val dateWheelHelper = TimeWheelHelper()

    fun setPickerOptions(option: PickerOptions) {
        //时间选择
        dateWheelHelper.setDateRange(option.startDate, option.endDate)
        // Builds the wheels from the selected Calendar after the date range is set. The styling
        // calls below act on the wheels set up here.
        dateWheelHelper.setupWheels(
            contentView, option.selectedDate, option.isCenterLabel, option.isCyclic
        )
        dateWheelHelper.setAlphaGradient(option.isLabelVisible)
        dateWheelHelper.setTextSize(option.textSize)
        // setCyclic receives the same isCyclic flag that was passed to setupWheels.
        dateWheelHelper.setCyclic(option.isCyclic)
        dateWheelHelper.setDividerColor(option.dividerColor)
        dateWheelHelper.setDividerType(option.dividerType)
        dateWheelHelper.setVisibleItemCount(option.itemsVisible)
        dateWheelHelper.setLineSpacing(option.itemTextSize)
        dateWheelHelper.setTextColorCenter(option.textColorCenter)
        dateWheelHelper.setTextColorOut(option.textColorOut)
        // Registers the options' listener as the helper's selection callback.
        dateWheelHelper.setCallback(option.timeSelectListener)
        dateWheelHelper.setDividerWidth(option.lineSpacing)
    }
}
