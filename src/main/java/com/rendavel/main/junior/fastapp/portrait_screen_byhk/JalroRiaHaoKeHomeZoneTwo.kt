/*
 * A 345dp column whose sections each read one State, so a change to that state recomposes the
 * zone. The top slot picks one of three, in this order: the appointment card, the trial entry
 * image that opens trialRoute, or the trial card. Below it come the filtered-poster row, the
 * banner built from bannerList and the shortcut row, each preceded by a 20dp gap and drawn only
 * for a non-empty list.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.rendavel.home.junior.model.AppointmentAndCourseData
import com.rendavel.main.junior.R
import com.obvalia.baselogic.banner.Banner
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster
import java.util.ArrayList

/**
 * The home page's second zone, under the recommend zone: the appointment card (official students
 * with a booked lesson), else the trial entry (a trial route) or the trial card; then the row of
 * filtered posters, the banner and the service cards, each only when its list has items.
 */
@Composable
fun JalroRiaHaoKeHomeZoneTwo(
    filteredPosterList: State<ArrayList<Poster>?>,
    bannerList: State<ArrayList<Poster>?>,
    shortcutList: State<ArrayList<Poster>?>,
    context: Context,
    appointmentData: State<AppointmentAndCourseData?>,
    trialRoute: State<String?>
) {
    Column(
        modifier = Modifier.width(345.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(15.dp))
        val data = appointmentData.value
        val recent = data?.recentAppointment
        val route = trialRoute.value
        // An official student with a recent appointment gets the card even when trialRoute is set.
        if (data != null && data.isOfficialStudent && recent != null) {
            JalroRiaHaoKeAppointmentCard(context, recent)
        } else if (!route.isNullOrEmpty()) {
            Image(
                painter = painterResource(id = R.drawable.trial_entry_image),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(remember { MutableInteractionSource() }, null) {
                        // The route is opened with a null activity rather than the given context.
                        RouterConstants.openRoute(null, route)
                    }
            )
        } else {
            // Without course data, or with a null trialCardData, the slot stays empty after the
            // 15dp spacer.
            data?.trialCardData?.let {
                // Card types 900 and 100 have no trial card.
                if (it.cardType != 900 && it.cardType != 100) {
                    JalroRiaHaoKeHomeTrialCard(it)
                }
            }
        }

        val posters = filteredPosterList.value
        if (!posters.isNullOrEmpty()) {
            Spacer(modifier = Modifier.height(20.dp))
            // The filtered posters are spread evenly across the full width.
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                content = ItemsRow(posters, filteredPosterList)
            )
        }

        val banners = bannerList.value
        if (!banners.isNullOrEmpty()) {
            Spacer(modifier = Modifier.height(20.dp))
            val list = ArrayList<Banner>()
            // Each poster becomes a Banner of its image URL and route, keeping the list order.
            banners.forEach { list.add(Banner(it.imageUrl, it.route)) }
            com.obvalia.compose.widget.banner.Banner(
                context = context,
                banners = list,
                width = 345.dp,
                height = 154.5.dp,
                cornerRadius = dimensionResource(id = com.rendavel.home.R.dimen.j),
                backgroundColor = colorResource(id = com.rendavel.home.R.color.y),
                indicatorItem = ComposableSingletonsPortraitAppScreenKt.banner
            )
        }

        val shortcuts = shortcutList.value
        if (!shortcuts.isNullOrEmpty()) {
            Spacer(modifier = Modifier.height(20.dp))
            LazyRow(
                modifier = Modifier.width(345.dp),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.k)),
                content = PosterCards(shortcuts)
            )
        }
    }
}
