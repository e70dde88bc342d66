/*
 * Caches the views of one record item: a container, a rounded avatar, an intro image, and text
 * views for the level, start time, detail and lesson, so that binding code can set them directly.
 */
package com.obvalia.intensive_reading.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obvalia.talk.baseui.widgets.CornerImageView

class RecordViewHolder(
    recordView: View,
    val layoutItemContainer: ConstraintLayout,
    val imgAvatar: CornerImageView,
    val imgIntro: ImageView,
    val textLevel: TextView,
    val textStartTime: TextView,
    val textDetail: TextView,
    val textLesson: TextView
) : RecyclerView.ViewHolder(recordView)
