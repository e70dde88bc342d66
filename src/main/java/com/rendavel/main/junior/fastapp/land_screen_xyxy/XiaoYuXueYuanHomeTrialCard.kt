/*
 * Draws a fixed-size home-screen card for a trial class: a thumbnail or, shortly after class
 * start, a looping animation, plus a title, a date line, an optional five-step progress track and
 * a colored action button. XiaoYuXueYuanHomeTrialCard reads everything from one TrialCardData,
 * passes the date line to statusText and the track to GetCardFlows, and hands the button click
 * back to the caller through navigationTo. Timestamps in TrialCardData are treated as seconds: the
 * card compares them with the current milliseconds divided by 1000, and multiplies them by 1000
 * before formatting.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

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
 * Draws a five-step progress track in a 277dp box: a row of step markers joined by connector bars,
 * with each step's description in a second row 12dp below. A step counts as reached if its own
 * isshowstyle is set or it lies at or before the last flagged step, so gaps in the flags are
 * filled in; e.g. flags [false, true, false, false, false] give showIndex 1 and mark steps 0 and 1
 * as reached.
 */
@Composable
private fun GetCardFlows(modifier: Modifier, flows: ArrayList<CardFlows>) {
    ConstraintLayout(modifier = modifier.width(277.dp)) {
        // Index of the last flagged step, or -1 when no step is flagged, in which case every
        // marker shows the unreached drawable Y.
        val showIndex = flows.indices.lastOrNull { flows[it].isshowstyle } ?: -1
        val (flowDesc, flowStatus) = createRefs()
        // Pads the list with default CardFlows so that indices 0 to 4, and flows[it + 1] below,
        // stay in range; this appends to the list passed in, so the caller's cardflows grows to
        // five. Entries past index 4 are never drawn, but a flag there still raises showIndex and
        // marks all five steps as reached.
        while (flows.size < 5) {
            flows.add(CardFlows())
        }
        LazyRow(modifier = Modifier.constrainAs(flowStatus) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }, horizontalArrangement = Arrangement.SpaceEvenly) {
            items(5) {
                // Each step is a 55.4dp cell: left connector, thin spacer, marker image, thin
                // spacer, right connector; both connectors round their corners on the side facing
                // the marker.
                val isShow = flows[it].isshowstyle || it <= showIndex
                Row(
                    modifier = Modifier.width(55.4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Spacer(
                        modifier = Modifier
                            .height(dimensionResource(id = R.dimen.C))
                            .weight(1f)
                            .background(
                                color = colorResource(
                                    id = when {
                                        // The first step has no predecessor, so its left connector
                                        // takes color L, the same as the thin spacers beside the
                                        // marker.
                                        it == 0 -> R.color.L
                                        isShow -> R.color.y
                                        else -> R.color.v
                                    }
                                ), shape = RoundedCornerShape(
                                    topEnd = dimensionResource(id = R.dimen.t),
                                    bottomEnd = dimensionResource(id = R.dimen.t),
                                )
                            )
                    )
                    Spacer(
                        modifier = Modifier
                            .width(dimensionResource(id = R.dimen.S))
                            .background(color = colorResource(id = R.color.L))
                    )
                    Image(
                        painter = painterResource(id = if (isShow) R.drawable.J else R.drawable.Y),
                        contentDescription = ""
                    )
                    Spacer(
                        modifier = Modifier
                            .width(width = dimensionResource(id = R.dimen.S))
                            .background(color = colorResource(id = R.color.L))
                    )
                    // The right connector is colored by whether the next step is reached, which is
                    // the same test the next step uses for its left connector, so the bar between
                    // steps i and i+1 shows one color; the last step has no successor and uses L.
                    val bg = colorResource(
                        id = when (it) {
                            4 -> R.color.L
                            else -> if (flows[it + 1].isshowstyle || it + 1 <= showIndex) {
                                R.color.y
                            } else {
                                R.color.v
                            }
                        }
                    )
                    Spacer(
                        modifier = Modifier
                            .height(dimensionResource(id = R.dimen.C))
                            .weight(1f)
                            .background(
                                bg,
                                RoundedCornerShape(
                                    topStart = dimensionResource(id = R.dimen.t),
                                    bottomStart = dimensionResource(id = R.dimen.t)
                                )
                            )
                    )
                }
            }
        }
        // Descriptions sit 12dp below the marker row, spaced evenly like the markers, in color y
        // for reached steps and i otherwise; padded entries show the flowdesc of a default
        // CardFlows().
        LazyRow(modifier = Modifier
            .constrainAs(flowDesc) {
                top.linkTo(flowStatus.bottom, 12.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
            .fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            items(5) {
                val isShow = flows[it].isshowstyle || it <= showIndex
                Text(text = flows[it].flowdesc, color = colorResource(id = if (isShow) {
                    R.color.y
                } else {
                    R.color.i
                }), fontSize = 11.sp, textAlign = TextAlign.Center)
            }
        }
    }
}

/**
 * Lays out the 306 by 229.5dp card: thumbnail box 15dp in from the top-left, tag image over its
 * corner, title and date line to the thumbnail's right, progress track 15dp below the thumbnail,
 * and the action button 15dp above the bottom edge. navigationTo is called only from the button
 * click, with the card's route, a new Param() and false for upload.
 */
@Composable
fun XiaoYuXueYuanHomeTrialCard(
    trialCardData: TrialCardData,
    navigationTo: (route: String, param: Param, upload: Boolean) -> Unit
) {
    ConstraintLayout(
        modifier = Modifier
            .width(306.dp)
            .height(229.5.dp)
            .background(
                color = colorResource(id = R.color.M),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.m))
            )
    ) {
        val (leftImageContainer, trialClassTag) = createRefs()
        val (trialClassName, trialClassTime, trialClassButton) = createRefs()
        val trialCardFlows = createRef()
        //背景
        Box(
            modifier = Modifier
                .constrainAs(leftImageContainer) {
                    start.linkTo(parent.start, 15.dp)
                    top.linkTo(parent.top, 15.dp)
                }
                .width(112.5.dp)
                .height(84.5.dp), contentAlignment = Alignment.TopCenter
        ) {
            // Seconds elapsed since classStamp, negative before it; changeTime truncates to whole
            // minutes. Both are read once per composition, and nothing here recomposes as the
            // clock moves, so the branch below switches only when the card composes again.
            val time = System.currentTimeMillis() / 1000 - trialCardData.classStamp
            val changeTime = time / 60
            // The animation shows only for cardType 500 within the first 30 minutes after
            // classStamp; e.g. 600 seconds after it, time is 600 and changeTime 10, so the Lottie
            // plays, while at 1800 seconds changeTime reaches 30 and the background image is shown
            // again.
            if (trialCardData.cardType != 500 || time < 0 || changeTime >= 30) {
                AsyncImage(
                    model = trialCardData.background,
                    contentDescription = "background",
                    modifier = Modifier.clip(RoundedCornerShape(dimensionResource(id = R.dimen.b)))
                )
            } else {
                // Raw resource a loops forever; drawable e is drawn over it, pushed down by
                // dimension D inside the top-centered box.
                val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.a))
                val progress by animateLottieCompositionAsState(
                    composition,
                    iterations = LottieConstants.IterateForever
                )
                LottieAnimation(composition = composition, progress = progress)
                Image(
                    painter = painterResource(id = R.drawable.e),
                    contentDescription = "",
                    modifier = Modifier.padding(top = dimensionResource(id = R.dimen.D))
                )
            }
        }
        //赠课标记
        Image(
            painter = painterResource(id = R.drawable.Z),
            contentDescription = "贈課標記",
            modifier = Modifier
                .constrainAs(trialClassTag) {
                    // Pinned to the card's very corner with no margin, so it overlaps the
                    // thumbnail, which starts 15dp in; being declared after the box, it is drawn
                    // on top of it.
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                }
                .width(dimensionResource(id = R.dimen.Q))
                .height(dimensionResource(id = R.dimen.Q))
        )
        //标题
        Text(
            text = trialCardData.title,
            Modifier
                .constrainAs(trialClassName) {
                    start.linkTo(leftImageContainer.end, 15.dp)
                    top.linkTo(parent.top, 33.dp)
                }
                .widthIn(max = dimensionResource(id = R.dimen.j)),
            colorResource(id = R.color.e),
            16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
        // Constrained to both edges of the title, so a line narrower than the title sits centered
        // within the title's span; its width is capped by the same dimension j.
        Text(
            text = statusText(trialCardData),
            Modifier
                .constrainAs(trialClassTime) {
                    top.linkTo(trialClassName.bottom, 12.dp)
                    start.linkTo(trialClassName.start)
                    end.linkTo(trialClassName.end)
                }
                .widthIn(max = dimensionResource(id = R.dimen.j)),
            colorResource(id = R.color.n),
            13.sp,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // The track is drawn only for a non-null, non-empty cardflows, which is what the !! below
        // relies on.
        if (!trialCardData.cardflows.isNullOrEmpty()) {
            GetCardFlows(
                Modifier.constrainAs(trialCardFlows) {
                    start.linkTo(parent.start, 15.dp)
                    end.linkTo(parent.end, 15.dp)
                    top.linkTo(leftImageContainer.bottom, 15.dp)
                },
                trialCardData.cardflows!!
            )
        }
        // The background parses buttonColor with android.graphics.Color.parseColor, which accepts
        // strings such as #RRGGBB or #AARRGGBB and throws IllegalArgumentException on anything
        // else, so composing the card requires a valid color string here. Height is P and corner
        // radius x, and the label text sets the width plus horizontal padding m.
        Box(
            modifier = Modifier
                .constrainAs(trialClassButton) {
                    end.linkTo(parent.end, 15.dp)
                    start.linkTo(trialCardFlows.start, 15.dp)
                    bottom.linkTo(parent.bottom, 15.dp)
                }
                .height(dimensionResource(id = R.dimen.P))
                .background(
                    Color(android.graphics.Color.parseColor(trialCardData.buttonColor)),
                    RoundedCornerShape(dimensionResource(id = R.dimen.x))
                )
                .padding(horizontal = dimensionResource(id = R.dimen.m))
                .clickable(remember {
                    MutableInteractionSource()
                }, null) {
                    navigationTo(trialCardData.route, Param(), false)
                }, contentAlignment = Alignment.Center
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
 * Builds the card's date line. classStatus 200 is checked first and wins even when applyStatus is
 * also 200, giving "MM-dd (getWeekdayName result) HH:mm" from classStamp; otherwise applyStatus
 * 200 gives the same date and weekday from applyStamp with no time; any other combination falls
 * back to string resource e. Stamps are multiplied by 1000 to turn seconds into the milliseconds
 * TimeUtil and ScheduleTimeUtils receive.
 */
private fun statusText(trialCard: TrialCardData): String {
    return when {
        trialCard.classStatus == 200 -> {
            TimeUtil.formatTime(
                trialCard.classStamp * 1000, "MM-dd"
            ) + " (" + ScheduleTimeUtils.getWeekdayName(
                ContextUtil.getAppContext(), trialCard.classStamp * 1000
            ) + ") " + TimeUtil.formatTime(trialCard.classStamp * 1000, "HH:mm")
        }

        trialCard.applyStatus == 200 -> {
            TimeUtil.formatTime(
                trialCard.applyStamp * 1000, "MM-dd"
            ) + " (" + ScheduleTimeUtils.getWeekdayName(
                ContextUtil.getAppContext(), trialCard.applyStamp * 1000
            ) + ")"
        }

        else -> {
            // Neither status is 200, so a fixed resource string is shown with no timestamp.
            ContextUtil.getAppContext().resources.getString(R.string.e)
        }
    }
}
