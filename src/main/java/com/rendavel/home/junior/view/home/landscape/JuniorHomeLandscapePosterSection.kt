/*
 * Renders a titled horizontal row of poster cards for the landscape junior home screen. Both
 * public overloads forward to one private implementation. They differ only in whether the title
 * padding is supplied by the caller or fixed at zero. The implementation stacks the title, a gap
 * and a lazy row, and picks one card style for every item: a plain full-bleed image, or a service
 * card with an image or looping animation above a one-line caption. Taps report the tapped Poster
 * back to the caller, and an optional show callback fires as each item is composed.
 */
package com.rendavel.home.junior.view.home.landscape

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.rendavel.home.R
import com.rendavel.home.junior.view.home.JuniorHomeLandscapeUiSpec
import com.obvalia.talk.baseservice.service.Poster

/**
 * Overload for callers with no title padding; it passes PaddingValues(0.dp) so the title sits
 * flush with the row's left edge.
 */
@Composable
fun JuniorHomePosterSection(
    title: String,
    posters: List<Poster>,
    onPosterClick: (Poster) -> Unit,
    modifier: Modifier = Modifier,
    posterWidth: Dp = JuniorHomeLandscapeUiSpec.posterWidth(),
    posterHeight: Dp = JuniorHomeLandscapeUiSpec.posterHeight(),
    cornerRadius: Dp = JuniorHomeLandscapeUiSpec.posterCornerRadius(),
    useServiceCard: Boolean = false,
    topPadding: Dp = JuniorHomeLandscapeUiSpec.sectionTopPadding(),
    titleFontSize: TextUnit = JuniorHomeLandscapeUiSpec.sectionTitleFontSize(),
    itemSpacing: Dp = JuniorHomeLandscapeUiSpec.sectionItemSpacing(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onPosterShow: ((position: Int, poster: Poster) -> Unit)? = null,
    imageWidth: Dp? = null,
) {
    JuniorHomePosterSectionImpl(
        title = title,
        posters = posters,
        onPosterClick = onPosterClick,
        modifier = modifier,
        posterWidth = posterWidth,
        posterHeight = posterHeight,
        cornerRadius = cornerRadius,
        useServiceCard = useServiceCard,
        topPadding = topPadding,
        titleFontSize = titleFontSize,
        titlePadding = PaddingValues(0.dp),
        itemSpacing = itemSpacing,
        contentPadding = contentPadding,
        onPosterShow = onPosterShow,
        imageWidth = imageWidth,
    )
}

/**
 * Here titlePadding has no default, which keeps the two overloads apart: a call without
 * titlePadding can only match the first overload, and a call with it can only match this one.
 */
@Composable
fun JuniorHomePosterSection(
    title: String,
    posters: List<Poster>,
    onPosterClick: (Poster) -> Unit,
    modifier: Modifier = Modifier,
    posterWidth: Dp = JuniorHomeLandscapeUiSpec.posterWidth(),
    posterHeight: Dp = JuniorHomeLandscapeUiSpec.posterHeight(),
    cornerRadius: Dp = JuniorHomeLandscapeUiSpec.posterCornerRadius(),
    useServiceCard: Boolean = false,
    topPadding: Dp = JuniorHomeLandscapeUiSpec.sectionTopPadding(),
    titleFontSize: TextUnit = JuniorHomeLandscapeUiSpec.sectionTitleFontSize(),
    titlePadding: PaddingValues,
    itemSpacing: Dp = JuniorHomeLandscapeUiSpec.sectionItemSpacing(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onPosterShow: ((position: Int, poster: Poster) -> Unit)? = null,
    imageWidth: Dp? = null,
) {
    JuniorHomePosterSectionImpl(
        title = title,
        posters = posters,
        onPosterClick = onPosterClick,
        modifier = modifier,
        posterWidth = posterWidth,
        posterHeight = posterHeight,
        cornerRadius = cornerRadius,
        useServiceCard = useServiceCard,
        topPadding = topPadding,
        titleFontSize = titleFontSize,
        titlePadding = titlePadding,
        itemSpacing = itemSpacing,
        contentPadding = contentPadding,
        onPosterShow = onPosterShow,
        imageWidth = imageWidth,
    )
}

@Composable
private fun JuniorHomePosterSectionImpl(
    title: String,
    posters: List<Poster>,
    onPosterClick: (Poster) -> Unit,
    modifier: Modifier,
    posterWidth: Dp,
    posterHeight: Dp,
    cornerRadius: Dp,
    useServiceCard: Boolean,
    topPadding: Dp,
    titleFontSize: TextUnit,
    titlePadding: PaddingValues,
    itemSpacing: Dp,
    contentPadding: PaddingValues,
    onPosterShow: ((position: Int, poster: Poster) -> Unit)?,
    imageWidth: Dp?,
) {
    // The top padding is chained after the caller's modifier, so the gap falls inside any size or
    // background the caller set.
    Column(
        modifier = modifier.padding(top = topPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(titlePadding),
            color = colorResource(id = R.color.junior_home_section_title),
            fontSize = titleFontSize,
        )
        // The same itemSpacing is used for the gap under the title and for the gaps between cards
        // in the row.
        Spacer(modifier = Modifier.height(itemSpacing))
        LazyRow(
            contentPadding = contentPadding,
            horizontalArrangement = Arrangement.spacedBy(itemSpacing),
        ) {
            // The show effect is keyed on imageUrl, so it runs when the item enters composition
            // and again if a different URL lands at that slot. An item scrolled out and back in is
            // composed anew and reports again. The callback and index are captured at launch, so a
            // new lambda alone does not re-fire it. When onPosterShow is null, no effect is
            // created at all.
            itemsIndexed(posters) { index, poster ->
                onPosterShow?.let { callback ->
                    LaunchedEffect(key1 = poster.imageUrl) {
                        callback(index, poster)
                    }
                }
                // useServiceCard chooses one card style for the whole row; imageWidth only reaches
                // the service card and is ignored otherwise.
                if (useServiceCard) {
                    JuniorHomeServicePosterCard(
                        poster = poster,
                        width = posterWidth,
                        height = posterHeight,
                        cornerRadius = cornerRadius,
                        imageWidth = imageWidth,
                        onClick = {
                            onPosterClick(poster)
                        },
                    )
                } else {
                    JuniorHomePosterCard(
                        poster = poster,
                        width = posterWidth,
                        height = posterHeight,
                        cornerRadius = cornerRadius,
                        onClick = {
                            onPosterClick(poster)
                        },
                    )
                }
            }
        }
    }
}

@Composable
private fun JuniorHomePosterCard(
    poster: Poster,
    width: Dp,
    height: Dp,
    cornerRadius: Dp,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(cornerRadius)
    // A remembered interaction source with indication = null lets the card take taps with no
    // ripple or pressed highlight.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .width(width)
            .height(height)
            .clip(shape)
            .background(color = colorResource(id = R.color.junior_home_poster_background))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // Crop fills the whole box and cuts off any overflow. The clip applied earlier on the Box
        // rounds the image corners along with the background.
        AsyncImage(
            model = poster.imageUrl,
            contentDescription = poster.title,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
    }
}

@Composable
private fun JuniorHomeServicePosterCard(
    poster: Poster,
    width: Dp,
    height: Dp,
    cornerRadius: Dp,
    imageWidth: Dp?,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(cornerRadius)
    // The image box height comes from imageWidth when given; otherwise it is the card height minus
    // 50dp, capped at 120dp. For example, a height of 150dp gives 100dp, while a height of 200dp
    // gives 150dp, which is capped to 120dp.
    val imgSize = imageWidth ?: (height - 50.dp).coerceAtMost(120.dp)
    // 仅在高度非未指定时设置固定高度
    val cardModifier = androidx.compose.ui.Modifier.width(width).then(
        if (height != androidx.compose.ui.unit.Dp.Unspecified) androidx.compose.ui.Modifier.height(height) else androidx.compose.ui.Modifier
    )
    // As in the plain card, taps are taken without a visual indication.
    val interactionSource = remember { MutableInteractionSource() }
    // With a fixed height, the column holds the image box, the gap and the caption inside that
    // height. When the height is Unspecified, the column wraps its content instead.
    Column(
        modifier = cardModifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick,
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // 图片区域 - 上方，带圆角
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(imgSize)
                .clip(shape)
                .background(color = colorResource(id = R.color.junior_home_poster_background)),
            contentAlignment = Alignment.Center,
        ) {
            // isLottie decides whether imageUrl is loaded as a Lottie animation or as a static
            // image.
            if (poster.isLottie) {
                // The composition loads from the URL and stays null until loading finishes.
                val composition by rememberLottieComposition(
                    spec = LottieCompositionSpec.Url(poster.imageUrl),
                )
                // The animation loops for as long as the card stays composed.
                val animationState = animateLottieCompositionAsState(
                    composition = composition,
                    iterations = LottieConstants.IterateForever,
                )
                // Until the composition arrives, nothing is drawn here and only the box background
                // shows.
                composition?.let {
                    // Progress is passed as a lambda, so each animation frame is read at draw time
                    // rather than causing recomposition.
                    LottieAnimation(
                        composition = it,
                        progress = { animationState.progress },
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            } else {
                // A static poster is drawn the same way as in the plain card: cropped to fill the
                // rounded box.
                AsyncImage(
                    model = poster.imageUrl,
                    contentDescription = poster.title,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
        
        // Under the default image size, the 50dp taken from the card height leaves 35dp below this
        // fixed 15dp gap for the caption. The caption shows the title, or an empty string when it
        // is null, centred on one line with an ellipsis when too long.
        Spacer(modifier = Modifier.height(15.dp))
        
        // 描述区域 - 下方
        Text(
            text = poster.title ?: "",
            color = colorResource(id = R.color.junior_home_poster_description),
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
