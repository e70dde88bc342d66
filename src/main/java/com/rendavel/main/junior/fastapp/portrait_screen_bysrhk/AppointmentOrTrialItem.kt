/*
 * Picks one of three contents for a single 345 dp box with rounded corners: an appointment card, a
 * clickable image that opens a route, or a trial card. The branches are tried in order and the
 * first match wins, so the appointment card comes before the route image, which comes before the
 * trial card. When no branch matches, the box stays empty.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.rendavel.home.junior.model.AppointmentAndCourseData
import com.rendavel.main.junior.R
import com.obvalia.talk.baseservice.route.RouterConstants

/**
 * Both State holders are read during composition, so a change to either value recomposes the box
 * and can switch it to another branch.
 */
class AppointmentOrTrialItem(
    private val state: State<AppointmentAndCourseData?>,
    private val state1: State<String?>,
    private val context: Context
) {

    @Composable
    fun LazyItemScope.renderAppointmentOrTrial() {
        Box(
            modifier = Modifier
                .width(345.dp)
                .clip(RoundedCornerShape(dimensionResource(R.dimen.v))), contentAlignment = Alignment.Center
        ) {
            when {
                // Only an official student with a non-null recentAppointment gets the appointment
                // card.
                state.value != null && state.value!!.isOfficialStudent && state.value!!.recentAppointment != null -> {
                    state.value?.recentAppointment?.let {
                        JalroRiaKeShaoErHaoKeAppointmentCardSmall(context, it)
                    }
                }

                // A non-empty route string is enough here, even when appointment data is present
                // but did not qualify above.
                !state1.value.isNullOrEmpty() -> {
                    Image(painter = painterResource(id = R.drawable.m),
                        contentDescription = "",
                        modifier = Modifier
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                RouterConstants.openRoute(null, state1.value!!)
                            }
                            .fillMaxWidth())
                }

                state.value != null -> {

                    state.value!!.trialCardData?.let {
                        // Card types 900 and 100 draw nothing, so such data with no route string
                        // leaves the box empty.
                        if (it.cardType != 900 && it.cardType != 100) {
                            JalroRiaShaoErHaoKeHomeTrialCard(it)
                        }
                    }

                }
            }
        }
    }
}
