/*
 * Wraps a banner section as a lazy-list entry: it holds an activity and an untyped list and, when
 * rendered inside a LazyItemScope, hands both to HomeBanner at full width with 10dp vertical
 * padding.
 */
package com.rendavel.home.junior.view.home.vertical

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class HomeBannerItem(
    private val activity: Activity,
    private val list: List<*>
) {
    @Composable
    fun LazyItemScope.renderItems() {
        HomeBanner(
            activity = activity,
            list = list,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 10.dp)
        )
    }
}
