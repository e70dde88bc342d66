/*
 * Holds the settings for the wheel date pickers, and only the nested Builder can fill them.
 * Builder collects values through chained setters and clamps start and end years into 1900–2100.
 * build then copies everything onto a new PickerOptions. Its property setters are private, so
 * outside code cannot change it afterwards. If start is later than end, build returns default
 * options instead.
 */
package com.obvalia.picker.configure

import android.graphics.Typeface
import androidx.compose.runtime.internal.StabilityInferred
import com.obvalia.picker.listener.ISelectTimeCallback
import com.obvalia.picker.view.WheelView
import com.obvalia.utils.LogEx
import java.util.Calendar
import java.util.Date

@StabilityInferred(parameters = 0)
class PickerOptions private constructor() {
    /**
     * Set to the moment the object is created, and build replaces it with the Builder's value.
     */
    var selectedDate: Calendar = Calendar.getInstance()
        private set
    var startDate: Calendar? = null
        private set
    var endDate: Calendar? = null
        private set
    var isCyclic: Boolean = false
        private set
    var isCenterLabel: Boolean = true
        private set
    var isCurved: Boolean = true
        private set
    var dividerColor: Int = -0xf0f10
        private set
    var textColorOut: Int = -0x333334
        private set
    var textColorCenter: Int = -0xaaaaab
        private set
    var itemTextSize: Float = 3.5f
        private set
    var typeface: Typeface = Typeface.MONOSPACE
        private set
    var dividerType: WheelView.DividerType = WheelView.DividerType.FILL
        private set
    var itemsVisible: Int = 3
        private set
    var isLabelVisible: Boolean = false
        private set
    var textSize: Float = 16f
        private set
    var timeSelectListener: ISelectTimeCallback? = null
        private set
    var lineSpacing: Float = 0.5f
        private set
    var isAnimated: Boolean = true
        private set

    /**
     * Its defaults match the PickerOptions property defaults, so a field with no setter here ends
     * up with the same value either way.
     */
    @StabilityInferred(parameters = 0)
    class Builder() {
        /**
         * This is captured when the Builder is created, so the default selection is the creation
         * time, not the build time.
         */
        private var selectedDate: Calendar = Calendar.getInstance()
        private var startDate: Calendar? = null
        private var endDate: Calendar? = null
        private var cyclic: Boolean = false
        private var centerLabel: Boolean = true
        private var timeSelectListener: ISelectTimeCallback? = null
        private var curved: Boolean = true
        private var labelVisible: Boolean = false
        private var textColorOut: Int = -0x333334
        private var textColorCenter: Int = -0xaaaaab
        private var dividerColor: Int = -0xf0f10
        private var itemTextSize: Float = 3.5f
        private var typeface: Typeface = Typeface.MONOSPACE
        private var dividerType: WheelView.DividerType = WheelView.DividerType.FILL
        private var itemsVisible: Int = 3
        private var textSize: Float = 16f

        private var lineSpacing: Float = 0.5f
        private var animated: Boolean = true

        fun setCenterLabel(centerLabel:Boolean): Builder {
            this.centerLabel = centerLabel
            return this
        }

        /**
         * 不设置，默认当前时间
         */
        fun setSelectedDate(initila: Calendar): Builder{
            // Keeps a reference to the caller's Calendar, so later changes to that object show up
            // in the options.
            this.selectedDate = initila
            return this
        }

        /**
         * 设置当前时间
         */
        fun setSelectedDate(initila: Date): Builder{
            val calendar = Calendar.getInstance()
            calendar.time = initila
            return setSelectedDate(calendar)
        }

        /**
         * 设置结束时间
         */
        fun setEndDate(maxCal: Calendar): Builder{
            var end = maxCal
            // The clamp edits the passed Calendar in place. A year of 2150 becomes December 30,
            // 2100 at 11:59, and seconds and milliseconds stay as they were.
            if (end.get(Calendar.YEAR) > 2100){
                end.set(2100,11,30,11,59)
            }
            this.endDate = end
            return this
        }
        /**
         * 设置结束时间
         */
        fun setEndDate(maxDate: Date): Builder{
            val end = Calendar.getInstance()
            end.time = maxDate
            // The raw value is stored first, then the Calendar overload stores it again after
            // clamping.
            this.endDate = end
            return setEndDate(end)
        }

        /**
         * 设置开始时间
         */
        fun setStartDate(minCal: Calendar): Builder{
            var start = minCal
            // Early years get the same in-place clamp: 1850 becomes January 1, 1900 at 01:01, and
            // later years pass unchanged.
            if (start.get(Calendar.YEAR) < 1900){
                start.set(1900,0,1,1,1)
            }
            this.startDate = start
            return this
        }
        /**
         * 设置开始时间
         */
        fun setStartDate(minDate: Date): Builder{
            val start = Calendar.getInstance()
            start.time = minDate
            return setStartDate(start)
        }

        /**
         * 滚轮是否支持循环播放，默认false
         */
        fun setCyclic(cyclic: Boolean): Builder{
            this.cyclic = cyclic
            return this
        }

        fun build(): PickerOptions {
            // This check only runs when both bounds are set. Equal bounds pass, and selectedDate
            // is copied without being compared to either bound.
            if (startDate != null && endDate != null) {
                if (startDate!!.timeInMillis > endDate!!.timeInMillis) {
                    LogEx.error("startDate can't be later than endDate")
                    // On a reversed range, every Builder setting is dropped and a default
                    // PickerOptions is returned rather than null.
                    return PickerOptions()
                }
            }

            val options = PickerOptions()
            options.selectedDate = selectedDate
            options.isCurved = curved
            options.dividerColor = dividerColor
            options.dividerType = dividerType
            options.startDate = startDate
            options.endDate = endDate
            options.typeface = typeface
            options.isCenterLabel = centerLabel
            options.isLabelVisible = labelVisible
            options.itemsVisible = itemsVisible
            options.itemTextSize = itemTextSize
            options.textColorCenter = textColorCenter
            options.textColorOut = textColorOut
            options.isCyclic = cyclic
            options.textSize = textSize
            options.timeSelectListener = timeSelectListener
            options.lineSpacing = lineSpacing
            options.isAnimated = animated
            return options
        }

    }

}
