/*
 * Draws a trial-class card with an image slot, a title, a time line, an action button and, when
 * step data is present, a five-slot progress strip with labels. JingZhunXueHomeTrialCard places
 * all of these in one ConstraintLayout. It takes the time text from formatTrialTime and hands the
 * step list to GetCardFlows. GetCardFlows pads the list it receives, in place, to five entries and
 * works out each step's look from the last entry whose isshowstyle is set. The button is the only
 * clickable element, and it passes the card's route to the navigationTo callback.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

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
import com.rendavel.home.R
import com.rendavel.home.junior.model.CardFlows
import com.rendavel.home.junior.model.TrialCardData
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.log.Param
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.TimeUtil

/**
 * Draws two rows of five items: connector segments with a status icon per step, and the step
 * descriptions under them. Steps beyond the fifth are never shown. The list passed in is changed
 * by the padding below, so the caller's data keeps the added entries and later compositions find
 * nothing to add.
 */
@Composable
private fun GetCardFlows(modifier: Modifier, cardFlows: ArrayList<CardFlows>) {
    ConstraintLayout(
        modifier = modifier
            .width(dimensionResource(R.dimen.B))
    ) {
        val (tipsTxtRef, cardflowsRef) = createRefs()
        val maxFlows = 5
        // Computed before padding, so padded entries cannot move it. It is -1 when no entry is
        // flagged, and then every unflagged step takes the "d" look.
        val lastStyleIdx = cardFlows.indexOfLast { it.isshowstyle }
        // Pad the list so both rows always have maxFlows entries
        while (cardFlows.size < maxFlows ) {
            // Both rows read cardFlows[index] for index 0..4, and the right connector reads index
            // + 1 up to 4. A list shorter than five would throw IndexOutOfBoundsException without
            // this padding.
            cardFlows.add(CardFlows())
        }

        LazyRow(
            modifier = Modifier
                .constrainAs(cardflowsRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            horizontalArrangement = Arrangement.SpaceEvenly,
        ) {
            // With flags [true, false, true, false, false], lastStyleIdx is 2, so the styles are
            // y, y, y, d, d. The unflagged step 1 still counts as "y" because it lies before the
            // last flagged step.
            items(maxFlows) { index ->
                // "d" marks a step that comes after the last highlighted one
                val style = if (!cardFlows[index].isshowstyle && index > lastStyleIdx) {
                    "d"
                } else {
                    "y"
                }
                // Each item has a fixed width of 73.4dp, so the five items need about 367dp
                // however wide the parent is.
                Row(
                    Modifier.width(73.4f.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // The left half-connector uses this step's style. The first item always uses
                    // R.color.y, the same color as the gap spacers, since there is no step before
                    // it. It is rounded only on its end side so it butts against the icon gap.
                    Spacer(
                        modifier = Modifier
                            .height(dimensionResource(id = R.dimen.w))
                            .weight(1f)
                            .background(color = colorResource(id = when (index) {
                                0 -> {
                                    R.color.y
                                }
                                else -> when (style) {
                                    "d" ->  {
                                        R.color.r
                                    }
                                    else -> R.color.d
                                }
                            }), shape = RoundedCornerShape(topEnd = dimensionResource(id = R.dimen.p),
                                bottomEnd = dimensionResource(id = R.dimen.p)))
                    )
                    Spacer(
                        modifier = Modifier
                            .width(dimensionResource(id = R.dimen.H))
                            .background(color = colorResource(id = R.color.y))
                    )
                    // The icon follows the same rule as the connectors: drawable A for "d" steps
                    // and B otherwise.
                    if (style == "d") {
                        Image(
                            painterResource(R.drawable.A),
                            "",
                        )
                    } else {
                        Image(
                            painterResource(R.drawable.B),
                            "",
                        )
                    }
                    Spacer(
                        modifier = Modifier
                            .width(dimensionResource(id = R.dimen.H))
                            .background(color = colorResource(id = R.color.y))
                    )
                    // The right half-connector is colored by the next step's style, not this
                    // one's. In the y, y, y, d, d example, item 2's right side and item 3's left
                    // side are both R.color.r, so each joint takes a single color. The last item
                    // uses R.color.y because no step follows it.
                    Spacer(
                        modifier = Modifier
                            .height(dimensionResource(id = R.dimen.w))
                            .weight(1f)
                            .background(color = colorResource(id = when (index) {
                                maxFlows - 1 -> {
                                    R.color.y
                                }
                                else -> if (!cardFlows[index + 1].isshowstyle && index + 1 > lastStyleIdx) {
                                   R.color.r
                                } else {
                                    R.color.d
                                }
                            }), shape = RoundedCornerShape(topStart = dimensionResource(id = R.dimen.p),
                                bottomStart = dimensionResource(id = R.dimen.p)))
                    )
                }

            }
        }

        // Labels sit 12dp below the connector row and are spaced evenly. Unlike the connector
        // items they have no fixed width, so each label is centered only within its own measured
        // width.
        LazyRow(
            modifier = Modifier
                .constrainAs(tipsTxtRef) {
                    top.linkTo(cardflowsRef.bottom, 12.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
        ) {
            items(maxFlows) { index ->
                val style = if (!cardFlows[index].isshowstyle && index > lastStyleIdx) {
                    "d"
                } else {
                    "y"
                }
                // Padded entries show whatever default flowdesc CardFlows() carries.
                Text(
                    text = cardFlows[index].flowdesc,
                    color = colorResource(id = if (style == "d") {
                        R.color.l
                    } else R.color.d),
                    fontSize = 12.sp,
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                )
            }
        }
    }
}

@Composable
fun JingZhunXueHomeTrialCard(trialCardData: TrialCardData, navigationTo: (String, Param, Boolean) -> Unit) {
    // The card's height wraps its content. The step strip is the only child tied to the parent's
    // bottom, so without it the height comes from the tallest top-row element.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                color = colorResource(id = R.color.z), shape = RoundedCornerShape(
                    dimensionResource(
                        id = R.dimen.j
                    )
                )
            )
    ) {
        val (cardBgRef, freeGiftRef) = createRefs()
        val (cardTitleRef, cardSubTitleRef, enterClassRef) = createRefs()
        val cardFlowsRef = createRef()
        Box(
            modifier = Modifier
                .constrainAs(cardBgRef) {
                    start.linkTo(parent.start, 15.dp)
                    top.linkTo(parent.top, 15.dp)
                }
                .width(86.dp)
                .height(65.dp),
            contentAlignment = Alignment.TopCenter
        ) {
            // Seconds since classStamp, read once per composition. It is negative before the class
            // time. Nothing here schedules a recomposition, so the branch below changes only when
            // the card recomposes for some other reason.
            val now = System.currentTimeMillis() / 1000 - trialCardData.classStamp
                // Integer division means the animation shows for elapsed values 0..1799. For
                // example, 1200 seconds gives 1200/60 = 20, which is below 30 and shows the
                // animation. At 1800 seconds, 30 is not below 30, so the background image is shown
                // instead.
                if (trialCardData.cardType == 500 && now >= 0L && now/60 < 30L) {
                    val composition by rememberLottieComposition(
                        LottieCompositionSpec.RawRes(
                            R.raw.a
                        )
                    )
                    // Loops the animation for as long as this branch stays in composition.
                    val progress by animateLottieCompositionAsState(
                        composition,
                        iterations = LottieConstants.IterateForever,
                    )

                    LottieAnimation(
                        composition = composition,
                        progress = progress,
                    )
                    // Drawn after the animation inside the same top-centered Box, so it lies on
                    // top of it, pushed down by R.dimen.x.
                    Image(
                        modifier = Modifier.padding(top = dimensionResource(id = R.dimen.x)),
                        painter = painterResource(R.drawable.i),
                        contentDescription = ""
                    )
                } else {
                    // The background is loaded asynchronously from trialCardData.background and
                    // clipped to rounded corners.
                    AsyncImage(
                        model = trialCardData.background,
                        contentDescription = "background",
                        modifier = Modifier.clip(RoundedCornerShape(dimensionResource(id = R.dimen.e))),
                    )
                }

        }

        // Pinned to the card's own corner with no margin, while the image slot starts 15dp in.
        // Because it is declared later, it overlaps the slot's corner and draws above it.
        Image(
            painter = painterResource(R.drawable.C),
            contentDescription = "贈課標記",
            modifier = Modifier
                .constrainAs(freeGiftRef) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                }
                .width(dimensionResource(id = R.dimen.G))
                .height(dimensionResource(id = R.dimen.G))
        )

        Text(
            text = trialCardData.title,
            modifier = Modifier
                .constrainAs(cardTitleRef) {
                    // The title's start is measured from the image slot's end. Its width is capped
                    // at R.dimen.n so a long title ends in an ellipsis instead of running into the
                    // button.
                    start.linkTo(cardBgRef.end, 12.5f.dp)
                    top.linkTo(parent.top, 25.5f.dp)
                }
                .widthIn(max = dimensionResource(id = R.dimen.n)),
            color = colorResource(id = R.color.e),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = androidx.compose.ui.text.style.TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )

        Text(
            text = formatTrialTime(trialCardData),
            modifier = Modifier
                .constrainAs(cardSubTitleRef) {
                    top.linkTo(cardTitleRef.bottom, 8.dp)
                    start.linkTo(cardTitleRef.start)
                }
                .widthIn(max = dimensionResource(id = R.dimen.n)),
            color = colorResource(id = R.color.j),
            fontSize = 13.sp,
            textAlign = androidx.compose.ui.text.style.TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )

        // The button is centered vertically on the image slot by linking its top and bottom to the
        // slot's edges. buttonColor must be a string android.graphics.Color.parseColor accepts,
        // such as #RRGGBB, or parseColor throws. Background is applied before padding, so the
        // color fills the padded area. Clickable comes after padding, so the touch area is the
        // inner content. Passing a null indication removes the press ripple.
        Box(
            modifier = Modifier
                .constrainAs(enterClassRef) {
                    top.linkTo(cardBgRef.top)
                    bottom.linkTo(cardBgRef.bottom)
                    end.linkTo(parent.end, 15.dp)
                }
                .height(dimensionResource(id = R.dimen.F))
                .background(
                    color = Color(
                        android.graphics.Color.parseColor(
                            trialCardData.buttonColor
                        )
                    ),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.s))
                )
                .padding(horizontal = dimensionResource(id = R.dimen.j))
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                    // Sends the card's route with an empty Param and false as the third argument.
                    navigationTo(trialCardData.route, Param(), false)
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = trialCardData.buttonText,
                color = colorResource(
                    id = R.color.z
                ),
                fontSize = 17.sp,
                textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                maxLines = 1,
            )
        }

        // A null or empty list draws no step strip. Otherwise the same list object from
        // trialCardData is passed down and padded there.
        trialCardData.cardflows?.let { cardflows ->
            if(cardflows.isNotEmpty()) {
                GetCardFlows(
                    Modifier.constrainAs(cardFlowsRef) {
                        start.linkTo(parent.start, 15.dp)
                        end.linkTo(parent.end, 15.dp)
                        top.linkTo(
                            cardBgRef.bottom,
                            15.dp,
                        )
                        bottom.linkTo(
                            parent.bottom,
                            15.dp,
                        )
                    },
                    cardflows,
                )
            }
        }
    }
}

