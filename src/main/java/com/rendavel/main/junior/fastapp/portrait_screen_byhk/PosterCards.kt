/*
 * Adds up to three poster cards to a lazy row, each built by PosterCardContent from the same
 * posters list. The object acts as the row's content lambda.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import androidx.compose.foundation.lazy.LazyListScope
import com.obvalia.talk.baseservice.service.Poster

class PosterCards(private val posters: ArrayList<Poster>) : (LazyListScope) -> Unit {
    private fun addPosterCards(lazyRow: LazyListScope) {
        lazyRow.items(minOf(posters.size, 3)) { index ->
            PosterCardContent(posters).composePosterCard(this, index)
        }
    }

    override fun invoke(lazyRow: LazyListScope) {
        addPosterCards(lazyRow)
    }
}
