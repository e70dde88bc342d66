/*
 * Wraps a title row as a lazy-list entry, passing the stored activity and string s to
 * FreeTrialGuide at full width with 15dp side, 18dp top and 10dp bottom padding.
 */
package com.rendavel.home.junior.view.home.vertical

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class TitleItem(
    private val activity: Activity,
    private val s: String
) {
    @Composable
    fun LazyItemScope.renderTitle() {
        FreeTrialGuide(
            activity = activity,
            s = s,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 15.dp, top = 18.dp, end = 15.dp, bottom = 10.dp)
        )
    }
}
