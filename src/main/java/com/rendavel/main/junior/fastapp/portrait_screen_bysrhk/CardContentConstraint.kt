/*
 * Constraint lambda that pins a composable's top, start and end to its parent and leaves the
 * bottom unlinked, so the height follows the content.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import androidx.constraintlayout.compose.ConstrainScope

private object CardContentConstraint : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.constrainCardContent()
    }

    private fun ConstrainScope.constrainCardContent() {
        top.linkTo(parent.top)
        end.linkTo(parent.end)
        start.linkTo(parent.start)
    }
}
