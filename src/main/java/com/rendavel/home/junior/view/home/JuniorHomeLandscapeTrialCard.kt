/*
 * Renders a wide card from a TrialCardData: a cover area, a title and subtitle, a tappable button
 * that opens trial.route, and an optional bar of up to five step markers.
 * JuniorHomeLandscapeTrialCard picks the cover from cardType and classStamp. It measures its width
 * with BoxWithConstraints and passes a compact flag and a computed width to TrialCardFlowBar.
 * TrialCardFlowBar works out which steps are active, then draws connector lines on a Canvas under
 * a Row of icons and labels. The Canvas and the Row split the width into the same equal slots, so
 * the lines meet the icon centres. Most sizes come from JuniorHomeLandscapeUiSpec.
 */
package com.rendavel.home.junior.view.home

import android.app.Activity
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.rendavel.home.R
import com.rendavel.home.junior.JrHomeCardShadow
import com.rendavel.home.junior.model.CardFlows
import com.rendavel.home.junior.model.TrialCardData
import com.obvalia.talk.baseservice.route.RouterConstants
import kotlin.ranges.coerceIn

/**
 * flag only chooses how wide the step bar is; the compact flag the bar receives is derived
 * separately from the measured width.
 */
@Composable
fun JuniorHomeLandscapeTrialCard(
    activity: Activity?,
    trial: TrialCardData,
    flag:Boolean,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val cardShape = RoundedCornerShape(JuniorHomeLandscapeUiSpec.cardCornerRadius)
    // classStamp is treated as epoch seconds, since the current time is divided down to seconds
    // before subtracting. The value is only re-read when this composable recomposes, so the cover
    // does not switch on its own when the 30 minutes run out.
    val elapsedSeconds = System.currentTimeMillis() / 1000 - trial.classStamp
    // Card type 500 shows the animated cover during the first 30 minutes after classStamp
    val isNew = trial.cardType == 500 &&
            elapsedSeconds >= 0L &&
            elapsedSeconds / 60 < 30L

    // Supplies maxWidth, which is the full card width rather than the width of the inner text
    // column; the compact check and the step bar width both use it.
    BoxWithConstraints(
        modifier = modifier.background(colorResource(R.color.z)),
    ) {
        // Below 520dp the step columns lose their 4dp side padding, leaving more room for their
        // labels.
        val compact = maxWidth < 520.dp
        JrHomeCardShadow {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .background(colorResource(R.color.z))
                    .padding(horizontal = 15.dp, vertical = 14.dp),
                verticalArrangement = Arrangement.Top,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier.width(JuniorHomeLandscapeUiSpec.coverWidth)
                            .height(JuniorHomeLandscapeUiSpec.coverHeight)
                            .clip(cardShape)
                            .background(colorResource(R.color.s)),
                        contentAlignment = Alignment.Center
                    ) {
                        // Worked bounds: 1799 seconds elapsed gives 29 whole minutes, so the
                        // animated cover shows; 1800 seconds gives 30 and falls back to the image.
                        // A classStamp in the future makes elapsedSeconds negative and also falls
                        // back.
                        if (isNew) {
                            Box(modifier = Modifier.fillMaxSize()) {
                                val lottieComposition by rememberLottieComposition(
                                    LottieCompositionSpec.RawRes(
                                        R.raw.a,
                                    )
                                )
                                // With Int.MAX_VALUE iterations the progress state keeps looping
                                // for as long as this branch stays in composition.
                                val progress by animateLottieCompositionAsState(
                                    lottieComposition,
                                    iterations = Int.MAX_VALUE// 设置为总是重复播放
                                )
                                // Colour layer painted first, so the Lottie frames and the badge
                                // image draw on top of it.
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(colorResource(R.color.h))
                                )
                                LottieAnimation(
                                    lottieComposition,
                                    progress = { progress },
                                    modifier = Modifier.fillMaxSize()
                                )
                                // Badge is pinned 30dp below the top of the cover, over the
                                // animation.
                                Image(
                                    painter = painterResource(R.drawable.m),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .align(Alignment.TopCenter)
                                        .padding(top = 30.dp)
                                        .width(60.dp)
                                        .height(19.dp),
                                    contentScale = ContentScale.FillWidth,
                                )
                            }
                        } else {
                            // A blank background string skips the image load and shows the
                            // placeholder text instead.
                            if (trial.background.isNotBlank()) {
                                AsyncImage(
                                    model = trial.background,
                                    contentDescription = "trial cover",
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop,
                                )
                            } else {
                                Text(
                                    text = "COURSE",

                                    color = colorResource(R.color.j),
                                )
                            }
                        }
                    }
                    Spacer(modifier = Modifier.width(JuniorHomeLandscapeUiSpec.spacerWidth))
                    // Matches the cover height, so the text row and the step bar share the cover's
                    // vertical extent. The row takes the space that the bar leaves free.
                    Column(
                        modifier = Modifier.weight(1f).height(JuniorHomeLandscapeUiSpec.coverHeight),
                        verticalArrangement = Arrangement.Top,
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth().weight(1f),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = trial.title,

                                    color = colorResource(R.color.e),
                                    fontSize = JuniorHomeLandscapeUiSpec.titleSize,
                                    fontWeight = FontWeight.Bold,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                )
                                Spacer(modifier = Modifier.height(6.dp))
                                Text(
                                    text = trialCardSubtitle(context, trial),

                                    color = colorResource(R.color.j),
                                    fontSize = JuniorHomeLandscapeUiSpec.subtitleSize,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                )
                            }

                            // The background is resolved per composition from trial.buttonColor,
                            // with R.color.d passed as the fallback argument. The click is applied
                            // after the padding, so the padded area is tappable. There is no
                            // ripple because indication is null.
                            Box(
                                modifier = Modifier
                                    .height(JuniorHomeLandscapeUiSpec.buttonHeight)
                                    .clip(RoundedCornerShape(JuniorHomeLandscapeUiSpec.buttonCornerRadius))
                                    .background(
                                        parseTrialCardColor(trial.buttonColor, colorResource(R.color.d))
                                    )
                                    .padding(horizontal = 18.dp)
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                    ) {
                                        // Routing runs before onTrialCardClicked, and both receive
                                        // the same trial.
                                        RouterConstants.openRoute(activity, trial.route)
                                        onTrialCardClicked(context, trial, trial.buttonText)
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = trial.buttonText,
                                    color = colorResource(R.color.z),
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight.Bold,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                )
                            }
                        }

                        // The bar is omitted entirely when there are no flows, so no empty gap is
                        // reserved under the title row.
                        val flows = trialCardFlows(trial)
                        if (flows.isNotEmpty()) {
                            // Example with maxWidth 600dp: flag true gives 552dp, which is within
                            // 220dp to 600dp and stays unchanged; flag false gives 204dp.
                            val flowWidth = if (flag) {
                                ( maxWidth * 0.92f).coerceIn(220.dp, maxWidth)
                            } else {
                                maxWidth  * 0.34f
                            }
                            // align(Alignment.Start) keeps the bar at the left of the text column
                            // when its width is smaller than the column.
                            TrialCardFlowBar(
                                flows = flows,
                                modifier = Modifier.width(flowWidth).align(Alignment.Start),
                                flag = compact,
                            )
                        }
                    }
                }
            }
            // Declared after the card content, so it draws above the card's top-left corner.
            Image(
                painter = painterResource(R.drawable.O),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .size(JuniorHomeLandscapeUiSpec.cornerImageSize),
            )
        }
    }
}

