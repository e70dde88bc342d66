/*
 * Centers a composable horizontally and pins its top a fixed distance below the status bar.
 */
package com.rendavel.tecnentaidialog

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import com.obvalia.compose.utils.statusBarHeight

internal object BelowStatusBarConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // The sum is read as dp, so if statusBarHeight is 24 the top margin is 49 dp.
            top.linkTo(parent.top, (statusBarHeight + 25).dp)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
