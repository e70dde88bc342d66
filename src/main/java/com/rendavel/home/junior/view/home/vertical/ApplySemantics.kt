/*
 * Sets the ConstraintLayout design-info provider on a semantics receiver to the held measurer,
 * exposing its measurement data through semantics.
 */
package com.rendavel.home.junior.view.home.vertical

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

private class ApplySemantics(private val measurer: Measurer) {

    fun SemanticsPropertyReceiver.applySemantics() {
        designInfoProvider = measurer
    }
}
