/*
 * Click callback that hands the model's slot to onSlotSelected when it is invoked.
 */
package com.obvalia.base.appointment.schedule

import com.obvalia.base.appointment.model.BookingSlot
import com.obvalia.base.appointment.model.BookingSlotModel

internal class BookingSlotClickAction(
    private val model: BookingSlotModel,
    private val onSlotSelected: (BookingSlot) -> Unit
) : () -> Unit {

    override fun invoke() {
        // A null slot makes the click do nothing.
        model.slot?.let(onSlotSelected)
    }
}
