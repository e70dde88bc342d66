/*
 * Stateless singleton ConstrainScope block: f() links to e().d() at 20 dp and h() to e().e() at 24
 * dp, so it needs no outside reference.
 */
package cn.obvalia.junior.appointment.selectteacher

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

private object PrimaryAnchorsConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            f().linkTo(anchor = e().d(), margin = 20.dp)
            h().linkTo(
                anchor = e().e(),
                margin = 24.dp
            )
        }
    }
}
