package com.rendavel.home.junior.view.home.vertical

import android.app.Activity
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.rendavel.home.junior.model.AppointmentAndCourseData
import com.rendavel.home.junior.model.TopCardData
import com.rendavel.home.junior.view.home.landscape.JuniorHomeOfficialAppointmentCard

/**
 * The course card's content on the phone home page: the next official lesson for an official
 * student who has one (the same card as the landscape page), else the trial card when there is one;
 * cached data leaves the lesson's buttons disabled.
 */
@Composable
internal fun DrawCard(data: AppointmentAndCourseData, activity: Activity?) {
    val recent = data.recentAppointment
    val trial = data.trialCardData
    if (data.isOfficialStudent && recent != null) {
        JuniorHomeOfficialAppointmentCard(activity, recent, data.isCache, Modifier.fillMaxSize())
    } else if (trial != null) {
        JuniorHomePhoneTrialCard(activity, trial, Modifier.fillMaxSize())
    }
}

/**
 * The order card's content on the phone home page (icon, texts, countdown and button), its text
 * sized by the width and the user's font scale.
 */
@Composable
internal fun DrawBottom(data: TopCardData, activity: Activity?, fontScale: Float) {
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        with(OrderCardContent(activity, data, fontScale)) { drawCard() }
    }
}
