package com.rendavel.main.junior

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.obvalia.talk.baseservice.service.Poster

/**
 * Poster card: plays a looping Lottie animation for Lottie posters, otherwise shows the poster image.
 */
@Composable
private fun PosterCard(poster: Poster, height: Dp, ratio: Float, aspect: Boolean, cornerRadius: Dp, horizontalPadding: Dp, padding: PaddingValues, onClick: () -> Unit) {
    // The same shape is used both to clip the content and, through the shared modifier, to bound
    // the placeholder background.
    val corner = RoundedCornerShape(cornerRadius)
    // Shared by both branches so Lottie and image posters keep identical size, clipping and
    // placeholder colour; aspect picks ratio-based height over the fixed height.
    val modifier = Modifier
        .fillMaxWidth()
        .then(if (aspect) Modifier.aspectRatio(ratio) else Modifier.height(height))
        .clip(corner)
        .background(colorResource(id = R.color.poster_placeholder_background))
    // Remembered so the click source survives recomposition; passing null indication below means a
    // tap shows no ripple.
    val interaction = remember { MutableInteractionSource() }

    // Horizontal padding sits outside the clickable area and the inner padding inside it, so only
    // the inner padding is tappable.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding)
            .clickable(interaction, null) { onClick() }
            .padding(padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val imageUrl = poster.imageUrl
        // A blank URL falls through to the image branch, so a Lottie poster without a URL still
        // renders the placeholder box.
        if (poster.isLottie && !imageUrl.isNullOrBlank()) {
            val composition by rememberLottieComposition(LottieCompositionSpec.Url(imageUrl))
            val progress by animateLottieCompositionAsState(composition, iterations = LottieConstants.IterateForever)
            Box(
                modifier = modifier,
                contentAlignment = Alignment.Center
            ) {
                // Composition is null while the URL is still loading or if it fails; the box keeps
                // the placeholder visible meanwhile.
                if (composition != null) {
                    LottieAnimation(
                        composition = composition,
                        progress = { progress }
                    )
                }
            }
        } else {
            // A null title becomes an empty description rather than null.
            AsyncImage(
                model = poster.imageUrl,
                contentDescription = poster.title ?: "",
                modifier = modifier,
                contentScale = ContentScale.Crop
            )
        }
    }
}
