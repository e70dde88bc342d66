/*
 * Supplies a shared, stateless constraint block that places a composable 15 dp below its parent's
 * bottom edge, centred horizontally by linking both start and end to the parent.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * ConstraintLayout.constrain配置
 */
class ApplyConstraintsBlock private constructor() : (ConstrainScope) -> Unit {

    override fun invoke(constraintScope: ConstrainScope) {
        with(constraintScope) {
            top.linkTo(parent.bottom, margin = 15.dp)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }

    companion object {
        /**
         * With the constructor private, this is the only instance, and every caller reuses it.
         */
        val instance = ApplyConstraintsBlock()
    }
}
