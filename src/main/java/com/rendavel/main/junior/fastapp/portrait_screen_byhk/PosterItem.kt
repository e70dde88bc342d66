/*
 * Draws one poster entry by reading the current poster list from state. It passes that poster's
 * image URL, title and route to JinGangItem.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.obvalia.talk.baseservice.service.Poster
import com.rendavel.main.junior.fastapp.portrait_screen_bysryx.JinGangItem

class PosterItem(private val postersState: State<ArrayList<Poster>?>) {
    @Composable
    fun composePosterItem(item: LazyItemScope, index: Int) {
        // When composed, the state must hold a list longer than the index.
        val posters = postersState.value!!
        val poster = posters[index]
        JinGangItem(
            posters[index].imageUrl,
            posters[index].title,
            poster.route
        )
    }
}
