/*
 * Holds the container, date text and weekday text of one day item, created and filled by
 * InteractivePictureBookScheduleDaysAdapter.
 */
package com.obvalia.intensive_reading.adapter

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class ScheduleDaysViewHolder(
    scheduleDaysView: View,
    val layoutItemContainer: ConstraintLayout,
    // 日期
    val textDate: TextView,
    // 周几
    val textWeekday: TextView
) : RecyclerView.ViewHolder(scheduleDaysView)
