/*
 * Supplies a ConstrainScope block linking c() to e().b() at 20 dp and h() to the given reference's
 * a() at 15 dp; only that second margin differs from ConstrainActionButtonBottom.
 */
package cn.obvalia.junior.appointment.selectteacher

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ConstrainBelowReference(
    private val anchorReference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            c().linkTo(e().b(), margin = 20.dp)
            h().linkTo(anchor = anchorReference.a(), margin = 15.dp)
        }
    }
}
