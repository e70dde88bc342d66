/*
 * Draws the trial card from the trial part of the appointment data inside a lazy list item, inset
 * 15dp at the sides.
 */
package com.rendavel.home.junior.view.home.vertical

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rendavel.home.junior.model.AppointmentAndCourseData

class TrialCardItem(
    private val data: AppointmentAndCourseData?,
    private val activity: Activity,
) {
    @Composable
    fun LazyItemScope.renderTrialCard() {
        // When data is null, nothing is emitted, so the item takes no space in the list.
        if (data != null) {
            JuniorHomePhoneTrialCard(
                activity = activity,
                data = data.trialCardData!!,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 15.dp, top = 14.dp, end = 15.dp, bottom = 10.dp)
            )
        }
    }
}
