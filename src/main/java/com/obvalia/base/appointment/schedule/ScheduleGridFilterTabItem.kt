/*
 * Wraps ScheduleFilterTabRow as a lazy-grid item. It keeps the activity, tab and callback, so the
 * grid calls it with only the item scope, which it ignores.
 */
package com.obvalia.base.appointment.schedule

import android.app.Activity
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.obvalia.base.appointment.viewmodel.ScheduleFilterTab

internal class ScheduleGridFilterTabItem(
    private val activity: Activity,
    private val tab: ScheduleFilterTab,
    private val onFilterSelected: (ScheduleFilterTab) -> Unit,
) {

    @Composable
    operator fun invoke(itemScope: LazyGridItemScope) {
        ScheduleFilterTabRow(activity, tab, onFilterSelected)
    }
}
