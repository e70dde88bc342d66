/*
 * Supplies a ConstrainScope block identical to ConstrainFilterRowLayout: f() to e().d(), c() to
 * e().b(), and h() to the given reference's a(), each at 20 dp.
 */
package cn.obvalia.junior.appointment.selectteacher

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ConstrainWithSiblingRows(
    private val anchorReference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            f().linkTo(e().d(), margin = 20.dp)
            c().linkTo(e().b(), margin = 20.dp)
            h().linkTo(anchor = anchorReference.a(), margin = 20.dp)
        }
    }
}
