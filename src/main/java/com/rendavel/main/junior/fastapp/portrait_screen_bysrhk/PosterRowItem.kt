/*
 * Draws a 345 dp wide horizontal row of at most three poster tiles, each 106 by 128 dp with
 * rounded corners. The tiles are spaced by a dimension resource and filled by showHomeServiceItem.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.rendavel.main.junior.R
import com.obvalia.talk.baseservice.service.Poster
import java.util.ArrayList

class PosterRowItem(private val state: State<ArrayList<Poster>?>
) {

    @Composable
    fun LazyItemScope.renderPosterRow() {
        LazyRow(
            modifier = Modifier.width(345.dp),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.k))
        ) {
            // The poster list must be non-null here or the !! throws. The count is capped at
            // three, so five posters give three tiles and two posters give two.
            items(state.value!!.size.coerceAtMost(3)) { index ->
                val itemModifier = Modifier
                    .width(106.dp)
                    .height(128.dp)
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.m)))
                // index is below the capped count, so it always falls inside the list.
                val data = state.value!![index]
                showHomeServiceItem(itemModifier, data)
            }
        }
    }
}
