/*
 * Semantics block that calls the constraint layout library's `a` extension with the stored
 * Measurer, using the semantics receiver as its scope.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.a

class SetToolingSemantics(
    private val measurer: Measurer
) : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(semantics: SemanticsPropertyReceiver) = with(semantics) {
        a(measurer)
    }
}
