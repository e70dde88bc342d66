/*
 * Supplies a ConstrainScope block for a Compose ConstraintLayout child: c() is linked to e().b()
 * and h() to the given reference's a(), each with a 20 dp margin.
 */
package cn.obvalia.junior.appointment.selectteacher

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ConstrainActionButtonBottom(
    private val anchorReference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            c().linkTo(e().b(), margin = 20.dp)
            h().linkTo(anchor = anchorReference.a(), margin = 20.dp)
        }
    }
}
