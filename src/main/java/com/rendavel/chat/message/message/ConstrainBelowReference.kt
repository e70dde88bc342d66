/*
 * Supplies a reusable constraint block for ConstraintLayout that spans a child across the parent's
 * width and places it directly under a given reference.
 */
package com.rendavel.chat.message.message

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainBelowReference(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.top.linkTo(reference.bottom)
    }
}
