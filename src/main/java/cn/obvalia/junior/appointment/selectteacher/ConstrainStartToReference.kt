/*
 * Supplies a ConstrainScope block linking f() to e().d() at 20 dp and h() to the given reference's
 * a() at 15 dp.
 */
package cn.obvalia.junior.appointment.selectteacher

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ConstrainStartToReference(
    private val anchorReference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            f().linkTo(e().d(), margin = 20.dp)
            h().linkTo(anchor = anchorReference.a(), margin = 15.dp)
        }
    }
}
