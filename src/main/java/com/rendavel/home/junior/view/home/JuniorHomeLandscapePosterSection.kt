/*
 * Draws a titled, horizontally scrolling row of poster cards, either as plain image cards or as
 * service cards with a caption. The two public overloads differ only in whether the caller
 * supplies title padding, and both forward every value to one private implementation. That
 * implementation stacks the title, a gap and a LazyRow, and it picks the card type for all items
 * from isService. Each card hands taps back through onPosterClick with its own poster, and an
 * optional exposure callback reports each item's index and poster as the item is composed.
 */
package com.rendavel.home.junior.view.home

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
import com.obvalia.talk.baseservice.service.Poster

@Composable
private fun JuniorHomePosterCard(
    poster: Poster,
    width: Dp,
    height: Dp,
    radius: Dp,
    onClick: () -> Unit
) {
    // Built once per composition from radius so that the clip and the background share the same
    // rounded outline.
    val shape = RoundedCornerShape(radius)
    // Remembered so the clickable modifier keeps the same source across recompositions, and
    // indication is null, so taps show no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .width(width)
            .height(height)
            .clip(shape)
            .background(colorResource(R.color.s))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
    ) {
        // Crop fills the whole card box and trims the image overflow instead of letterboxing,
        // while the clipped background stays visible until the image loads.
        AsyncImage(
            model = poster.imageUrl,
            contentDescription = poster.title,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}

@Composable
fun JuniorHomePosterSection(
    title: String,
    posters: List<Poster>,
    onPosterClick: (Poster) -> Unit,
    modifier: Modifier = Modifier,
    cardWidth: Dp = JuniorHomeLandscapeUiSpec.cardWidth(),
    cardHeight: Dp = JuniorHomeLandscapeUiSpec.cardHeight(),
    cardRadius: Dp = JuniorHomeLandscapeUiSpec.cardRadius(),
    isService: Boolean = false,
    topPadding: Dp = JuniorHomeLandscapeUiSpec.topPadding(),
    titleSize: TextUnit = JuniorHomeLandscapeUiSpec.titleSize(),
    spacing: Dp = JuniorHomeLandscapeUiSpec.spacing(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onPosterExposed:  ((Int, Poster) -> Unit)? = null,
    serviceIconSize: Dp? = null
) {
    // This overload has no titlePadding parameter and passes zero padding, so callers that omit
    // titlePadding resolve here and the title sits flush.
    JuniorHomePosterSectionImpl(
        title = title,
        posters = posters,
        onPosterClick = onPosterClick,
        modifier = modifier,
        cardWidth = cardWidth,
        cardHeight = cardHeight,
        cardRadius = cardRadius,
        isService = isService,
        topPadding = topPadding,
        titleSize = titleSize,
        titlePadding = PaddingValues(0.dp),
        spacing = spacing,
        contentPadding = contentPadding,
        onPosterExposed = onPosterExposed,
        serviceIconSize = serviceIconSize
    )
}

@Composable
fun JuniorHomePosterSection(
    title: String,
    posters: List<Poster>,
    onPosterClick: (Poster) -> Unit,
    modifier: Modifier = Modifier,
    cardWidth: Dp = JuniorHomeLandscapeUiSpec.cardWidth(),
    cardHeight: Dp = JuniorHomeLandscapeUiSpec.cardHeight(),
    cardRadius: Dp = JuniorHomeLandscapeUiSpec.cardRadius(),
    isService: Boolean = false,
    topPadding: Dp = JuniorHomeLandscapeUiSpec.topPadding(),
    titleSize: TextUnit = JuniorHomeLandscapeUiSpec.titleSize(),
    titlePadding: PaddingValues,
    spacing: Dp = JuniorHomeLandscapeUiSpec.spacing(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onPosterExposed: ((Int, Poster) -> Unit)? = null,
    serviceIconSize: Dp? = null
) {
    // titlePadding has no default in this overload, so only calls that name it explicitly resolve
    // here rather than to the overload above.
    JuniorHomePosterSectionImpl(
        title = title,
        posters = posters,
        onPosterClick = onPosterClick,
        modifier = modifier,
        cardWidth = cardWidth,
        cardHeight = cardHeight,
        cardRadius = cardRadius,
        isService = isService,
        topPadding = topPadding,
        titleSize = titleSize,
        titlePadding = titlePadding,
        spacing = spacing,
        contentPadding = contentPadding,
        onPosterExposed = onPosterExposed,
        serviceIconSize = serviceIconSize
    )
}

@Composable
private fun JuniorHomePosterSectionImpl(
    title: String,
    posters: List<Poster>,
    onPosterClick: (Poster) -> Unit,
    modifier: Modifier,
    cardWidth: Dp,
    cardHeight: Dp,
    cardRadius: Dp,
    isService: Boolean,
    topPadding: Dp,
    titleSize: TextUnit,
    titlePadding: PaddingValues,
    spacing: Dp,
    contentPadding: PaddingValues,
    onPosterExposed: ((Int, Poster) -> Unit)?,
    serviceIconSize: Dp?
) {
    // topPadding is appended to the caller's modifier, so it adds to any padding the caller
    // already set instead of replacing it.
    Column(modifier = modifier.padding(top = topPadding)) {
        Text(
            text = title,
            modifier = Modifier.padding(titlePadding),
            color = colorResource(R.color.e),
            fontSize = titleSize
        )
        // The same spacing value sets both the vertical gap under the title and the horizontal gap
        // between cards.
        Spacer(modifier = Modifier.height(spacing))
        LazyRow(
            contentPadding = contentPadding,
            horizontalArrangement = Arrangement.spacedBy(spacing)
        ) {
            // No item key is given, so lazy items are identified by position, and an item's state
            // belongs to its slot rather than to a specific poster.
            itemsIndexed(posters) { index, poster ->
                if (onPosterExposed != null) {
                    // This effect starts when the item enters composition and again if the
                    // imageUrl at that slot changes. When an item scrolls far enough to be
                    // disposed and later returns, the effect runs again, so exposure can be
                    // reported more than once for the same poster.
                    LaunchedEffect(key1 = poster.imageUrl) {
                        onPosterExposed.invoke(index, poster)
                    }
                }
                // isService applies to the whole row, so one section never mixes the two card
                // types.
                if (isService) {
                    JuniorHomeServicePosterCard(
                        poster = poster,
                        width = cardWidth,
                        height = cardHeight,
                        radius = cardRadius,
                        serviceIconSize = serviceIconSize,
                        onClick = { onPosterClick(poster) }
                    )
                } else {
                    JuniorHomePosterCard(
                        poster = poster,
                        width = cardWidth,
                        height = cardHeight,
                        radius = cardRadius,
                        onClick = { onPosterClick(poster) }
                    )
                }
            }
        }
    }
}

@Composable
private fun JuniorHomeServicePosterCard(
    poster: Poster,
    width: Dp,
    height: Dp,
    radius: Dp,
    serviceIconSize: Dp?,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(radius)
    // An explicit serviceIconSize wins, otherwise the icon box is the card height minus 50.dp,
    // capped at 120.dp. For example, a 160.dp card gives 110.dp, while a 200.dp card gives 150.dp,
    // which is capped to 120.dp.
    val calculatedIconSize = serviceIconSize ?: (height - 50.dp).coerceAtMost(120.dp)
    val interactionSource = remember { MutableInteractionSource() }
    Column(
        modifier = Modifier
            .width(width)
            .then(if (height != Dp.Unspecified) Modifier.height(height) else Modifier)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The clip and background apply only to the icon box, so the caption below stays outside
        // the rounded shape.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(calculatedIconSize)
                .clip(shape)
                .background(colorResource(R.color.s)),
            contentAlignment = Alignment.Center
        ) {
            // isLottie decides whether imageUrl is treated as a Lottie animation URL or as an
            // ordinary image to load.
            if (poster.isLottie) {
                // Lottie 动效
                val composition by rememberLottieComposition(LottieCompositionSpec.Url(poster.imageUrl))
                // Loops forever while the card stays composed, and the progress is read through a
                // lambda so that frame updates reach the animation without recomposing the card.
                val progress by animateLottieCompositionAsState(
                    iterations = LottieConstants.IterateForever,
                    composition = composition
                )
                // The composition stays null while the URL is loading or if it fails, and in that
                // case only the box background shows.
                composition?.let { lottieComposition ->
                    LottieAnimation(
                        composition = lottieComposition,
                        progress = { progress },
                        modifier = Modifier.fillMaxSize()
                    )
                }
            } else {
                // Loads the same way as the plain card, cropped to fill the icon box.
                AsyncImage(
                    model = poster.imageUrl,
                    contentDescription = poster.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }
        // 图片和文字之间的间距
        Spacer(modifier = Modifier.height(15.dp))
        // 卡片下方文字 - 单行，超出部分省略
        Text(
            text = poster.title ?: "",
            modifier = Modifier.fillMaxWidth(),
            color = colorResource(R.color.g),
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
