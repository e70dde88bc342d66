/*
 * Draws a rounded order card with an image, a title line, then either a live countdown or a
 * subtitle, and an optional action button. Every size scales with the card's measured width
 * compared with a reference width. That ratio is clamped so the layout cannot shrink or grow too
 * far. Text, the button and taps only appear when the card is non-null and its cardType is 1.
 * Otherwise only the image is drawn. Both tap targets report the card's route through the caller's
 * onClick.
 */
package com.rendavel.home.junior.view.home

import android.text.TextUtils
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rendavel.home.R
import com.rendavel.home.junior.model.TopCardData

@Composable
fun JuniorHomeOrderCard(
    card: TopCardData?,
    modifier: Modifier = Modifier,
    onClick: (String?) -> Unit
) {
    val shape = RoundedCornerShape(20.dp)
    val referenceWidth = JuniorHomeLandscapeUiSpec.REFERENCE_WIDTH

    // The whole surface takes taps only when cardType is 1 and the route is non-blank. In every
    // other case a plain Modifier is chained, so taps on the card do nothing. Passing indication =
    // null means no ripple is drawn.
    val cardClickable = if (card != null && card.cardType == 1) {
        val route = card.route
        if (!route.isNullOrBlank()) {
            val interactionSource = remember { MutableInteractionSource() }
            Modifier.clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                onClick(card.route)
            }
        } else {
            Modifier
        }
    } else {
        Modifier
    }

    // Caller modifiers come first and the click modifier is appended after them, so the click area
    // matches the caller's size and shape.
    Surface(
        modifier = modifier.then(cardClickable),
        shape = shape,
        color = colorResource(id = R.color.n),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
    ) {
        BoxWithConstraints(
            modifier = Modifier.fillMaxSize()
        ) {
            // Scale the layout relative to the reference width, clamped to a sane range
            val factor = (maxWidth / referenceWidth).takeIf { referenceWidth > 0.dp }
                ?: 1f
            // The factor is 1 when the reference width is not positive. A card 1.5 times the
            // reference width gives factor 1.5, which clamps to 1.25. A card 0.5 times as wide
            // clamps up to 0.85.
            val scale = factor.coerceIn(0.85f, 1.25f)

            // Each size is clamped twice: once through the scale, then through its own sp range.
            // The title at scale 0.85 gives 11.9, raised to 12sp. At scale 1.25 it gives 17.5, cut
            // to 16sp. Secondary text at 1.25 gives 15, cut to 14sp.
            val titleSize = scaled(14f, scale, 12f, 16f)
            val secondarySize = scaled(12f, scale, 11f, 14f)
            val countdownSize = scaled(14f, scale, 12f, 16f)

            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp.scaled(scale), vertical = 14.dp.scaled(scale)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The image is drawn whether or not the card is valid. It is 64dp at scale 1 and
                // 80dp at scale 1.25.
                Image(
                    painter = painterResource(id = R.drawable.p),
                    contentDescription = null,
                    modifier = Modifier.size(64.dp.scaled(scale)),
                    contentScale = ContentScale.FillWidth
                )
                Spacer(modifier = Modifier.width(12.dp.scaled(scale)))
                val isCardValid = card != null && card.cardType == 1
                // weight(1f) gives the text column the width left after the image and the button.
                // A long title is then cut with an ellipsis and cannot push the button out of the
                // row.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 12.dp.scaled(scale)),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    // For an invalid card an empty Text is still placed, so the title line keeps
                    // its height.
                    Text(
                        text = if (isCardValid) (card?.title.orEmpty()) else "",
                        color = colorResource(id = R.color.g),
                        fontSize = titleSize,
                        fontWeight = FontWeight.Light,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )

                    // The countdown wins over the plain subtitle when the deadline is positive and
                    // showCountdown is set. The subtitle then becomes the countdown's label.
                    // Otherwise a non-blank subtitle is shown as text. If neither applies, nothing
                    // appears below the title.
                    if (isCardValid && card != null && card.deadline > 0L && card.showCountdown) {
                        Spacer(modifier = Modifier.height(6.dp.scaled(scale)))
                        JuniorHomeOrderCountdown(
                            deadline = card.deadline,
                            label = card.subTitle?.toString(),
                            labelSize = secondarySize,
                            digitSize = countdownSize,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    } else if (isCardValid && !card?.subTitle.isNullOrBlank()) {
                        Spacer(modifier = Modifier.height(6.dp.scaled(scale)))
                        Text(
                            text = if (isCardValid) (card?.subTitle?.toString().orEmpty()) else "",
                            color = colorResource(id = R.color.g),
                            fontSize = secondarySize,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }

                // TextUtils.isEmpty counts both null and "" as empty. Button text made only of
                // whitespace still produces a button.
                if(isCardValid && !TextUtils.isEmpty(card?.buttonText)) {
                    Box(
                        modifier = Modifier
                            .height(JuniorHomeLandscapeUiSpec.BUTTON_HEIGHT.scaled(scale))
                            .clip(
                                RoundedCornerShape(
                                    JuniorHomeLandscapeUiSpec.BUTTON_CORNER_RADIUS.scaled(scale)
                                )
                            )
                            .background(color = colorResource(id = R.color.d))
                            .padding(horizontal = 18.dp.scaled(scale))
                            .then(
                                Modifier.clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null
                                ) {
                                    // The button passes the route even when it is null or blank.
                                    // The whole-card tap needs a non-blank route before it fires.
                                    onClick(card?.route)
                                }),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = card?.buttonText.orEmpty(),
                            color = colorResource(id = R.color.z),
                            fontSize = titleSize,
                            fontWeight = FontWeight.Light,
                            maxLines = 1,
                            overflow = TextOverflow.Clip,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The result is not clamped here; it stays in range only because callers pass the already clamped
 * scale.
 */
private fun Dp.scaled(scale: Float): Dp = this * scale

// Scales a base text size and clamps it to [min, max] sp
private fun scaled(base: Float, scale: Float, min: Float, max: Float): TextUnit {
    // Multiplying first and then clamping gives, for example, base 12 at scale 0.85 = 10.2, which
    // the min of 11 raises to 11sp.
    return (base * scale).coerceIn(min, max).sp
}
