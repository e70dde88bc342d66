/*
 * Constrains an element to sit centred horizontally in its parent, with its top pinned to the
 * parent's top.
 */
package com.rendavel.home.junior.view.home.vertical

import androidx.constraintlayout.compose.ConstrainScope

private object OfficialCourseCardStartConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            top.linkTo(parent.top)
        }
    }
}
