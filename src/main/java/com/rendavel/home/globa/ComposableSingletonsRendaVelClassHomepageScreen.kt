/*
 * Two composable lambdas for rows of a lazy list, both run with a LazyItemScope receiver. The
 * first draws a full-width header image whose height comes from a dimension resource. The second
 * draws a full-width row of fixed resource height showing a label built from the item index, with
 * text color and size also read from resources at composition.
 */
package com.rendavel.home.globa

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import com.rendavel.home.R
import com.obvalia.compose.extension.fontSizeResource

val topBackgroundLambda: @Composable LazyItemScope.() -> Unit = {
    Image(
        painterResource(id = R.drawable.top_background),
        "top background",
        Modifier
            .fillMaxWidth()
            .height(dimensionResource(id = R.dimen.top_background_height))
    )
}

val itemLambda: @Composable LazyItemScope.(Int) -> Unit = { index ->
    Box(
        Modifier
            .fillMaxWidth()
            .height(dimensionResource(id = R.dimen.item_height))
            .wrapContentSize(Alignment.Center)
    ) {
        // wrapContentSize(Alignment.Center) on the fixed-height Box lets this Text keep its own
        // size and sit in the middle; index 3 shows "Item 3".
        Text(
            "Item $index",
            color = colorResource(id = R.color.item_text_color),
            fontSize = fontSizeResource(R.dimen.item_text_size)
        )
    }
}
