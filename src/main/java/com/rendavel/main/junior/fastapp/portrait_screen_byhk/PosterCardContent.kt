/*
 * Renders one poster card at a fixed size with rounded corners. It hands a prepared modifier and
 * the indexed poster to showHomeServiceItem.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.rendavel.main.junior.R
import com.rendavel.main.junior.fastapp.portrait_screen_bysrhk.showHomeServiceItem
import com.obvalia.talk.baseservice.service.Poster

class PosterCardContent(private val posters: ArrayList<Poster>) {
    @Composable
    fun composePosterCard(item: LazyItemScope, index: Int) {
        // The size works out to 106dp wide by 128dp tall. Clipping is applied after sizing, so the
        // rounded shape cuts the sized box; its corner radius is read from a dimension resource.
        val mModifier = Modifier
            .width(66.dp + 40.dp)
            .height(64.dp + 64.dp)
            .clip(shape = RoundedCornerShape(dimensionResource(id = R.dimen.m)))
        // The index must be below posters.size. The item scope parameter is not used.
        val mPoster = posters[index]
        showHomeServiceItem(mModifier, mPoster)
    }
}
