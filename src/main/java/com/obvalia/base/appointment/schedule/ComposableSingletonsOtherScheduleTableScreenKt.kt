/*
 * Holds three lazy-grid item lambdas as fixed singleton values, so the same instances are reused
 * on each composition. The first two both render the timezone header, and the third adds a 20 dp
 * vertical gap.
 */
package com.obvalia.base.appointment.schedule

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsOtherScheduleTableScreenKt {
    val item1Lambda: @Composable LazyGridItemScope.() -> Unit = {
        showTimezoneHeader()
    }

    val item2Lambda: @Composable LazyGridItemScope.() -> Unit = {
        showTimezoneHeader()
    }

    val item3Lambda: @Composable LazyGridItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }
}
