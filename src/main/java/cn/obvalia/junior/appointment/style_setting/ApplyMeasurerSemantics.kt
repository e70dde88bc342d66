/*
 * Holds a Measurer and publishes it as the designInfoProvider semantics property when called from
 * within a semantics block.
 */
package cn.obvalia.junior.appointment.style_setting

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

private class ApplyMeasurerSemantics(
    private val measurer: Measurer
) {

    fun SemanticsPropertyReceiver.applyMeasurerSemantics() {
        designInfoProvider = measurer
    }

}
