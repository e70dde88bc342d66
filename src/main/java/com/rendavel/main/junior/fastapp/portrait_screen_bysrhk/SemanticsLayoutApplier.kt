/*
 * Semantics callback that sets the receiver's designInfoProvider to the held Measurer. The
 * file-level suppression is what lets this file reference those library-internal ConstraintLayout
 * members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

private class SemanticsLayoutApplier(
    private val measurer: Measurer
) : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.applyLayoutSemantics()
    }

    private fun SemanticsPropertyReceiver.applyLayoutSemantics() {
        designInfoProvider = measurer
    }
}
