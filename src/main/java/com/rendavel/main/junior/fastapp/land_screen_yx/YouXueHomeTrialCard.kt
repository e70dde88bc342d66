/*
 * Draws one card as a fixed 307 by 257 dp ConstraintLayout. It holds a cover image or looping
 * animation at top left with a corner tag over it, a title and schedule line to the right, an
 * optional five-step progress strip below, and a coloured button at the bottom.
 * YouXueHomeTrialCard reads every value from the TrialCardData it is given and hands the route to
 * navigationTo when the button is tapped. GetCardFlows pads the step list in place and draws
 * icons, connectors and labels from the isshowstyle flags. getTimeText picks which timestamp, if
 * any, becomes the schedule line.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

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
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.rendavel.home.junior.model.CardFlows
import com.rendavel.home.junior.model.TrialCardData
import com.rendavel.main.junior.R
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.log.Param
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.TimeUtil
import java.util.ArrayList

/**
 * Children are placed only through constrainAs links, so moving one element means changing the
 * refs other elements link to, such as imageRef for the title and the strip.
 */
@Composable
fun YouXueHomeTrialCard(trialCardData: TrialCardData, navigationTo: (String, Param, Boolean) -> Unit) {
    ConstraintLayout(
        modifier = Modifier
            .width(307.dp)
            .height(257.dp)
            .background(
                color = colorResource(id = R.color.M),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.m))
            )
    ) {
        val (imageRef, tagRef) = createRefs()
        val (titleRef, timeRef, buttonRef) = createRefs()
        val flowsRef = createRef()

        Box(
            modifier = Modifier
                .constrainAs(imageRef) {
                    start.linkTo(parent.start, margin = 15.dp)
                    top.linkTo(parent.top, margin = 15.dp)
                }
                .width(120.dp)
                .height(90.dp),
            contentAlignment = Alignment.TopCenter
        ) {
            // classStamp is compared against wall-clock seconds, so it is read as Unix seconds.
            // For example, a stamp 1,799 s in the past gives 29 whole minutes and shows the
            // animation, while 1,800 s gives 30 and falls back to the cover. A negative value
            // means the class is still ahead. The check runs only when this Box recomposes.
            val elapsedSeconds = System.currentTimeMillis() / 1000 - trialCardData.classStamp
            val elapsedMinutes = elapsedSeconds / 60
            // Card type 500 whose class started less than 30 minutes ago shows an animation instead of the cover
            if (trialCardData.cardType == 500 && elapsedSeconds >= 0L && elapsedMinutes < 30L) {
                val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.a))
                // Int.MAX_VALUE iterations keep the animation repeating for as long as it stays on
                // screen.
                val progress by animateLottieCompositionAsState(
                    composition = composition,
                    iterations = Int.MAX_VALUE
                )
                LottieAnimation(composition, progress)
                // Drawn after the animation in the same TopCenter Box, so this image sits on top
                // of it, pushed down by the top padding.
                Image(
                    painter = painterResource(id = R.drawable.e),
                    contentDescription = "",
                    modifier = Modifier.padding(top = dimensionResource(id = R.dimen.D))
                )
            } else {
                // Otherwise the cover from background is loaded through Coil and clipped to
                // rounded corners.
                AsyncImage(
                    model = trialCardData.background,
                    contentDescription = "background",
                    modifier = Modifier.clip(RoundedCornerShape(dimensionResource(id = R.dimen.b)))
                )
            }
        }

        // Pinned to the card's top-start corner with no margin and declared after the image box,
        // so it is drawn over the corner of the box, which sits 15 dp in.
        Image(
            painter = painterResource(id = R.drawable.Z),
            contentDescription = "\u8d08\u8ab2\u6a19\u8a18",
            modifier = Modifier
                .constrainAs(tagRef) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                }
                .width(dimensionResource(id = R.dimen.Q))
                .height(dimensionResource(id = R.dimen.Q))
        )

        Text(
            text = trialCardData.title,
            modifier = Modifier
                .constrainAs(titleRef) {
                    // The title starts 15 dp right of the image and wraps to at most two lines
                    // before ellipsizing.
                    start.linkTo(imageRef.end, margin = 15.dp)
                    top.linkTo(parent.top, margin = 36.dp)
                }
                .widthIn(max = dimensionResource(id = R.dimen.j)),
            color = colorResource(id = R.color.e),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )

        Text(
            text = getTimeText(trialCardData),
            modifier = Modifier
                .constrainAs(timeRef) {
                    // Linking both start and end to the title centres this line within the title's
                    // width when it is narrower, while the text inside stays start-aligned.
                    top.linkTo(titleRef.bottom, margin = 12.dp)
                    start.linkTo(titleRef.start)
                    end.linkTo(titleRef.end)
                }
                .widthIn(max = dimensionResource(id = R.dimen.j)),
            color = colorResource(id = R.color.n),
            fontSize = 13.sp,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // The strip is composed only when the list has entries, and the !! below relies on this
        // check.
        if (!trialCardData.cardflows.isNullOrEmpty()) {
            GetCardFlows(
                modifier = Modifier.constrainAs(flowsRef) {
                    start.linkTo(parent.start, margin = 15.dp)
                    end.linkTo(parent.end, margin = 15.dp)
                    top.linkTo(imageRef.bottom, margin = 20.dp)
                },
                cardFlows = trialCardData.cardflows!!
            )
        }

        Box(
            modifier = Modifier
                .constrainAs(buttonRef) {
                    end.linkTo(parent.end, margin = 15.dp)
                    // The button wraps its text and is centred between its two links. When the
                    // strip is shown, the strip's start is 15 dp in, so the button centres between
                    // 30 dp and 292 dp of the 307 dp card.
                    start.linkTo(flowsRef.start, margin = 15.dp)
                    bottom.linkTo(parent.bottom, margin = 24.dp)
                }
                .height(dimensionResource(id = R.dimen.P))
                .background(
                    color = Color(android.graphics.Color.parseColor(trialCardData.buttonColor)),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.x))
                )
                .padding(horizontal = dimensionResource(id = R.dimen.m))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // Only the route comes from the data; Param is passed empty and the flag as
                    // false.
                    navigationTo(trialCardData.route, Param(), false)
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = trialCardData.buttonText,
                color = colorResource(id = R.color.M),
                fontSize = 17.sp,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
        }
    }
}

