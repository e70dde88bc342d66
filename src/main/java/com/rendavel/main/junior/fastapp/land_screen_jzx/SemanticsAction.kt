/*
 * Wraps a call to a, passing the semantics receiver and the stored Measurer, as a one-argument
 * function over SemanticsPropertyReceiver.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.a

internal class SemanticsAction(
    private val measurer: Measurer,
) : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        a(receiver, this.measurer)
    }
}
