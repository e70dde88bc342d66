/*
 * Constraint lambda for a title kept 15dp from the parent start. It is placed at the parent top
 * when there are no posters, and below a reference element otherwise.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import com.obvalia.talk.baseservice.service.Poster

class TitleConstraints(
    private val postersState: State<ArrayList<Poster>?>,
    private val reference: ConstrainedLayoutReference
) :
    (ConstrainScope) -> Unit {
    private fun applyTitleConstraints(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start, margin = 15.dp)
        // Null and empty state both give parent.top with no margin. A non-empty list gives
        // reference.bottom plus 15dp.
        constrainAs.top.linkTo(
            if (postersState.value.isNullOrEmpty()) {
                constrainAs.parent.top
            } else {
                reference.bottom
            },
            margin = if (postersState.value.isNullOrEmpty()) 0.dp else 15.dp
        )
    }

    override fun invoke(constrainAs: ConstrainScope) {
        applyTitleConstraints(constrainAs)
    }
}
