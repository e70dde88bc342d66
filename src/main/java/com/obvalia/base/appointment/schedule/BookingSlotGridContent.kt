/*
 * Draws one lazy grid cell from its index: weekday models show a header, and all other models show
 * a slot item wired to a remembered click action.
 */
package com.obvalia.base.appointment.schedule

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obvalia.base.appointment.model.BookingSlot
import com.obvalia.base.appointment.model.BookingSlotModel

internal class BookingSlotGridContent(
    private val slots: List<BookingSlotModel>,
    private val context: Context,
    private val onSlotSelected: (BookingSlot) -> Unit
) : @Composable (LazyGridItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // The index must be a valid position in slots.
        val model = slots[index]
        if (model.isWeekDay) {
            // A missing weekday is passed on as 0L.
            showWeekDayHeader(model.weekday ?: 0L, context)
        } else {
            // Keyed on the model and the callback, so the same click object is reused across
            // recompositions until either one changes.
            val onClick = remember(model, onSlotSelected) {
                BookingSlotClickAction(model, onSlotSelected)
            }

            showBookingSlotItem(model.slot, onClick)
        }
    }
}
