/*
 * Renders a landscape trial-lesson card with a cover on the left, and a title, formatted time and
 * route button on the right, plus an optional step bar of up to five flow steps underneath.
 * trialCard chooses the cover from the card's age and data. It reads its own width through
 * BoxWithConstraints and hands a share of that width, and a narrow flag, to trialCardFlowBar.
 * trialCardFlowBar works out which steps are active, draws connector lines on a Canvas through
 * drawFlowConnectors, and lays icons and labels over them in equal-weight columns so each line
 * ends at a column centre. The button calls openTrialCard, which opens the route and then records
 * the click.
 */
package com.rendavel.home.junior.view.home.landscape

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.Canvas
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
import androidx.compose.ui.graphics.drawscope.DrawScope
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
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.rendavel.home.R
import com.rendavel.home.junior.JrHomeCardShadow
import com.rendavel.home.junior.model.CardFlows
import com.rendavel.home.junior.model.TrialCardData
import com.rendavel.home.junior.view.home.JuniorHomeLandscapeUiSpec
import com.rendavel.home.junior.view.home.formatTrialTime
import com.rendavel.home.junior.view.home.getTrialFlows
import com.rendavel.home.junior.view.home.parseColorOr
import com.rendavel.home.junior.view.home.trackTrialCardClick
import com.obvalia.talk.baseservice.route.RouterConstants

/**
 * Builds one trial card. activity may be null and is only passed on to openTrialCard. wide chooses
 * between a nearly full-width step bar and a bar a third as wide.
 */
