/*
 * Places a composable relative to a given reference instead of the parent: its top sits 5 dp below
 * the reference's bottom, and its end sits 5 dp short of the reference's end.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * ConstraintLayout.constrain配置
 */
class ApplyReferenceConstraintsBlock(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    /**
     * No start link is set, so horizontal position comes only from the end edge.
     */
    override fun invoke(constraintScope: ConstrainScope) {
        with(constraintScope) {
            top.linkTo(reference.bottom, margin = 5.dp)
            end.linkTo(reference.end, margin = 5.dp)
        }
    }
}