/**
 * Up to five steps are laid out in equal-width slots. A step is active when it sits at or before
 * the last flow whose isshowstyle is true. Active steps use icon M and colour d; the others use
 * icon K and colour g.
 */
@Composable
private fun TrialCardFlowBar(
    flows: List<CardFlows>,
    modifier: Modifier = Modifier,
    flag:Boolean,
) {
    val density = LocalDensity.current
    // Any flows beyond the fifth are dropped, so neither the lines nor the labels show them.
    val displayFlows = flows.take(5)
    // 找到最后一个值为 true 的索引
    val lastTrueIndex = displayFlows.indexOfLast { it.isshowstyle }
    // Every index up to lastTrueIndex counts as active, which fills in any gaps before the last
    // true flag. Example: flags [F, T, F, T, F] give lastTrueIndex 3 and active [T, T, T, T, F].
    // With no true flag, lastTrueIndex is -1 and every step is inactive.
    val activeFlows = displayFlows.mapIndexed { index, flow ->
        flow.isshowstyle || (index <= lastTrueIndex)
    }
    // Half the bar height is the vertical centre of the icons, which are sized to flowBarHeight,
    // so the lines run through them.
    val markerY = with(density) { (JuniorHomeLandscapeUiSpec.flowBarHeight / 2).toPx() }
    val lineWidth = with(density) { JuniorHomeLandscapeUiSpec.flowBarStroke.toPx() }

    Box(modifier = modifier) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(JuniorHomeLandscapeUiSpec.flowBarHeight)
        ) {
            // A single step has nothing to connect, so no line is drawn for zero or one flow.
            val count = displayFlows.size
            if (count <= 1) return@Canvas

            // Each marker sits at the centre of its slot, matching the weight(1f) columns below.
            // Example: 5 steps across 300px give a 60px slot and points at 30, 90, 150, 210 and
            // 270.
            val segmentWidth = size.width / count
            val points = (0 until count).map { index ->
                Offset((index + 0.5f) * segmentWidth, markerY)
            }
            // Draws count minus one segments. Each segment takes its colour from the step it leads
            // into, so the line is highlighted up to the last active step.
            for (index in 0 until points.lastIndex) {
                drawLine(
                    color = Color(
                        if (activeFlows.getOrNull(index + 1) == true) 0xFF32D2FF else 0xFFD9D9D9
                    ),
                    start = points[index],
                    end = points[index + 1],
                    strokeWidth = lineWidth,
                    cap = StrokeCap.Round,
                )
            }
        }

        // Laid out after the Canvas in the same Box, so the icons cover the line ends. The padding
        // is applied inside each weighted slot, so the slot centres do not shift.
        Row(modifier = Modifier.fillMaxWidth()) {
            displayFlows.forEachIndexed { index, flow ->
                val isActive = activeFlows[index]
                val iconRes = if (isActive) R.drawable.M else R.drawable.K
                val textColor = colorResource(if (isActive) R.color.d else R.color.g)
                Column(
                    modifier = Modifier.weight(1f).padding(
                        horizontal = if (flag) 0.dp else (4).dp
                    ),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Image(
                        painter = painterResource(iconRes),
                        contentDescription = null,
                        modifier = Modifier.size(JuniorHomeLandscapeUiSpec.flowBarHeight),
                        contentScale = ContentScale.Fit,
                    )
                    Spacer(modifier = Modifier.height(JuniorHomeLandscapeUiSpec.flowSpacerHeight))
                    Text(
                        text = flow.flowdesc,

                        color = textColor,
                        fontSize = JuniorHomeLandscapeUiSpec.flowTextSize,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}
