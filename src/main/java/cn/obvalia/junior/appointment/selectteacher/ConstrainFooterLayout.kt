/*
 * Supplies a ConstrainScope block linking f() to e().d() and c() to e().b() with no margin given,
 * h() to the given reference's a() at 20 dp, and b() to e().a() at 5 dp.
 */
package cn.obvalia.junior.appointment.selectteacher

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ConstrainFooterLayout(
    private val anchorReference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            f().linkTo(e().d())
            c().linkTo(e().b())
            h().linkTo(anchor = anchorReference.a(), margin = 20.dp)
            b().linkTo(
                anchor = e().a(),
                margin = 5.dp
            )
        }
    }
}
