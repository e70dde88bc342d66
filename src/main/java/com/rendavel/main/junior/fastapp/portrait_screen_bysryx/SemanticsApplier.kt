/*
 * A semantics block that stores the given ConstraintLayout Measurer as the layout's
 * designInfoProvider, so the layout's design information is exposed through that measurer.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

class SemanticsApplier(private val measurer: Measurer) :
    (SemanticsPropertyReceiver) -> kotlin.Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.designInfoProvider = measurer
    }
}
