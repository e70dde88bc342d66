/*
 * Holds an item view together with a ConstraintLayout and a TextView that a RecyclerView adapter
 * reads when binding that item.
 */
package com.obvalia.intensive_reading.adapter

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class ScheduleSlicesViewHolder(
    scheduleSliceView: View,
    val layoutSliceContainer: ConstraintLayout,
    val textTime: TextView
) : RecyclerView.ViewHolder(scheduleSliceView)
