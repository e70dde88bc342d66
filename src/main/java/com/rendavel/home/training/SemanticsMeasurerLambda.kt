package com.rendavel.home.training

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.ToolingUtilsKt

/** Semantics block that hands the layout's measurer to the constraint layout tooling. */
class SemanticsMeasurerLambda(private val measurer: Measurer) : Function1<SemanticsPropertyReceiver, Unit> {
    /**
     * Runs as the semantics block for the layout, so the measurer is exposed to the constraint
     * layout tooling whenever semantics are built.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.applySemantics(measurer)
    }

    private fun SemanticsPropertyReceiver.applySemantics(measurer: Measurer) {
        // The receiver is passed first and the measurer second.
        ToolingUtilsKt.a(this, measurer)
    }
}
