/*
 * A semantics block, passed as a function value, that stores the given ConstraintLayout Measurer
 * on the node's semantics.
 */
package cn.obvalia.junior.appointment.selectteacher

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

class ApplyMeasurerSemanticsLambda(private val measurer: Measurer) :
    Function1<SemanticsPropertyReceiver, Unit> {
    /**
     * It only assigns the property; nothing is returned or checked.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        // Exposes the measurer to layout tooling through semantics
        receiver.designInfoProvider = measurer
    }
}
