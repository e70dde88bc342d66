package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rendavel.home.junior.model.AppointmentAndCourseData
import com.obvalia.talk.baseservice.service.Poster
import java.util.ArrayList

/**
 * The screen's list content: the appointment (or trial) card, then the course posters, the banner
 * under the service title and the shortcut row, each only when its list has items. The item
 * classes of this package draw them.
 */
internal fun buildContent(
    courses: ArrayList<Poster>?,
    banners: ArrayList<Poster>?,
    jinGangLists: ArrayList<Poster>?,
    appointment: AppointmentAndCourseData?,
    trialRoute: String?,
    context: Context
): LazyListScope.() -> Unit = {
    item(content = ComposableSingletonsPortraitAppScreen.spacer20Item)
    item {
        with(AppointmentOrTrialItem(rememberUpdatedState(appointment), rememberUpdatedState(trialRoute), context)) {
            renderAppointmentOrTrial()
        }
    }
    if (!courses.isNullOrEmpty()) {
        item(content = ComposableSingletonsPortraitAppScreen.spacer15Item)
        item {
            with(PosterRowItem(rememberUpdatedState(courses))) { renderPosterRow() }
        }
    }
    if (!banners.isNullOrEmpty()) {
        item(content = ComposableSingletonsPortraitAppScreen.serviceTitleItem)
        item {
            with(BannerListItem(rememberUpdatedState(banners), context)) { renderBannerList() }
        }
    }
    if (!jinGangLists.isNullOrEmpty()) {
        item(content = ComposableSingletonsPortraitAppScreen.spacer15Item)
        item {
            LazyRow(
                modifier = Modifier.width(345.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                items(jinGangLists.size.coerceAtMost(4)) { index ->
                    val poster = jinGangLists[index]
                    jinGangItem(poster.imageUrl, poster.title, poster.route)
                }
            }
        }
    }
}