@Composable
fun trialCard(
    activity: Activity?,
    trial: TrialCardData,
    wide: Boolean,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val cardShape = RoundedCornerShape(JuniorHomeLandscapeUiSpec.cornerRadius)
    // Seconds elapsed since trial.classStamp, treated as epoch seconds. The value is negative when
    // the stamp is in the future. It is read once per composition, so the new-card state changes
    // only when the card recomposes, not when the clock passes the limit.
    val group = System.currentTimeMillis() / 1000 - trial.classStamp
    // Integer division truncates, so 1799 s gives 29 minutes and counts as new, while 1800 s gives
    // 30 and does not. The group >= 0 check keeps future stamps out.
    val diffTime = group / 60
    // Animated cover for a type-500 card whose class started less than 30 minutes ago
    val isNewCard = trial.cardType == 500 && group >= 0 && diffTime < 30

    // The constraints scope supplies maxWidth, which is used both for the narrow flag and for the
    // width of the step bar.
    BoxWithConstraints(modifier = modifier.background(colorResource(id = R.color.z))) {
        // Below 520dp, the step columns drop their 4dp side padding so five labels still fit.
        val isNarrow = maxWidth < 520.dp
        // The card column is composed first and the decor image last inside this wrapper, so the
        // image is painted over the card's top-start corner.
        JrHomeCardShadow {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .background(colorResource(id = R.color.z))
                    .padding(horizontal = 15.dp, vertical = 14.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The cover box has a fixed size and is clipped to cardShape, so whichever
                    // cover is chosen gets rounded corners. The order of checks is: a new card
                    // shows the animation, then a non-blank background URL shows the image, and
                    // otherwise a placeholder text is shown.
                    Box(
                        modifier = Modifier
                            .width(JuniorHomeLandscapeUiSpec.coverWidth)
                            .height(JuniorHomeLandscapeUiSpec.coverHeight)
                            .clip(cardShape)
                            .background(colorResource(id = R.color.s)),
                        contentAlignment = Alignment.Center
                    ) {
                        if (isNewCard) {
                            Box(
                                modifier = Modifier.fillMaxSize()
                            ) {
                                // A plain colour layer sits under the animation, so the cover is
                                // filled while the composition is still loading and drawing
                                // nothing.
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(colorResource(id = R.color.h))
                                )
                                val composition by rememberLottieComposition(
                                    spec = LottieCompositionSpec.RawRes(R.raw.a)
                                )
                                // The animation loops forever. Progress is passed as a lambda, so
                                // the state is read inside LottieAnimation rather than here, and
                                // trialCard does not recompose on every frame.
                                val animationState = animateLottieCompositionAsState(
                                    composition = composition,
                                    iterations = LottieConstants.IterateForever
                                )
                                LottieAnimation(
                                    composition = composition,
                                    progress = { animationState.progress },
                                    modifier = Modifier.fillMaxSize()
                                )
                                // Overlaid on the animation at the top centre, 30dp down, at a
                                // fixed 60 by 19dp.
                                Image(
                                    painter = painterResource(
                                        id = R.drawable.i
                                    ),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .align(Alignment.TopCenter)
                                        .padding(top = 30.dp)
                                        .width(60.dp)
                                        .height(19.dp),
                                    contentScale = ContentScale.Fit
                                )
                            }
                        } else if (trial.background.isNotBlank()) {
                            // Crop scales the remote image to cover the whole fixed box and cuts
                            // off whatever overflows.
                            AsyncImage(
                                model = trial.background,
                                contentDescription = "trial cover",
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )
                        } else {
                            Text(
                                text = "COURSE",
                                color = colorResource(id = R.color.j)
                            )
                        }
                    }
                    Spacer(modifier = Modifier.width(JuniorHomeLandscapeUiSpec.coverGap))
                    // The right column shares the cover's height. The flow bar takes its natural
                    // height and the button row's weight(1f) fills whatever is left, so when there
                    // is no bar, the row fills the full height.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .height(JuniorHomeLandscapeUiSpec.coverHeight)
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(
                                modifier = Modifier.weight(1f)
                            ) {
                                Text(
                                    text = trial.title,
                                    color = colorResource(id = R.color.e),
                                    fontSize = JuniorHomeLandscapeUiSpec.titleSize,
                                    fontWeight = FontWeight.Bold,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                Spacer(modifier = Modifier.height(6.dp))
                                // formatTrialTime is given the context along with the card, since
                                // it builds the time line.
                                Text(
                                    text = formatTrialTime(context, trial),
                                    color = colorResource(id = R.color.j),
                                    fontSize = JuniorHomeLandscapeUiSpec.subtitleSize,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                            }
                            // Remembered so the same source survives recomposition. With
                            // indication set to null, a press shows no ripple.
                            val interactionSource = remember { MutableInteractionSource() }
                            // Clip comes before background so the fill takes the rounded button
                            // shape. The fill colour comes from parseColorOr with
                            // trial.buttonColor and resource colour d as the fallback argument.
                            Box(
                                modifier = Modifier
                                    .height(JuniorHomeLandscapeUiSpec.buttonHeight)
                                    .clip(
                                        RoundedCornerShape(
                                            JuniorHomeLandscapeUiSpec.buttonRadius
                                        )
                                    )
                                    .background(
                                        parseColorOr(
                                            trial.buttonColor,
                                            colorResource(id = R.color.d)
                                        )
                                    )
                                    .padding(horizontal = 18.dp)
                                    .clickable(
                                        interactionSource = interactionSource,
                                        indication = null
                                    ) {
                                        // The click handler forwards the possibly null activity,
                                        // the card and the composition context.
                                        openTrialCard(activity, trial, context)
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = trial.buttonText,
                                    color = colorResource(id = R.color.z),
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight.Bold,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                            }
                        }
                        // The bar is shown only when getTrialFlows returns at least one step.
                        val flows = getTrialFlows(trial)
                        if (flows.isNotEmpty()) {
                            // Wide cards use 92% of maxWidth, kept between 220dp and maxWidth; for
                            // example, 600dp gives 552dp. Otherwise the bar takes 34%, so 600dp
                            // gives 204dp. align(Start) pins the bar to the left of the column.
                            trialCardFlowBar(
                                flows = flows,
                                modifier = Modifier
                                    .width(
                                        if (wide) {
                                            (this@BoxWithConstraints.maxWidth * 0.92f).coerceIn(220.dp, this@BoxWithConstraints.maxWidth)
                                        } else {
                                            this@BoxWithConstraints.maxWidth * 0.34f
                                        }
                                    )
                                    .align(Alignment.Start),
                                isNarrow = isNarrow
                            )
                        }
                    }
                }
            }
            // Composed after the card column, so it draws on top at the top-start corner, at the
            // spec's decor size.
            Image(
                painter = painterResource(
                    id = R.drawable.C
                ),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .size(JuniorHomeLandscapeUiSpec.decorSize),
                contentScale = ContentScale.Fit
            )
        }
    }
}

