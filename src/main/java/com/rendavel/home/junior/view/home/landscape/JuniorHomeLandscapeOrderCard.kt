/*
 * Draws a landscape home-screen card for a TopCardData: a fixed icon, a bold title, then either a
 * countdown row or a plain subtitle, and an optional pill button on the right. Content and clicks
 * only appear when the card is non-null with cardType 1; otherwise the surface still renders with
 * the icon and an empty title. Every padding, size and font is scaled from the measured width
 * against JuniorHomeLandscapeUiSpec's base width. Both the whole card and the button report the
 * card's route through the same onClick callback.
 */
package com.rendavel.home.junior.view.home.landscape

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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rendavel.home.R
import com.rendavel.home.junior.model.TopCardData
import com.rendavel.home.junior.view.home.JuniorHomeLandscapeUiSpec
import com.rendavel.home.junior.view.home.OrderCountdownText

/** 横版订单卡片 */
@Composable
fun JuniorHomeOrderCard(
    card: TopCardData?,
    modifier: Modifier = Modifier,
    onClick: (String?) -> Unit,
) {
    // Visibility gates everything below (title text, subtitle or countdown, button, whole-card
    // click), so a null card or any other cardType yields an inert card with no text.
    val isVisible = card != null && card.cardType == 1
    val baseW = JuniorHomeLandscapeUiSpec.orderCardBaseWidth()
    val appliedClickModifier =
        if (isVisible) {
            val route = card?.route
            // The whole-card click is attached only when a non-blank route exists, so a card
            // without a route swallows no taps.
            if (route.isNullOrBlank()) {
                Modifier
            } else {
                val clickAll = remember { MutableInteractionSource() }
                // Keyed on onClick and card so the lambda is rebuilt when either changes; it reads
                // card.route at tap time via dispatchRouteClick.
                val onCardClick = remember(onClick, card) { { dispatchRouteClick(onClick, card) } }
                Modifier.clickable(interactionSource = clickAll, indication = null, onClick = onCardClick)
            }
        } else {
            Modifier
        }

    val surfaceColor = colorResource(R.color.order_card_background)
    Surface(
        modifier = modifier.then(appliedClickModifier),
        shape = RoundedCornerShape(20.dp),
        color = surfaceColor,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        BoxWithConstraints(
            modifier = Modifier.fillMaxSize()
        ) {
            // maxWidth is the width the parent allows this Surface, in dp, which drives the scale
            // factor below.
            val actualW = maxWidth
            // Scale all sizes relative to the spec's base width, within bounds
            val s = if (baseW > 0f) actualW.value / baseW else 1f
            // Example: with a base width of 300 and an actual width of 390, s is 1.3, clamped to
            // 1.25, so pad becomes 20dp and imgSize 80dp; a width of 240 gives 0.8, clamped to
            // 0.85.
            val scale = s.coerceIn(0.85f, 1.25f)

            fun scaleDp(dp: Dp): Dp = dp * scale

            // Fonts get a second clamp after scaling, so text stays within its own min and max
            // even where the dp sizes still grow or shrink.
            fun scaleSp(base: Float, min: Float, max: Float): androidx.compose.ui.unit.TextUnit =
                ((base * scale).coerceIn(min, max)).sp

            val pad = scaleDp(16.dp)
            val padV = scaleDp(14.dp)
            val imgSize = scaleDp(64.dp)
            val gap = scaleDp(12.dp)
            // At scale 1.25 the title would be 17.5sp but is capped at 16sp; at 0.85 it is 11.9sp,
            // raised to 12sp.
            val titleSp = scaleSp(14f, 12f, 16f)
            val subSp = scaleSp(12f, 11f, 14f)
            val countSp = scaleSp(14f, 12f, 16f)

            Row(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(horizontal = pad, vertical = padV),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.drawable.order_card_icon),
                    contentDescription = null,
                    modifier = Modifier.size(imgSize),
                    contentScale = ContentScale.Crop,
                )
                Spacer(Modifier.width(gap))

                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = gap),
                    verticalArrangement = Arrangement.Center,
                ) {
                    // Hidden cards still lay out an empty title Text, keeping the Column's height
                    // consistent.
                    val mainTitle = if (isVisible) card?.title.orEmpty() else ""

                    Text(
                        text = mainTitle,
                        color = colorResource(R.color.order_card_text),
                        fontSize = titleSp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )

                    // A countdown replaces the plain subtitle only when a positive deadline exists
                    // and showCountdown is set; the subtitle, if any, is passed as the countdown's
                    // prefix instead of being drawn on its own.
                    if (isVisible && card != null && card.deadline > 0L && card.showCountdown) {
                        Spacer(Modifier.height(scaleDp(6.dp)))
                        OrderCountdownText(
                            deadline = card.deadline,
                            prefix = card.subTitle?.toString(),
                            prefixSizeSp = subSp,
                            countdownSizeSp = countSp,
                            modifier = Modifier.fillMaxWidth()
                        )
                    } else if (isVisible) {
                        // Reached only for visible cards without an active countdown; a null or
                        // blank subtitle adds neither the spacer nor the text.
                        val sub = card?.subTitle
                        if (!sub.isNullOrBlank()) {
                            Spacer(Modifier.height(scaleDp(6.dp)))
                            Text(
                                text = sub.toString(),
                                color = colorResource(R.color.order_card_text),
                                fontSize = subSp,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    }
                }

                // The button is shown whenever the card is visible with non-empty buttonText,
                // independently of the route check applied to the whole-card click.
                if (isVisible && !TextUtils.isEmpty(card?.buttonText)) {
                    val clickAll = remember { MutableInteractionSource() }
                    // Same keying as the card click; the button passes the card's route to onClick
                    // through invokeRouteClick.
                    val onButtonClick = remember(onClick, card) { { invokeRouteClick(onClick, card) } }
                    Box(
                        modifier = Modifier
                            .height(scaleDp(JuniorHomeLandscapeUiSpec.orderButtonHeight()))
                            .clip(RoundedCornerShape(scaleDp(JuniorHomeLandscapeUiSpec.orderButtonCornerRadius())))
                            .background(colorResource(R.color.order_button_background))
                            .padding(horizontal = scaleDp(18.dp))
                            .clickable(interactionSource = clickAll, indication = null, onClick = onButtonClick),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = card?.buttonText.orEmpty(),
                            color = colorResource(R.color.order_button_text),
                            fontSize = titleSp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }
}

/**
 * Reads the route when invoked rather than when the lambda is created, and passes null if card is
 * null.
 */
private fun dispatchRouteClick(onClick: (String?) -> Unit, card: TopCardData?) {
    onClick(card?.route)
}

private fun invokeRouteClick(onClick: (String?) -> Unit, card: TopCardData?) {
    onClick(card?.route)
}
