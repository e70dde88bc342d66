/*
 * Grid item that draws StatusLegendRow with the given showLegend flag and ignores the item scope
 * it receives.
 */
package com.obvalia.base.appointment.schedule

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class ScheduleGridStatusLegend(private val showLegend: Boolean) {

    @Composable
    operator fun invoke(itemScope: LazyGridItemScope) {
        StatusLegendRow(showLegend)
    }
}