/**
 * Draws the step bar. Connectors go on a Canvas first, and the Row of icons and labels is composed
 * after it so the icons cover the line ends.
 */
@Composable
private fun trialCardFlowBar(
    flows: List<CardFlows>,
    modifier: Modifier = Modifier,
    isNarrow: Boolean
) {
    val density = LocalDensity.current
    // Only the last five steps are kept; shorter lists are shown whole.
    val displayedFlows = flows.takeLast(5)
    // Holds -1 when no step is flagged, which makes every state false.
    val activeEndIndex = displayedFlows.indexOfLast { it.isshowstyle }
    // Every step up to the last flagged one counts as active, which fills gaps. For example, flags
    // F,T,F,T,F give index 3 and states T,T,T,T,F.
    val activeStates = displayedFlows.mapIndexed { index, flow ->
        flow.isshowstyle || index <= activeEndIndex
    }
    val flowBarHeight = JuniorHomeLandscapeUiSpec.flowBarHeight
    // The spec's flowBarGap, converted to pixels, is used as the line thickness.
    val strokePx = with(density) { JuniorHomeLandscapeUiSpec.flowBarGap.toPx() }
    // Half the bar height, which is also the icon size, so the line runs through the middle of the
    // icons.
    val centerYPx = with(density) { (flowBarHeight / 2).toPx() }

    Box(modifier = modifier) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(flowBarHeight)
        ) {
            drawFlowConnectors(
                flows = displayedFlows,
                activeStates = activeStates,
                strokePx = strokePx,
                centerYPx = centerYPx
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            displayedFlows.forEachIndexed { index, flow ->
                val isShowStyle = activeStates[index]
                // Equal weights give each step width/n, which matches the slot centres computed in
                // drawFlowConnectors. The symmetric padding shrinks each column from both sides,
                // so its centre stays put.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = if (isNarrow) 0.dp else 4.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Active steps use drawable B and the rest use drawable A, both sized to the
                    // bar height.
                    Image(
                        painter = painterResource(
                            id = if (isShowStyle) R.drawable.B else R.drawable.A
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(flowBarHeight)
                    )
                    Spacer(modifier = Modifier.height(JuniorHomeLandscapeUiSpec.flowIconSpacing))
                    // The label colour follows the same active state as the icon, using resource
                    // colour d or g.
                    Text(
                        text = flow.flowdesc,
                        color = colorResource(
                            id = if (isShowStyle) R.color.d else R.color.g
                        ),
                        fontSize = JuniorHomeLandscapeUiSpec.flowTextSize,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * Draws the n-1 segments between the centres of n equal slots across the canvas width.
 */
private fun DrawScope.drawFlowConnectors(
    flows: List<CardFlows>,
    activeStates: List<Boolean>,
    strokePx: Float,
    centerYPx: Float
) {
    // With zero or one step there is nothing to connect.
    if (flows.size <= 1) return
    // Width of one slot. For example, a 500px width with 5 steps gives 100px slots and centres at
    // 50, 150, 250, 350 and 450.
    val startX = size.width / flows.size
    val centers = flows.indices.map { Offset(startX * (it + 0.5f), centerYPx) }
    // Runs over pairs i and i+1, stopping before the last index.
    for (i in 0 until flows.lastIndex) {
        drawLine(
            color = if (activeStates.getOrNull(i + 1) == true) {
                Color(0xFF32D2FF)
            } else {
                Color(0xFFD9D9D9)
            },
            start = centers[i],
            end = centers[i + 1],
            strokeWidth = strokePx,
            cap = StrokeCap.Round
        )
    }
}

/**
 * Opens the card's route first and then records the click with the button text as the label.
 * activity may be null and is passed through unchanged.
 */
private fun openTrialCard(activity: Activity?, trial: TrialCardData, context: Context) {
    RouterConstants.openRoute(activity, trial.route)
    trackTrialCardClick(context, trial, trial.buttonText)
}
