/*
 * Renders one trial-class card in Compose: a leading picture or looping animation, a title, a
 * status line, a tappable button and, when steps are present, a five-step progress strip. The main
 * composable compares the current time with the card's class timestamp to pick the leading visual.
 * It asks buildStatusText for the status line and passes the step list to GetCardFlows. A button
 * tap goes only to the caller's navigationTo callback, with the card's route, an empty Param and
 * forceWebView false. All values are read from TrialCardData on each composition, and the only
 * remembered object is the button's interaction source.
 */
package com.rendavel.main.junior.fastapp.land_screen_xykt

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.AsyncImage
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.rendavel.home.junior.model.CardFlows
import com.rendavel.home.junior.model.TrialCardData
import com.rendavel.main.junior.R
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.log.Param
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.TimeUtil

/**
 * Lays out the card in a ConstraintLayout. The content box is 15dp from the top-left corner, and
 * the title sits to its right with the status line below the title. The button is at the right
 * end, vertically centred on the content box, and the step strip sits under the content box.
 */
@Composable
fun XiaoYuKeTangHomeTrialCard(
    trialCardData: TrialCardData,
    navigationTo: (route: String, param: Param, forceWebView: Boolean) -> Unit
) {

    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(colorResource(R.color.M), RoundedCornerShape(dimensionResource(R.dimen.m))),
    ) {
        // Two createRefs calls are needed because each destructuring supplies at most as many refs
        // as it names; the third area gets its own single ref.
        val (contentRef, trialTitleRef) = createRefs()
        val (classContentRef, classStartRef, trialBtn) = createRefs()
        val cardFlows = createRef()

        // Time is kept in whole seconds to match classStamp, which buildStatusText multiplies by
        // 1000 to get milliseconds.
        val nowStamp = System.currentTimeMillis() / 1000
        val timeDiff = nowStamp - trialCardData.classStamp
        // Integer division truncates, so 1799 seconds gives 29 minutes and still plays the
        // animation, while 1800 gives 30 and switches to the image. The comparison is only
        // re-evaluated when the card recomposes, because nothing here schedules a recomposition as
        // time passes.
        val diffMinutes = timeDiff / 60

        val statusText = buildStatusText(trialCardData)

        Box(
            contentAlignment = Alignment.TopCenter,
            modifier = Modifier
                .constrainAs(contentRef) {
                    start.linkTo(parent.start, 15.dp)
                    top.linkTo(parent.top, 15.dp)
                }
                .width(86.dp)
                .height(65.dp)
        ) {
            // Card type 500 shows an animation during the first 30 minutes after the class starts
            if (trialCardData.cardType == 500 && timeDiff >= 0 && diffMinutes < 30L) {
                // The composition is loaded from a raw resource, and its progress loops with no
                // end for as long as this branch is shown.
                val composition by rememberLottieComposition(spec = LottieCompositionSpec.RawRes(R.raw.a))
                val progress by animateLottieCompositionAsState(
                    composition,
                    iterations = LottieConstants.IterateForever
                )

                LottieAnimation(
                    composition = composition,
                    progress = progress,
                )
                // This image comes after the animation in the same Box, so it is drawn on top of
                // it, pushed down by the R.dimen.D top padding.
                Image(
                    painter = painterResource(R.drawable.e),
                    contentDescription = "",
                    modifier = Modifier.padding(
                        top = dimensionResource(R.dimen.D),
                    )
                )
            } else {
                // Outside the 30-minute window, or for any other cardType, Coil loads
                // trialCardData.background and clips it to rounded corners. A class that has not
                // started yet gives a negative timeDiff and also lands here.
                AsyncImage(
                    model = trialCardData.background,
                    contentDescription = "background",
                    modifier = Modifier.clip(
                        RoundedCornerShape(dimensionResource(R.dimen.b))
                    ),
                )
            }
        }

        // This badge is pinned to the card's own top-left corner with no margin, so it overlaps
        // the corner of the content box.
        Image(
            painter = painterResource(R.drawable.Z),
            contentDescription = "贈課標記",
            modifier = Modifier
                .constrainAs(trialTitleRef) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                }
                .width(dimensionResource(R.dimen.Q))
                .height(dimensionResource(R.dimen.Q)),
        )

        // The title is capped at R.dimen.q in width and cut to one line with an ellipsis, so long
        // titles cannot push into the button.
        Text(
            text = trialCardData.title,
            fontSize = 20.sp,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            color = colorResource(R.color.e),
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .constrainAs(classContentRef) {
                    start.linkTo(contentRef.end, 12.5.dp)
                    top.linkTo(parent.top, 25.5.dp)
                }
                .widthIn(max = dimensionResource(R.dimen.q))
        )

        // The status line shares the title's start edge and width cap, 8dp below it.
        Text(
            text = statusText,
            fontSize = 13.sp,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            color = colorResource(R.color.n),
            modifier = Modifier
                .constrainAs(classStartRef) {
                    top.linkTo(classContentRef.bottom, 8.dp)
                    start.linkTo(classContentRef.start)
                }
                .widthIn(max = dimensionResource(R.dimen.q))
        )

        // The interaction source is remembered so it survives recomposition, and it is passed with
        // a null indication so a tap shows no ripple.
        val interactionSource = remember { MutableInteractionSource() }

        // buttonColor goes through android.graphics.Color.parseColor, which throws
        // IllegalArgumentException for a string it cannot parse. The field must therefore hold a
        // colour such as "#RRGGBB" or a named colour that parseColor accepts.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .constrainAs(trialBtn) {
                    end.linkTo(parent.end, 15.dp)
                    top.linkTo(contentRef.top)
                    bottom.linkTo(contentRef.bottom)
                }
                .height(dimensionResource(R.dimen.P))
                .background(
                    Color(
                        android.graphics.Color.parseColor(trialCardData.buttonColor)
                    ),
                    RoundedCornerShape(
                        dimensionResource(R.dimen.x)
                    )
                )
                .padding(
                    horizontal = dimensionResource(R.dimen.m)
                )
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) {
                    // The route comes straight from the card data; no extra parameters are sent,
                    // and forceWebView is false.
                    navigationTo(
                        trialCardData.route,
                        Param(),
                        false
                    )
                }
        ) {
            Text(
                text = trialCardData.buttonText,
                fontSize = 17.sp,
                textAlign = TextAlign.Center,
                maxLines = 1,
                color = colorResource(R.color.M),
            )
        }

        // The strip is composed only for a non-null, non-empty list, and the !! below relies on
        // this check.
        if (!trialCardData.cardflows.isNullOrEmpty()) {
            GetCardFlows(
                Modifier.constrainAs(cardFlows) {
                    start.linkTo(parent.start, 15.dp)
                    end.linkTo(parent.end, 15.dp)
                    top.linkTo(contentRef.bottom, margin = 15.dp)
                    bottom.linkTo(parent.bottom, margin = 15.dp)
                }, trialCardData.cardflows!!
            )
        }
    }
}

