/*
 * Draws each photo of a podcast as a square, cropped thumbnail loaded asynchronously from its tiny
 * URL. Tapping a thumbnail opens the full-size viewer at that photo. The side length depends on
 * how many photos there are. The images are emitted straight into the caller's layout scope, which
 * decides how they are arranged.
 */
package cn.obvalia.moments.compose.view

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import cn.obvalia.moments.R
import cn.obvalia.moments.model.Podcast
import coil.compose.rememberAsyncImagePainter

@Composable
internal fun drawPhotos(podcast: Podcast, context: Context) {
    // Nothing is drawn when photos() returns null or an empty list.
    podcast.photos()?.forEach {
        // Example: a single photo uses dimen i, two or four photos use dimen d, and three, five or
        // more use dimen x.
        val size = when (podcast.photos().size) {
            1 -> dimensionResource(id = R.dimen.i)
            2, 4 -> dimensionResource(id = R.dimen.d)
            else -> dimensionResource(id = R.dimen.x)
        }

        val photoModifier = Modifier
            .size(size)
            .clickable(
                interactionSource = remember {
                    MutableInteractionSource()
                },
                indication = null,
                onClick = remember(podcast, context, it) {
                    ShowBigPictureAction(podcast, context, it)
                },
            )

        Image(
            painter = rememberAsyncImagePainter(it.tiny),
            contentDescription = "",
            modifier = photoModifier,
            contentScale = ContentScale.Crop,
        )
    }
}
