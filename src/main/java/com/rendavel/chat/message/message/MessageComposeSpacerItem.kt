/*
 * Draws a full-width horizontal bar as a lazy-list item, with its height and fill color both read
 * from app resources.
 */
package com.rendavel.chat.message.message

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import com.rendavel.chat.R

object MessageComposeSpacerItem {
    @Composable
    fun renderSpacerItem(item: LazyItemScope) {
        // Height and full width are applied before the background, so the color fills exactly that
        // sized bar; both resources are resolved during composition.
        Spacer(
            modifier = Modifier
                .height(dimensionResource(id = R.dimen.d))
                .fillMaxWidth()
                .background(colorResource(id = R.color.j))
        )
    }
}
