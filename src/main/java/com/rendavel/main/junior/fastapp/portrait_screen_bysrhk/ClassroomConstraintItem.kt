/*
 * Keeps a poster list, the appointment-data and route-string states and a context, and inside a
 * lazy list item lays out a full-width ConstraintLayout.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import com.rendavel.home.junior.model.AppointmentAndCourseData
import com.obvalia.talk.baseservice.service.Poster
import java.util.ArrayList

class ClassroomConstraintItem(
    private val list: ArrayList<Poster>,
    private val state: State<AppointmentAndCourseData?>,
    private val state1: State<String?>,
    private val context: Context
) {

    @Composable
    fun LazyItemScope.buildConstraintContent() {
        val count = list.size.coerceAtMost(4)
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
        ) {

        }
    }
}
