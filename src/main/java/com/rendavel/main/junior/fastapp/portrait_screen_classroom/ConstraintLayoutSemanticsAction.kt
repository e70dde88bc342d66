/*
 * Adapts a Measurer into a semantics block: when Compose applies semantics, it passes the stored
 * measurer to the receiver's a extension.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.a

class ConstraintLayoutSemanticsAction(private val measurer: Measurer) :
    (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(properties: SemanticsPropertyReceiver) {
        properties.a(measurer)
    }
}
