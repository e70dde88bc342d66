/*
 * Renders the landscape junior home's banner and a two-by-two grid of entry cards from Poster
 * data, and merges two poster lists into the grid's input. The banner and each card become
 * clickable only when they hold a poster, and both pass that poster back through the caller's
 * onClick. The grid always draws four cells and fills them by position, so missing posters leave
 * plain coloured cards. Each card sizes its icon, gap and title from the smaller side of its own
 * constraints, clamped to the limits in JuniorHomeLandscapeUiSpec.
 */
package com.rendavel.home.junior.view.home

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
import com.obvalia.talk.baseservice.service.Poster

@Composable
fun JuniorHomeBanner(
    poster: Poster?,
    modifier: Modifier = Modifier,
    onClick: (Poster) -> Unit,
) {
    // The remembered interaction source exists only in the non-null branch, so it is created anew
    // whenever poster changes from null to a value. With indication set to null, a press draws no
    // ripple or other feedback.
    val clickableModifier = if (poster != null) {
        val interactionSource = remember { MutableInteractionSource() }
        Modifier.clickable(interactionSource = interactionSource, indication = null) {
            onClick(poster)
        }
    } else {
        Modifier
    }
    // Clipping comes before background so that the fill follows the rounded corners instead of the
    // full rectangle.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(colorResource(id = R.color.junior_home_banner_bg))
            .then(clickableModifier),
        contentAlignment = Alignment.Center
    ) {
        // With no poster, the centred placeholder text is shown and no click handler is attached.
        if (poster == null) {
            Text(
                text = "Banner",
                color = colorResource(id = R.color.junior_home_banner_text)
            )
        } else {
            // Crop fills the whole box while keeping the image's aspect ratio, trimming whatever
            // overflows.
            AsyncImage(
                model = poster.imageUrl(),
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
    onClick: (Poster) -> Unit,
) {
    // Both rows have weight 1f, so they split the height left after spacing equally. The same
    // spacing is used between rows and between cells, which keeps the gaps even.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(JuniorHomeLandscapeUiSpec.entryGridSpacing()),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            horizontalArrangement = Arrangement.spacedBy(JuniorHomeLandscapeUiSpec.entryGridSpacing()),
            verticalAlignment = Alignment.Top
        ) {
            // getOrNull lets a list shorter than four leave the later cells empty but still
            // coloured. Posters past index 3 are never shown.
            JuniorHomeEntryGridItem(
                index = 0,
                poster = posters.getOrNull(0),
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize(),
                onClick = onClick
            )
            JuniorHomeEntryGridItem(
                index = 1,
                poster = posters.getOrNull(1),
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize(),
                onClick = onClick
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            horizontalArrangement = Arrangement.spacedBy(JuniorHomeLandscapeUiSpec.entryGridSpacing()),
            verticalAlignment = Alignment.Top
        ) {
            JuniorHomeEntryGridItem(
                index = 2,
                poster = posters.getOrNull(2),
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize(),
                onClick = onClick
            )
            JuniorHomeEntryGridItem(
                index = 3,
                poster = posters.getOrNull(3),
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize(),
                onClick = onClick
            )
        }
    }
}

@Composable
private fun JuniorHomeEntryGridItem(
    index: Int,
    poster: Poster?,
    modifier: Modifier,
    onClick: (Poster) -> Unit,
) {
    val cardShape = RoundedCornerShape(15.dp)
    // Any index other than 0, 1 or 2 gets the fourth colour.
    val bgColorResId = when (index) {
        0 -> R.color.junior_home_entry_bg_first
        1 -> R.color.junior_home_entry_bg_second
        2 -> R.color.junior_home_entry_bg_third
        else -> R.color.junior_home_entry_bg_fourth
    }
    val clickableModifier = if (poster != null) {
        val interactionSource = remember { MutableInteractionSource() }
        Modifier.clickable(interactionSource = interactionSource, indication = null) {
            onClick(poster)
        }
    } else {
        Modifier
    }
    BoxWithConstraints(
        modifier = modifier
            .clip(cardShape)
            .background(colorResource(id = bgColorResId))
            .then(clickableModifier),
        contentAlignment = Alignment.Center
    ) {
        if (poster != null) {
            // Icon, gap and text scale with the smaller side of the cell, clamped to the spec limits
            val density = LocalDensity.current
            // For example, a cell of 200dp by 120dp gives a smaller side of 120dp. That yields an
            // icon of 48dp and a gap of 9.6dp, both before clamping.
            val itemMinSizePx = with(density) {
                minOf(
                    maxWidth.toPx(),
                    maxHeight.toPx()
                )
            }
            // Converting back to Dp and taking value gives a plain float for the ratio
            // multiplications below.
            val itemMinSizeDp = with(density) { itemMinSizePx.toDp() }.value
            val iconSizeDp = (itemMinSizeDp * 0.4f).dp.coerceIn(
                JuniorHomeLandscapeUiSpec.entryIconMinSize(),
                JuniorHomeLandscapeUiSpec.entryIconMaxSize()
            )
            val gapSizeDp = (itemMinSizeDp * 0.08f).dp.coerceIn(
                JuniorHomeLandscapeUiSpec.entryGapMinSize(),
                JuniorHomeLandscapeUiSpec.entryGapMaxSize()
            )
            // toSp divides by the font scale, so the rendered text keeps 14% of the cell's smaller
            // side whatever the user's font setting, before clamping. At scale 1, a 120dp side
            // gives 16.8sp.
            val textSizeSp = with(density) {
                (itemMinSizePx * 0.14f).toSp()
            }.value.coerceIn(
                JuniorHomeLandscapeUiSpec.entryTextMinSize().value,
                JuniorHomeLandscapeUiSpec.entryTextMaxSize().value
            ).sp
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // The icon box is square, and FillWidth matches the image to that width.
                AsyncImage(
                    model = poster.imageUrl(),
                    contentDescription = "entry icon",
                    modifier = Modifier
                        .height(iconSizeDp)
                        .width(iconSizeDp),
                    contentScale = ContentScale.FillWidth
                )
                Spacer(modifier = Modifier.height(gapSizeDp))
                // A null title renders blank, and maxLines keeps long titles to one line.
                Text(
                    text = poster.title().orEmpty(),
                    color = colorResource(id = R.color.junior_home_entry_text),
                    fontSize = textSizeSp,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * The capacity of 4 is only an initial size. If jinGang has fewer than four entries, every service
 * entry is appended, not just enough to reach four. For example, 3 jinGang and 2 service entries
 * give 5, and the grid shows the three jinGang entries plus the first service entry. With four or
 * more jinGang entries, service is ignored.
 */
fun mergeEntries(jinGang: List<Poster>, service: List<Poster>): List<Poster> {
    val merged = ArrayList<Poster>(4)
    merged.addAll(jinGang)
    if (merged.size < 4) {
        merged.addAll(service)
    }
    return merged
}
