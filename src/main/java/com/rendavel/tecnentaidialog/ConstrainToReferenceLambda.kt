/*
 * Constraint block built from two references: the item's f anchor is linked to reference.b(),
 * while its c, h and b anchors are linked to reference1.d(), reference1.e() and reference1.a(),
 * every link with both float arguments at zero.
 */
package com.rendavel.tecnentaidialog

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable

internal class ConstrainToReferenceLambda(
    private val reference: ConstrainedLayoutReference,
    private val reference1: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        VerticalAnchorable.DefaultImpls.a(constrainScope.f(), reference.b(), 0f, 0f, 6, null)
        VerticalAnchorable.DefaultImpls.a(constrainScope.c(), reference1.d(), 0f, 0f, 6, null)
        HorizontalAnchorable.DefaultImpls.a(constrainScope.h(), reference1.e(), 0f, 0f, 6, null)
        HorizontalAnchorable.DefaultImpls.a(constrainScope.b(), reference1.a(), 0f, 0f, 6, null)
        // Runs after the four links and passes a Dimension made from 0.18f to k.
        constrainScope.k(Dimension.a.c(0.18f))
    }
}