/**
 * Draws two five-item rows: one of step icons joined by connector bars, and one of step
 * descriptions under them. Both rows use the same completion rule.
 */
@Composable
private fun GetCardFlows(modifier: Modifier, cardFlows: ArrayList<CardFlows>) {
    ConstraintLayout(modifier = modifier.width(dimensionResource(R.dimen.K))) {
        val (text, flow) = createRefs()
        // A step counts as completed if its own isshowstyle flag is set or it comes at or before
        // the last flagged step. For example, with flags [true, false, true], this is 2, so steps
        // 0–2 are completed and 3–4 are not. If no step is flagged, the result is -1 and only each
        // step's own flag counts.
        val lastCompletedStepIndex = cardFlows.indexOfLast { it.isshowstyle }
        // Pad a copy of the list so that all five steps can be drawn
        val cardFlows = ArrayList(cardFlows)
        // A shorter list is padded with default CardFlows entries so indices 0–4 always exist. A
        // longer list is left as is, but only its first five entries are drawn.
        while (cardFlows.size < 5) {
            cardFlows.add(CardFlows())
        }

        LazyRow(
            modifier = Modifier.constrainAs(flow) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // Exactly five items are emitted regardless of the list length, which is why the
            // padding above is required.
            items(5) { index ->
                val isStepCompleted =
                    cardFlows[index].isshowstyle || index <= lastCompletedStepIndex

                // Each step takes a fixed 73.4dp: a left bar, a gap, the icon, a gap and a right
                // bar, with the two bars sharing the leftover width equally through weight.
                Row(
                    modifier = Modifier
                        .width(73.4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The left bar of the first step always uses R.color.L. Every other left bar
                    // uses R.color.k when its own step is completed and R.color.v otherwise.
                    Spacer(
                        modifier = Modifier
                            .height(dimensionResource(R.dimen.C))
                            .weight(1f)
                            .background(
                                color = colorResource(
                                    when {
                                        index == 0 -> R.color.L
                                        isStepCompleted -> R.color.k
                                        else -> R.color.v
                                    }
                                ), RoundedCornerShape(
                                    topEnd = dimensionResource(R.dimen.t),
                                    bottomEnd = dimensionResource(R.dimen.t),
                                )
                            ),
                    )
                    Spacer(
                        modifier = Modifier
                            .width(dimensionResource(R.dimen.S))
                            .background(colorResource(R.color.L)),
                    )
                    // The icon is R.drawable.G for a completed step and R.drawable.Y for an
                    // incomplete one.
                    Image(
                        painter = painterResource(
                            if (isStepCompleted) {
                                R.drawable.G
                            } else {
                                R.drawable.Y
                            }
                        ),
                        contentDescription = ""
                    )
                    Spacer(
                        modifier = Modifier
                            .width(dimensionResource(R.dimen.S))
                            .background(colorResource(R.color.L)),
                    )
                    // The right bar is coloured by the following step, so a link takes that step's
                    // colour. For example, if step 1 is completed and step 2 is not, step 1's
                    // right bar and step 2's left bar are both R.color.v.
                    Spacer(
                        modifier = Modifier
                            .height(dimensionResource(R.dimen.C))
                            .weight(1f)
                            .background(
                                color = colorResource(
                                    // The last of the five steps has no following step
                                    if (index == 4) {
                                        R.color.L
                                    } else {
                                        // Index 4 is handled above, so index + 1 here is at most 4
                                        // and stays inside the padded list.
                                        if (cardFlows[index + 1].isshowstyle || (index + 1) <= lastCompletedStepIndex) {
                                            R.color.k
                                        } else {
                                            R.color.v
                                        }
                                    }
                                ), RoundedCornerShape(
                                    topStart = dimensionResource(R.dimen.t),
                                    bottomStart = dimensionResource(R.dimen.t),
                                )
                            ),
                    )
                }
            }
        }

        // The descriptions sit 12dp below the icon row. Both rows use the same SpaceEvenly spacing
        // so that each text lines up with its step.
        LazyRow(
            modifier = Modifier
                .constrainAs(text) {
                    top.linkTo(flow.bottom, margin = 12.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            items(5) { index ->
                val isStepCompleted =
                    cardFlows[index].isshowstyle || index <= lastCompletedStepIndex
                // Completed steps draw their text in R.color.k, the same colour as completed bars;
                // the others use R.color.p.
                Text(
                    text = cardFlows[index].flowdesc,
                    color = colorResource(if (isStepCompleted) R.color.k else R.color.p),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Three cases are checked in order. If classStatus is 200, the result shows the class time as
 * "MM-dd (weekday) HH:mm". Otherwise, if applyStatus is 200, it shows the apply date as "MM-dd
 * (weekday)" with no time. Failing both, it returns the string resource R.string.e.
 */
private fun buildStatusText(trialCardData: TrialCardData): String {
    val statusText = when (trialCardData.classStatus) {
        200 -> {
            // Both stamps are stored in seconds and are multiplied by 1000 before being passed to
            // the formatters.
            val timestamp = trialCardData.classStamp * 1000
            "${TimeUtil.formatTime(timestamp, "MM-dd")} (${
                ScheduleTimeUtils.getWeekdayName(
                    ContextUtil.getAppContext(),
                    timestamp
                )
            }) ${
                TimeUtil.formatTime(
                    timestamp,
                    "HH:mm"
                )
            }"
        }

        else -> {
            when (trialCardData.applyStatus) {
                200 -> {
                    val applyTimeStamp = trialCardData.applyStamp * 1000
                    "${TimeUtil.formatTime(applyTimeStamp, "MM-dd")} (${
                        ScheduleTimeUtils.getWeekdayName(
                            ContextUtil.getAppContext(),
                            applyTimeStamp
                        )
                    })"
                }

                else -> {
                    // The fallback is read through the application context rather than a
                    // composable context, so this function can be called outside composition.
                    ContextUtil.getAppContext().resources.getString(R.string.e)
                }
            }
        }
    }
    return statusText
}
