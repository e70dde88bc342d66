/*
 * Grid item content that calls showFilterTabChips with the stored activity, tab and selection
 * callback, and ignores the item scope it is given.
 */
package com.obvalia.base.appointment.schedule

import android.app.Activity
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.obvalia.base.appointment.viewmodel.ScheduleFilterTab

internal class FilterTabChipsItem(
    private val activity: Activity,
    private val tab: ScheduleFilterTab,
    private val onTabSelected: (ScheduleFilterTab) -> Unit
) : @Composable (LazyGridItemScope) -> Unit {

    @Composable
    override fun invoke(item: LazyGridItemScope) {
        showFilterTabChips(activity, tab, onTabSelected)
    }
}
