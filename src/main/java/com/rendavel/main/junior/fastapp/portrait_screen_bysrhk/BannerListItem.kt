/*
 * Turns the poster list into banner entries and shows them in a 345 by 154 dp banner widget with a
 * corner radius and background colour taken from resources.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.obvalia.baselogic.banner.Banner
import com.obvalia.compose.widget.banner.Banner as BannerView
import com.obvalia.talk.baseservice.service.Poster
import java.util.ArrayList

class BannerListItem(
    private val state: State<ArrayList<Poster>?>,
    private val context: Context
) {

    @Composable
    fun LazyItemScope.renderBannerList() {
        // The list is rebuilt on every recomposition. A null poster list gives an empty one, and
        // three posters give three banners in the same order, each keeping only the image URL and
        // route.
        val list = ArrayList<Banner>()
        state.value?.forEach {
            list.add(Banner(it.imageUrl, it.route))
        }
        BannerView(
            context = context,
            banners = list,
            width = 345.dp,
            height = 154.dp,
            cornerRadius = dimensionResource(com.rendavel.home.R.dimen.j),
            backgroundColor = colorResource(id = com.rendavel.home.R.color.y),
            indicatorItem = ComposableSingletonsPortraitAppScreen.bannerIndicatorItem
        )
    }
}
