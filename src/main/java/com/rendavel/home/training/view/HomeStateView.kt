/*
 * Wraps EmptyView with a fixed icon, description and button text from resources, and passes on the
 * optional onClick, which defaults to null, unchanged.
 */
package com.rendavel.home.training.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.rendavel.home.R
import com.obvalia.compose.widget.EmptyView

@Composable
fun HomeNetworkError(onClick: (() -> Unit)? = null) {
    EmptyView(
        iconRes = R.drawable.u,
        dec = stringResource(id = R.string.c),
        btnText = stringResource(id = R.string.a),
        onClick = onClick
    )
}
