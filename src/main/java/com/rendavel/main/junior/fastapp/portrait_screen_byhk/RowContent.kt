/*
 * Composes a full-width lazy row with its items spread evenly. The row is filled through ItemsRow,
 * using the same posters list and state.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import com.obvalia.talk.baseservice.service.Poster

internal class RowContent(
    private val posters: ArrayList<Poster>,
    private val postersState: State<ArrayList<Poster>?>
) {
    @Composable
    fun composeRow(item: LazyItemScope) {
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // Calling invoke inside the LazyRow block passes the row's LazyListScope to ItemsRow,
            // which then adds its items to it.
            ItemsRow(posters, postersState).invoke(this)
        }
    }
}
