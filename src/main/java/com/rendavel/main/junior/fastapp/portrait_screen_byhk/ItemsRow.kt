/*
 * Adds up to four PosterItem entries to a lazy row. The object itself serves as the row's content
 * lambda.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.obvalia.talk.baseservice.service.Poster

class ItemsRow(
    private val posters: ArrayList<Poster>,
    private val postersState: State<ArrayList<Poster>?>
) : (LazyListScope) -> Unit {
    private fun addItemsRow(lazyRow: LazyListScope) {
        // The count is capped using posters, but each item reads postersState. For example, 6
        // posters give items 0 to 3.
        lazyRow.items(minOf(posters.size, 4)) { index ->
            PosterItem(
                postersState
            ).composePosterItem(this, index)
        }
    }

    override fun invoke(lazyRow: LazyListScope) {
        addItemsRow(lazyRow)
    }
}
