/*
 * Draws an invite section made of a title and up to two clickable poster cards side by side, each
 * of which may carry a red dot in its corner. MyInviteComposeView reads only the first two
 * posters, picks a layout from the screen orientation and passes each poster to InvitePosterCard
 * with its own dot flag and click callback. InvitePosterCard plays a looping Lottie animation from
 * the poster's url when the poster is marked as Lottie. Otherwise it shows the url in a classic
 * ImageView through InviteGifImage, which passes it to ImageLoadUtil.
 */
package com.rendavel.my.widgets

import android.content.res.Configuration
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.rendavel.my.R
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.service.Poster

/**
 * Wraps a framework ImageView so the image loader can fill it; the factory runs once per view and
 * the update block runs on every recomposition.
 */
@Composable
private fun InviteGifImage(url: String, modifier: Modifier = Modifier) {
    AndroidView(
        factory = { context ->
            ImageView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
        },
        modifier = modifier,
        update = { imageView ->
            // The url is kept in a view tag so an unchanged url is not loaded again
            val cached = imageView.getTag(R.id.tag_gif_url) as? String
            if (cached != url) {
                // The tag is stored before the empty check, so an empty url is recorded too and is
                // not checked again until the url changes.
                imageView.setTag(R.id.tag_gif_url, url)
                if (url.isNotEmpty()) {
                    ImageLoadUtil.imageLoader.diplayGifImage(url, imageView)
                }
            }
        }
    )
}

/**
 * Builds one card: a clipped, clickable box whose content is either an animation or an image, with
 * an optional dot on top.
 */
@Composable
private fun InvitePosterCard(
    poster: Poster,
    showCornerDot: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val cardShape = RoundedCornerShape(dimensionResource(R.dimen.invite_card_corner_radius))
    // Remembered so the same interaction source is kept across recompositions; with indication set
    // to null the click shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .clip(cardShape)
            .background(colorResource(R.color.invite_card_background))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        val lottieUrl = poster.imageUrl
        // Only a poster flagged as Lottie with a non-blank url takes the animation path; every
        // other poster, including a Lottie one with a blank url, falls through to the image path.
        if (poster.isLottie && !lottieUrl.isNullOrBlank()) {
            val lottieResult = rememberLottieComposition(LottieCompositionSpec.Url(lottieUrl))
            // Loops forever once the composition is present; until then it gets a null
            // composition.
            val lottieProgress by animateLottieCompositionAsState(
                composition = lottieResult.value,
                iterations = LottieConstants.IterateForever
            )
            val composition = lottieResult.value
            // The composition is null while the url is still loading or if loading fails, so the
            // placeholder covers both cases.
            if (composition != null) {
                LottieAnimation(
                    composition = composition,
                    progress = { lottieProgress },
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                Image(
                    painter = painterResource(R.drawable.invite_poster_placeholder),
                    contentDescription = poster.title ?: "",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillWidth
                )
            }
        } else {
            // A null url becomes an empty string, which InviteGifImage records but never passes to
            // the loader.
            InviteGifImage(
                url = poster.imageUrl ?: "",
                modifier = Modifier.fillMaxSize()
            )
        }
        // Declared after the content so the Box draws it on top, pinned 2dp in from the top-right
        // corner.
        if (showCornerDot) {
            Image(
                painter = painterResource(R.drawable.invite_red_dot),
                contentDescription = "red dot",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 2.dp, end = 2.dp)
            )
        }
    }
}

/**
 * Lays out the title and the cards; a click on a card reports the poster shown in that slot.
 */
@Composable
fun MyInviteComposeView(
    posters: List<Poster>,
    showFirstDot: Boolean,
    showSecondDot: Boolean,
    onFirstClick: (Poster) -> Unit,
    onSecondClick: (Poster) -> Unit,
    modifier: Modifier = Modifier
) {
    // An empty list shows nothing, not even the title.
    if (posters.isEmpty()) return
    // Only indexes 0 and 1 are read, and getOrNull yields null for a missing second poster; any
    // posters after the second are ignored.
    val firstPoster = posters.getOrNull(0)
    val secondPoster = posters.getOrNull(1)
    val itemGap = dimensionResource(R.dimen.invite_item_gap)
    val cardHeight = dimensionResource(R.dimen.invite_card_height)
    // Landscape switches to a different title padding, a larger font (18sp against 16sp) and a
    // width-based card layout.
    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val contentHorizontalPadding =
        dimensionResource(if (isLandscape) R.dimen.invite_title_padding_landscape else R.dimen.invite_title_padding)
    val titleFontSize = if (isLandscape) 18.sp else 16.sp

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.my_invite_title),
            modifier = Modifier.padding(start = contentHorizontalPadding),
            color = colorResource(R.color.invite_title_color),
            fontSize = titleFontSize
        )
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.invite_title_spacing)))

        if (isLandscape) {
            BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                // Each card takes a third of the width; the rest is split into three equal gaps
                val itemWidth = maxWidth / 3
                // With a 900dp width each card is 300dp and each gap is (900 - 600) / 3 = 100dp,
                // so padding, card, gap, card and padding add up to exactly 900dp.
                val spaceBetween = (maxWidth - itemWidth * 2) / 3
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = spaceBetween),
                    horizontalArrangement = Arrangement.spacedBy(spaceBetween),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (firstPoster != null) {
                        InvitePosterCard(
                            poster = firstPoster,
                            showCornerDot = showFirstDot,
                            onClick = { onFirstClick(firstPoster) },
                            modifier = Modifier
                                .width(itemWidth)
                                .aspectRatio(2.75f)
                                .heightIn(min = cardHeight, max = 160.dp)
                        )
                    } else {
                        // A Spacer with the same size keeps the other card in the same slot when a
                        // poster is missing.
                        Spacer(
                            modifier = Modifier
                                .width(itemWidth)
                                .aspectRatio(2.75f)
                                .heightIn(min = cardHeight, max = 160.dp)
                        )
                    }
                    if (secondPoster != null) {
                        InvitePosterCard(
                            poster = secondPoster,
                            showCornerDot = showSecondDot,
                            onClick = { onSecondClick(secondPoster) },
                            modifier = Modifier
                                .width(itemWidth)
                                .aspectRatio(2.75f)
                                .heightIn(min = cardHeight, max = 160.dp)
                        )
                    } else {
                        // Keeps the first card in the left slot at its width when there is no
                        // second poster.
                        Spacer(
                            modifier = Modifier
                                .width(itemWidth)
                                .aspectRatio(2.75f)
                                .heightIn(min = cardHeight, max = 160.dp)
                        )
                    }
                }
            }
        } else {
            // Portrait uses fixed-height cards that share the width equally, with the gap taken
            // from a dimension resource.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(itemGap),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (firstPoster != null) {
                    InvitePosterCard(
                        poster = firstPoster,
                        showCornerDot = showFirstDot,
                        onClick = { onFirstClick(firstPoster) },
                        modifier = Modifier
                            .weight(1f)
                            .height(cardHeight)
                    )
                }
                if (secondPoster != null) {
                    InvitePosterCard(
                        poster = secondPoster,
                        showCornerDot = showSecondDot,
                        onClick = { onSecondClick(secondPoster) },
                        modifier = Modifier
                            .weight(1f)
                            .height(cardHeight)
                    )
                } else {
                    // Takes the second weight so a single poster fills only half the row instead
                    // of the whole width.
                    Spacer(
                        modifier = Modifier
                            .weight(1f)
                            .height(cardHeight)
                    )
                }
            }
        }
    }
}
