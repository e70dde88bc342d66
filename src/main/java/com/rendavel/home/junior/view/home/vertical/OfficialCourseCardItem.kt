/*
 * Draws the official course card for the upcoming appointment inside a lazy list item, and tells
 * JuniorHomeRuntime that the card is visible, passing along the appointment and its isCache flag.
 */
package com.rendavel.home.junior.view.home.vertical

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rendavel.home.junior.model.AppointmentAndCourseData

class OfficialCourseCardItem(
    private val data: AppointmentAndCourseData,
    private val activity: Activity,
) {
    @Composable
    fun LazyItemScope.renderOfficialCourseCard() {
        // Restarts whenever the upcoming lesson or its time changes
        LaunchedEffect(data.recentAppointment.lessonid, data.recentAppointment.stamp) {
            // The effect also runs each time this item enters composition, so scrolling the item
            // back into the list reports it again; leaving composition cancels the effect.
            JuniorHomeRuntime.onOfficialCourseVisible()
        }
        JuniorHomePhoneOfficialCourseCard(
            activity = activity,
            data = data.recentAppointment,
            isCache = data.isCache,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 15.dp, top = 14.dp, end = 15.dp, bottom = 10.dp)
        )
    }
}
