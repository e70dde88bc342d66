package com.obvalia.picker.listener

import com.obvalia.picker.view.WheelView
import java.util.Calendar

/**
 * What a wheel picker offers: the selectable range and the style of all its wheels
 * (BaseWheelHelper implements it for every wheel it holds).
 */
interface IPicker {
    fun setAlphaGradient(gradient: Boolean)
    fun setCyclic(cyclic: Boolean)
    fun setTextColorOut(textColorOut: Int)
    fun setTextColorCenter(textColorCenter: Int)
    fun setDividerColor(dividerColor: Int)
    fun setDividerType(dividerType: WheelView.DividerType)
    fun setLineSpacing(spacing: Float)
    fun setTextSize(textSize: Float)
    fun setVisibleItemCount(itemCount: Int)
    fun setDividerWidth(width: Float)
    fun setDateRange(start: Calendar?, end: Calendar?)
}
