/*
 * Supplies a ConstrainScope block that links f() to e().d() at 20 dp and links h() 20 dp from a()
 * of the primary reference when isInterStudent() is true, otherwise of the fallback.
 */
package cn.obvalia.junior.appointment.selectteacher

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import com.obvalia.baselogic.arse.InterStudentHelper

private class ConstrainAfterHelperAnchor(
    private val primaryReference: ConstrainedLayoutReference,
    private val fallbackReference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            f().linkTo(e().d(), margin = 20.dp)
            // Checked on every invoke, so the anchor follows the helper's current answer whenever
            // the constraints are rebuilt.
            val anchorReference = if (InterStudentHelper.isInterStudent()) {
                primaryReference
            } else {
                fallbackReference
            }
            h().linkTo(anchor = anchorReference.a(), margin = 20.dp)
        }
    }
}
