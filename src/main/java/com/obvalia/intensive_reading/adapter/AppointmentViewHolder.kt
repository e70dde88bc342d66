/*
 * Holds direct references to the views of one appointment row, so binding code does not have to
 * look them up again. Every view arrives through the constructor and is kept as a public field.
 * Named accessors return those fields, and some names differ from the field they return:
 * summaryTitleView gives textAppointment, minuteCountView gives textSendCount, summaryIconView and
 * summaryArrowView give imgLeftSpace and imgRightSpace. Renaming or swapping a field changes what
 * the accessor of that meaning returns.
 */
package com.obvalia.intensive_reading.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obvalia.talk.baseui.widgets.AnimationView
import com.obvalia.talk.baseui.widgets.CornerImageView

/**
 * appointmentView becomes the holder's itemView. The constructor does not check that the other
 * views lie inside it.
 */
class AppointmentViewHolder(appointmentView: View,
                            val layoutItemContainer: ConstraintLayout,
                            val imgAvatar: CornerImageView,
                            val textUnit: TextView,
                            val textLevel: TextView,
                            val imgMore: ImageView,
                            val textStartTime: TextView,
                            val textStatus: TextView,
                            val textAction: TextView,
                            val textLessonCount: TextView,
                            val textSendCount: TextView,
                            val textAppointment: TextView,
                            val imgIntro: ImageView,
                            val clClassHour: ConstraintLayout,
                            val clAppointmentLayout: ConstraintLayout,
                            val imgLeftSpace: ImageView,
                            val imgRightSpace: ImageView,
                            val animAppointment: AnimationView
): RecyclerView.ViewHolder(appointmentView) {

    // Written (the adapter reads the row's views by these names; the holder lacked them): each
    // gives the view of the holder's field of that meaning.
    fun unitTitleView() = textUnit
    fun introView() = imgIntro
    fun appointmentLayout() = clAppointmentLayout
    fun summaryLayout() = clClassHour
    fun summaryTitleView() = textAppointment
    fun summaryIconView() = imgLeftSpace
    fun summaryArrowView() = imgRightSpace
    fun lessonCountView() = textLessonCount
    /**
     * The minute count is shown in the field named textSendCount.
     */
    fun minuteCountView() = textSendCount
    fun summaryAnimationView() = animAppointment
    fun scheduleEntryView() = layoutItemContainer
    fun avatarView() = imgAvatar
    fun startTimeView() = textStartTime
    fun statusView() = textStatus
    fun levelTitleView() = textLevel
    fun actionButton() = textAction
    fun moreView() = imgMore
}
