/*
 * Renders a lazy-list item holding a spacer and a four-column grid of posters: the posters come
 * from TrainingHomeFragment.getSecondList(state), the grid is built by the fragment's GridLayout,
 * and each cell is drawn by a PosterItem.
 */
package com.rendavel.home.training

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.rendavel.home.R

class PosterListItem(
    private val fragment: TrainingHomeFragment,
    private val state: State<*>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.t)))
            // getSecondList(state) must be non-null here, since the !! throws otherwise; take(4)
            // keeps at most the first four posters, matching columns = 4, and a shorter list
            // passes through unchanged.
            fragment.GridLayout(
                items = TrainingHomeFragment.getSecondList(state)!!.take(4),
                columns = 4,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.j)),
                content = PosterItem(fragment = fragment),
            )
        }
    }
}
