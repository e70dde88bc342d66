/*
 * Constraint object that links all four anchors of the item to the reference returned by
 * constrainScope.e(): f to d(), c to b(), h to e() and b to a(), each with zero float arguments.
 */
package com.rendavel.tecnentaidialog

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable

internal object ParentBoundsConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        VerticalAnchorable.DefaultImpls.a(constrainScope.f(), constrainScope.e().d(), 0f, 0f, 6, null)
        VerticalAnchorable.DefaultImpls.a(constrainScope.c(), constrainScope.e().b(), 0f, 0f, 6, null)
        HorizontalAnchorable.DefaultImpls.a(constrainScope.h(), constrainScope.e().e(), 0f, 0f, 6, null)
        HorizontalAnchorable.DefaultImpls.a(constrainScope.b(), constrainScope.e().a(), 0f, 0f, 6, null)
    }
}
