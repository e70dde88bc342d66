/*
 * Provides a lazy-list item that is nothing but an empty Spacer 10dp tall, adding fixed vertical
 * space wherever a caller emits it.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object PortraitAppScreenSpacerItem {
    @Composable
    fun renderSpacerItem(itemScope: LazyItemScope) {
        Spacer(modifier = Modifier.height(10.dp))
    }
}
