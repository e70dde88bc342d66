/*
 * Holds one RowScope composable that shows R.string.w as Text. It is created once and read through
 * lambda2.
 */
package com.rendavel.my.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.rendavel.my.R

object ComposableSingletonsMyComposeFragmentViewKt2 {
    val instance: @Composable (RowScope.() -> Unit) = {
        Text(text = stringResource(R.string.w))
    }

}
