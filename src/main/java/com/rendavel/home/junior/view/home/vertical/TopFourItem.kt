/*
 * Wraps a row section as a lazy-list entry, giving JinGangRowSection the activity and at most the
 * first four list elements, with 10dp side padding.
 */
package com.rendavel.home.junior.view.home.vertical

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class TopFourItem(
    private val activity: Activity,
    private val list: List<*>
) {
    @Composable
    fun LazyItemScope.renderTopFour() {
        // take(4) never throws: a two-element list yields both elements, an empty list yields an
        // empty one, and anything past the fourth element is dropped.
        val items = list.take(4)
        JinGangRowSection(
            activity = activity,
            list = items,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, top = 14.dp, end = 10.dp, bottom = 10.dp)
        )
    }
}
