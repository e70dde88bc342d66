/*
 * Renders the appointment and trial block of the training home list as a Column of up to three
 * optional parts, each preceded by the same card spacing. An appointment card shows for official
 * students who have a recent appointment. A trial card shows for card types other than 900 and 100
 * while the fragment has an activity. A borderless trial-apply image shows when the route string
 * in state is non-empty, and tapping it hands that string to RouterConstants.openRoute.
 */
package com.rendavel.home.training

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.rendavel.home.R
import com.rendavel.home.junior.model.AppointmentAndCourseData
import com.rendavel.home.training.view.TrainingAppointmentCard
import com.rendavel.home.training.view.renderHomepageTrialCard
import com.obvalia.talk.baseservice.route.RouterConstants

/**
 * state holds the route opened by the image, and appointmentState holds the data for both cards.
 */
class TrialApplyItemContent(
    val fragment: TrainingHomeFragment,
    val state: State<String?>,
    val appointmentState: State<AppointmentAndCourseData?>
) {
    @Composable
    fun renderTrialApplyItem(scope: LazyItemScope) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The safe call treats a null appointment value as not an official student, so this
            // branch is skipped.
            if (appointmentState.value?.isOfficialStudent == true) {
                val recentAppointment = appointmentState.value?.recentAppointment
                if (recentAppointment != null) {
                    Spacer(
                        modifier = Modifier
                            .height(dimensionResource(id = R.dimen.card_spacing))
                    )
                    // While the fragment has no context, the card is left out, but the spacer
                    // above it has already been emitted.
                    fragment.context?.let {
                        TrainingAppointmentCard(
                            context = it,
                            appointment = recentAppointment
                        )
                    }
                }
            }

            // Requires appointmentState.value to be non-null here; a null trialCardData only skips
            // the trial card.
            appointmentState.value!!.trialCardData?.let {
                if (it.cardType != 900 && it.cardType != 100 && fragment.activity != null) {
                    Spacer(
                        modifier = Modifier
                            .height(dimensionResource(id = R.dimen.card_spacing))
                    )
                    renderHomepageTrialCard(
                        activity = fragment.activity!!,
                        trialCard = appointmentState.value!!.trialCardData!!
                    )
                }
            }

            // TextUtils.isEmpty is true for both null and "", so the image appears only when a
            // route string exists.
            if (!TextUtils.isEmpty(state.value)) {
                Spacer(
                    modifier = Modifier
                        .height(dimensionResource(id = R.dimen.card_spacing))
                )

                // No indication means taps show no ripple, and the interaction source is
                // remembered so the same one is kept across recompositions.
                Image(
                    painter = painterResource(id = R.drawable.trial_apply),
                    contentDescription = "trial apply, the image has 10dp padding",
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(
                            horizontal = dimensionResource(id = R.dimen.page_horizontal_padding),
                            vertical = 0.dp
                        )
                        .clickable(
                            indication = null,
                            interactionSource = remember { MutableInteractionSource() },
                            onClick = {
                                openTrialRoute(fragment, state)
                            }
                        ))
            }
        }
    }

    /**
     * Reads state.value when the image is tapped, not when it is composed, and asserts it
     * non-null. A tap normally finds the same non-empty value that made the image visible.
     */
    private fun openTrialRoute(
        it: TrainingHomeFragment,
        state: State<String?>
    ) {
        RouterConstants.openRoute(it.activity, state.value!!)
    }
}
