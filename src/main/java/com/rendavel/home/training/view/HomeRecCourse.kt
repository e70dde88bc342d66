/*
 * Renders one recommended-course card: a rounded, padded box that opens the poster's route when
 * tapped, holding the poster's remote image clipped to the same corners. The card's size comes
 * from the image's width resource and a fixed aspect ratio.
 */
package com.rendavel.home.training.view

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import coil.compose.AsyncImage
import com.rendavel.home.R
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster

@Composable
fun RecCourseItem(context: Context?, poster: Poster) {
    // Remembered so the same interaction source survives recomposition; with indication set to
    // null, a tap shows no ripple or other press feedback.
    val interactionSource = remember { MutableInteractionSource() }
    // Modifier order matters: padding comes first, so the clickable area and the rounded
    // background both sit inside the padding, and taps on the margin do nothing. The safe cast
    // passes null to openRoute when context is null or not an Activity.
    Box(
        modifier = Modifier
            .padding(dimensionResource(id = R.dimen.N))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                    RouterConstants.openRoute(context as? Activity, poster.route)
                }
            )
            .background(
                colorResource(id = R.color.z),
                RoundedCornerShape(dimensionResource(id = R.dimen.j))
            )
    ) {
        // Clipped with the same radius as the background so the corners line up. aspectRatio
        // 0.9294 makes the height equal to the width divided by it, so a 100dp width gives about
        // 107.6dp of height. FillHeight scales the image to that height, and the clip trims any
        // overflow.
        AsyncImage(
            model = poster.imageUrl,
            contentDescription = "Course",
            modifier = Modifier
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.j)))
                .width(dimensionResource(id = R.dimen.m))
                .aspectRatio(0.9294f),
            contentScale = ContentScale.FillHeight
        )
    }
}
