/*
 * Same links as ParentBoundsConstraint for h, f and c, each to constrainScope.e() with zero float
 * arguments, but the item's b anchor is left unlinked here.
 */
package com.rendavel.tecnentaidialog

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable

internal object ParentEdgesConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        HorizontalAnchorable.DefaultImpls.a(constrainScope.h(), constrainScope.e().e(), 0f, 0f, 6, null)
        VerticalAnchorable.DefaultImpls.a(constrainScope.f(), constrainScope.e().d(), 0f, 0f, 6, null)
        VerticalAnchorable.DefaultImpls.a(constrainScope.c(), constrainScope.e().b(), 0f, 0f, 6, null)
    }
}