/**
 * Builds the line under the title. The stamps are in seconds and are multiplied by 1000 before
 * formatting as milliseconds. The weekday name uses the application context, so this works outside
 * composition.
 */
private fun formatTrialTime(trialCardData: TrialCardData): String {
    // Class status is checked first. When classStatus is 200, the result has the shape MM-dd
    // (weekday) HH:mm from classStamp, whatever applyStatus holds.
    return if (trialCardData.classStatus == 200) {
        TimeUtil.formatTime(
            trialCardData.classStamp * 1000,
            "MM-dd"
        ) + " (" + ScheduleTimeUtils.getWeekdayName(
            ContextUtil.getAppContext(),
            trialCardData.classStamp * 1000
        ) + ") " + TimeUtil.formatTime(trialCardData.classStamp * 1000, "HH:mm")
    } else if (trialCardData.applyStatus == 200) {
        // When only applyStatus is 200, the result is the date and weekday from applyStamp, with
        // no time of day.
        TimeUtil.formatTime(
            trialCardData.applyStamp * 1000,
            "MM-dd"
        ) + " (" + ScheduleTimeUtils.getWeekdayName(
            ContextUtil.getAppContext(),
            trialCardData.applyStamp * 1000
        ) + ")"
    } else {
        // Any other status pair falls back to the fixed string resource R.string.i.
        ContextUtil.getAppContext().resources.getString(R.string.i)
    }
}
