/*
 * Draws one poster as a vertical tile: a square remote image, a gap, and a one-line centered
 * title. Tapping anywhere in the column opens the poster's route. The same nullable activity is
 * the routing target and is also used to look up the title color.
 */
package com.rendavel.home.training.view

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.cydevex.ResourcesUtils
import coil.compose.AsyncImage
import com.rendavel.home.R
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster

@Composable
fun JinGangView(activity: Activity?,
                poster: Poster) {
    // Remembered across recompositions; with a null indication, taps on the column produce no
    // ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Column(
        modifier = Modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = {
                RouterConstants.openRoute(activity, poster.route)
            }
        ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Width and height use one dimension resource, so the slot is square. FillWidth scales the
        // image until its width matches that size while keeping its own proportions, so a
        // non-square image does not fill the height exactly.
        AsyncImage(
            model = poster.imageUrl,
            contentDescription = "圖片",
            modifier = Modifier
                .width(dimensionResource(id = R.dimen.A))
                .height(dimensionResource(id = R.dimen.A)),
            contentScale = ContentScale.FillWidth
        )

        Spacer(Modifier.height(dimensionResource(id = R.dimen.e)))

        // The 54dp minimum width keeps short titles at least that wide, so the centered text keeps
        // the tile from shrinking below it. Longer titles stay on one line and end in an ellipsis.
        // The color int comes from ResourcesUtils with the possibly null activity and is wrapped
        // in Color.
        Text(
            text = poster.title,
            modifier = Modifier
                .defaultMinSize(minWidth = 54.dp),
            color = Color(ResourcesUtils.getColor(activity, R.color.g)),
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
