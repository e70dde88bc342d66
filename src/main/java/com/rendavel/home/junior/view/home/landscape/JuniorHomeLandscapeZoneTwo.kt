/*
 * Draws pieces of a landscape junior home screen: a rounded banner that shows a poster image or
 * placeholder text, and a two-by-two grid of tinted entry tiles. The grid reads posters by
 * position 0 to 3, so missing posters leave empty tiles that ignore taps. Each tile sizes its
 * icon, gap and title from its own measured constraints. Taps on a banner or tile hand its Poster
 * to the caller's onClick with no ripple drawn, and mergeEntries joins two poster lists with the
 * first list in front.
 */
package com.rendavel.home.junior.view.home.landscape

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.rendavel.home.R
import com.rendavel.home.junior.view.home.JuniorHomeLandscapeUiSpec
import com.obvalia.talk.baseservice.service.Poster

@Composable
fun JuniorHomeBanner(
    poster: Poster?,
    modifier: Modifier = Modifier,
    onClick: (Poster) -> Unit
) {
    // A null poster gets no clickable modifier at all, so the placeholder banner never calls
    // onClick; indication null removes the press ripple for real posters.
    val bannerClickModifier = if (poster == null) {
        Modifier
    } else {
        Modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null
        ) { onClick(poster) }
    }
    // Clipping comes before the background and the image so both stay inside the 20 dp rounded
    // corners.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(colorResource(R.color.s))
            .then(bannerClickModifier),
        contentAlignment = Alignment.Center
    ) {
        if (poster == null) {
            Text(
                text = "Banner",
                color = colorResource(R.color.j)
            )
        } else {
            // Crop fills the whole banner and cuts off whatever part of the image overflows its
            // aspect ratio.
            AsyncImage(
                model = poster.imageUrl,
                contentDescription = "home banner",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}

@Composable
fun JuniorHomeEntryGrid(
    posters: List<Poster>,
    modifier: Modifier = Modifier,
    onClick: (Poster) -> Unit
) {
    // Two weight-1 rows split the height evenly and two weight-1 items per row split the width,
    // giving four equal tiles separated by gridSpacing.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(JuniorHomeLandscapeUiSpec.gridSpacing),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            horizontalArrangement = Arrangement.spacedBy(JuniorHomeLandscapeUiSpec.gridSpacing),
            verticalAlignment = Alignment.Top
        ) {
            // getOrNull lets a list shorter than four render without throwing, with each missing
            // slot drawn as an empty tile; entries past index 3 are never shown.
            JuniorHomeEntryGridItem(0, posters.getOrNull(0), Modifier.weight(1f).fillMaxSize(), onClick)
            JuniorHomeEntryGridItem(1, posters.getOrNull(1), Modifier.weight(1f).fillMaxSize(), onClick)
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            horizontalArrangement = Arrangement.spacedBy(JuniorHomeLandscapeUiSpec.gridSpacing),
            verticalAlignment = Alignment.Top
        ) {
            JuniorHomeEntryGridItem(2, posters.getOrNull(2), Modifier.weight(1f).fillMaxSize(), onClick)
            JuniorHomeEntryGridItem(3, posters.getOrNull(3), Modifier.weight(1f).fillMaxSize(), onClick)
        }
    }
}

@Composable
private fun JuniorHomeEntryGridItem(
    index: Int,
    poster: Poster?,
    modifier: Modifier,
    onClick: (Poster) -> Unit
) {
    val shape = RoundedCornerShape(15.dp)
    // The tint depends only on the slot, so a tile keeps its color whatever poster fills it; any
    // index other than 0, 1 or 2 gets the last color.
    val bg = when (index) {
        0 -> colorResource(R.color.w)
        1 -> colorResource(R.color.n)
        2 -> colorResource(R.color.o)
        else -> colorResource(R.color.p)
    }
    val entryClickModifier = if (poster == null) {
        Modifier
    } else {
        Modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null
        ) { onClick(poster) }
    }
    BoxWithConstraints(
        modifier = modifier
            .clip(shape)
            .background(bg)
            .then(entryClickModifier),
        contentAlignment = Alignment.Center
    ) {
        // Empty tiles draw only the tinted background.
        if (poster != null) {
            val density = LocalDensity.current
            // Icon, gap and title scale with the tile's shorter side, kept within the spec's bounds
            val minSide = with(density) { minOf(maxWidth.toPx(), maxHeight.toPx()) }
            // Worked example at density 2: a 200 by 120 dp tile gives minSide 240 px and minSideDp
            // 120, so before clamping the icon is 48 dp and the gap 9.6 dp.
            val minSideDp = with(density) { minSide.toDp().value }
            val iconSize = (minSideDp * 0.4f).dp
                .coerceIn(
                    JuniorHomeLandscapeUiSpec.entryIconMinSize,
                    JuniorHomeLandscapeUiSpec.entryIconMaxSize
                )
            val textSpacer = (minSideDp * 0.08f).dp
                .coerceIn(
                    JuniorHomeLandscapeUiSpec.entryTextGapMin,
                    JuniorHomeLandscapeUiSpec.entryTextGapMax
                )
            // The title size is computed in pixels and converted with toSp; for the 240 px side
            // above at font scale 1 this is 16.8 sp before clamping to the spec's sp bounds.
            val titleFontSize = with(density) { (minSide * 0.14f).toSp() }.value
                .coerceIn(
                    JuniorHomeLandscapeUiSpec.entryTitleMinFontSize.value,
                    JuniorHomeLandscapeUiSpec.entryTitleMaxFontSize.value
                ).sp
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                AsyncImage(
                    model = poster.imageUrl,
                    contentDescription = "entry icon",
                    modifier = Modifier.height(iconSize).width(iconSize),
                    contentScale = ContentScale.FillWidth
                )
                Spacer(modifier = Modifier.height(textSpacer))
                // A single line keeps long titles from growing the centered column and pushing the
                // icon upward.
                Text(
                    text = poster.title,
                    color = colorResource(R.color.g),
                    fontSize = titleFontSize,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Capacity 4 is only the starting size: the second list is appended in full when the first holds
 * fewer than four, so the result can exceed four, and with four or more first entries the second
 * list is dropped. Example: two and three posters give five, and the grid shows the first list's
 * two followed by the second list's first two.
 */
fun mergeEntries(jinGang: List<Poster>, service: List<Poster>): List<Poster> {
    val merged = ArrayList<Poster>(4)
    merged.addAll(jinGang)
    if (merged.size < 4) merged.addAll(service)
    return merged
}
