/*
 * Wraps the top order card as a lazy-list entry that needs no activity: the TopCardData goes to
 * OrderCardSection at full width with 15dp side, 14dp top and 10dp bottom padding.
 */
package com.rendavel.home.junior.view.home.vertical

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rendavel.home.junior.model.TopCardData

internal class TopCardItem(
    private val data: TopCardData
) {
    @Composable
    fun LazyItemScope.renderTopCard() {
        OrderCardSection(
            data = data,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 15.dp, top = 14.dp, end = 15.dp, bottom = 10.dp)
        )
    }
}