/**
 * Draws a two-row strip: step icons joined by half-connectors, then a centred row of step labels.
 * Both rows use the same done test built from isshowstyle and oneIndex.
 */
@Composable
private fun GetCardFlows(modifier: Modifier, cardFlows: ArrayList<CardFlows>) {
    ConstraintLayout(
        modifier = modifier.width(277.dp)
    ) {
        // Steps up to the last shown one are drawn as done
        val oneIndex = cardFlows.indexOfLast { it.isshowstyle }
        val (refContent, refIndex) = createRefs()
        val flowCount = 5
        // Pad the list with empty steps so that every row has five entries
        if (cardFlows.size < 5) {
            // The list passed in is extended itself, so the card data keeps these entries and a
            // later recomposition finds five and adds none.
            for (index in cardFlows.size until 5) {
                cardFlows.add(CardFlows())
            }
        }

        LazyRow(
            modifier = Modifier.constrainAs(refContent) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            horizontalArrangement = Arrangement.Center
        ) {
            // Only the first flowCount entries are drawn, each in a 55.4 dp row; five rows fill
            // the 277 dp width exactly.
            items(count = flowCount, itemContent = { index ->
                val isDone = cardFlows[index].isshowstyle || index <= oneIndex
                Row(modifier = Modifier.width(width = 55.4.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Left half-connector: the first step uses colour L, the same as the gaps
                    // beside the icon; otherwise it is colour f when this step is done and v when
                    // it is not.
                    Spacer(
                        modifier = Modifier
                            .height(height = dimensionResource(id = R.dimen.C))
                            .weight(1f)
                            .background(
                                color = colorResource(
                                    id = if (index == 0) R.color.L
                                    else if (isDone) R.color.f
                                    else R.color.v
                                ),
                                shape = RoundedCornerShape(
                                    topEnd = dimensionResource(id = R.dimen.t),
                                    bottomEnd = dimensionResource(id = R.dimen.t)
                                )
                            )
                    )
                    Spacer(
                        modifier = Modifier
                            .width(width = dimensionResource(id = R.dimen.S))
                            .background(color = colorResource(id = R.color.L))
                    )
                    // Icon N marks a done step and Y a pending one.
                    Image(
                        painter = painterResource(id = if (isDone) R.drawable.N else R.drawable.Y),
                        contentDescription = ""
                    )
                    Spacer(
                        modifier = Modifier
                            .width(width = dimensionResource(id = R.dimen.S))
                            .background(color = colorResource(id = R.color.L))
                    )
                    // The right half-connector follows the next step's state, so both halves
                    // joining steps i and i+1 match. For example, with step 3 pending, step 2's
                    // right half and step 3's left half are both v. index + 1 stays inside the
                    // padded list because the last index takes the first branch.
                    Spacer(
                        modifier = Modifier
                            .height(height = dimensionResource(id = R.dimen.C))
                            .weight(1f)
                            .background(
                                color = colorResource(
                                    id = if (index == flowCount - 1) R.color.L
                                    else if (cardFlows[index + 1].isshowstyle || index + 1 <= oneIndex) R.color.f
                                    else R.color.v
                                ), shape = RoundedCornerShape(
                                    topStart = dimensionResource(id = R.dimen.t),
                                    bottomStart = dimensionResource(id = R.dimen.t),
                                )
                            )
                    )
                }
            })
        }
        // Labels use the same done test, coloured f when done and p otherwise. Each label wraps
        // its own text, so its width is not tied to the 55.4 dp step above it.
        LazyRow(
            modifier = Modifier.constrainAs(refIndex) {
                top.linkTo(anchor = refContent.bottom, margin = 12.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            items(count = flowCount, itemContent = { index ->
                val isDoneColor = cardFlows[index].isshowstyle || index <= oneIndex
                Text(
                    text = cardFlows[index].flowdesc,
                    color = colorResource(id = if (isDoneColor) R.color.f else R.color.p),
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center
                )
            })
        }
    }
}

/**
 * Class time wins over apply time when both statuses are 200. Stamps are seconds and are
 * multiplied by 1000 for the millisecond formatter.
 */
private fun getTimeText(data: TrialCardData): String {
    if (data.classStatus == 200) {
        val time = data.classStamp * 1000
        // Gives month-day, the weekday name in parentheses, then hour:minute; the apply branch
        // below leaves out the time of day.
        return TimeUtil.formatTime(time, "MM-dd") + " (" + ScheduleTimeUtils.getWeekdayName(ContextUtil.getContext(), time) + ") " +
                TimeUtil.formatTime(time, "HH:mm")
    }
    if (data.applyStatus == 200) {
        val time = data.applyStamp * 1000
        return TimeUtil.formatTime(time, "MM-dd") + " (" + ScheduleTimeUtils.getWeekdayName(ContextUtil.getContext(), time) + ")"
    }
    // Any other pair of statuses falls back to string resource e.
    return ContextUtil.getContext().resources.getString(R.string.e)
}
