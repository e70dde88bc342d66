/*
 * Renders a lazy-list item that stacks a spacer above the homeTopOrder card, feeding it the order
 * tip info that TrainingHomeFragment.getTopCard extracts from the shared state.
 */
package com.rendavel.home.training

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.rendavel.home.R
import com.rendavel.home.training.view.homeTopOrder

class OrderCardItem(
    private val state: State<*>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.v)))
            // getTopCard(state) must be non-null whenever this item is composed, because the !!
            // throws a NullPointerException otherwise, so this item fits only when a top card
            // exists.
            homeTopOrder(orderTipInfo = TrainingHomeFragment.getTopCard(state)!!)
        }
    }
}
