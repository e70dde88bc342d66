/*
 * Constraint lambda that places the list at the top of its parent. Horizontally it sits after a
 * reference element when posters exist, and at the parent start otherwise.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import com.obvalia.talk.baseservice.service.Poster

class ListConstraints(
    private val postersState: State<ArrayList<Poster>?>,
    private val reference: ConstrainedLayoutReference
) :
    (ConstrainScope) -> Unit {
    private fun applyListConstraints(constrainAs: ConstrainScope) {
        // Null and empty state are treated the same: both anchor to the parent start with 15dp. A
        // non-empty list anchors to reference.end with 12dp.
        constrainAs.start.linkTo(
            if (postersState.value.isNullOrEmpty()) {
                constrainAs.parent.start
            } else {
                reference.end
            },
            margin = if (postersState.value.isNullOrEmpty()) 15.dp else 12.dp
        )
        constrainAs.top.linkTo(constrainAs.parent.top)
    }

    override fun invoke(constrainAs: ConstrainScope) {
        applyListConstraints(constrainAs)
    }
}
