/*
 * Constrains an element to sit centred horizontally in its parent, with its top placed 216 dp
 * below the parent's top.
 */
package com.rendavel.home.junior.view.home.vertical

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

private object OfficialCourseCardTitleConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            top.linkTo(parent.top, 216.dp)
        }
    }
}
