package com.rendavel.home.junior.view.home

import android.content.Context
import androidx.compose.ui.graphics.Color
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.utils.TimeUtil
import com.rendavel.home.R
import com.rendavel.home.junior.model.CardFlows
import com.rendavel.home.junior.model.TrialCardData

/**
 * The trial card's time line: the class's date, weekday and time once it is booked (classStatus
 * 200), else the applied day (applyStatus 200), else a plain prompt. The stamps are seconds.
 */
fun formatTrialTime(context: Context, trial: TrialCardData): String = when {
    trial.classStatus == 200 -> TimeUtil.formatTime(trial.classStamp * 1000, "MM-dd") + " (" +
            ScheduleTimeUtils.getWeekdayName(context, trial.classStamp * 1000) + ") " +
            TimeUtil.formatTime(trial.classStamp * 1000, "HH:mm")
    trial.applyStatus == 200 -> TimeUtil.formatTime(trial.applyStamp * 1000, "MM-dd") + " (" +
            ScheduleTimeUtils.getWeekdayName(context, trial.applyStamp * 1000) + ")"
    else -> context.getString(R.string.junior_home_trial_time_none)
}

/** The steps the trial card shows under its title; none when the server sent none. */
fun getTrialFlows(trial: TrialCardData): List<CardFlows> = trial.cardflows ?: emptyList()

/** A colour the server sends as text ("#RRGGBB"), or the given one when it is empty or not a colour. */
fun parseColorOr(color: String?, default: Color): Color = try {
    Color(android.graphics.Color.parseColor(color))
} catch (e: Exception) {
    default
}

/** Reports a tap on the trial card's button, with the button's text. */
fun trackTrialCardClick(context: Context, trial: TrialCardData, buttonText: String) {
    UMAnalyticsHelper.reportEvent(context, "Home_Kid_Page", "试听课程卡点击" + buttonText)
}
