/*
 * Supplies a ConstrainScope block that links f() to e().d() and h() to the given reference's a(),
 * both with a 20 dp margin; the reference is fixed at construction.
 */
package cn.obvalia.junior.appointment.selectteacher

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ConstrainActionButtonStart(
    private val anchorReference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            f().linkTo(e().d(), margin = 20.dp)
            h().linkTo(anchor = anchorReference.a(), margin = 20.dp)
        }
    }
}
