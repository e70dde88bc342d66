/*
 * Renders a fixed-size trial-lesson card from one TrialCardData value. The card shows a title, a
 * corner badge, an image area, a colored button that passes the card's route to the navigationTo
 * callback, a schedule line and up to two rows of lesson steps. The image area switches between a
 * looping Lottie animation and a remote background image, depending on the card type and the time
 * since the class stamp. formatScheduleText builds the schedule line, and GetCardFlows draws each
 * step row from a slice of the card's flows.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

import android.annotation.SuppressLint
import android.graphics.Color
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
import androidx.compose.ui.graphics.Color as ComposeColor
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
 * Draws the card at a fixed 202×284dp. Every child is placed by constraints relative to the
 * parent, the image box or the button, so moving the image box shifts the button, the schedule
 * line and both step rows with it.
 */
@Composable
fun XiaoYuHaoKeHomeTrialCard(
    trialCardData: TrialCardData,
    navigationTo: (route: String, params: Param, isSecondLevel: Boolean) -> Unit
) {
    ConstraintLayout(
        modifier = Modifier
            .width(202.dp)
            .height(284.dp)
            .background(
                color = colorResource(R.color.M),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.m))
            )
    ) {
        // References are split across several createRefs calls only to group them. Each
        // destructured name must be bound by exactly one constrainAs below.
        val (image, deliverImage) = createRefs()
        val (deliverTag, calendar, buttonBg) = createRefs()
        val (flowItem, nextFlowItem) = createRefs()
        // The title is inset 20dp from both sides and capped by widthIn. A long title is cut to
        // one line with an ellipsis instead of wrapping into the image area.
        Text(
            text = trialCardData.title,
            modifier = Modifier
                .constrainAs(deliverTag) {
                    start.linkTo(parent.start, margin = 20.dp)
                    end.linkTo(parent.end, margin = 20.dp)
                    top.linkTo(parent.top, margin = 15.dp)
                }
                .widthIn(max = dimensionResource(id = R.dimen.o)),
            color = colorResource(R.color.e),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // The badge has no margins, so it sits flush in the card's top-left corner, over the
        // rounded background.
        Image(
            painter = painterResource(id = R.drawable.Z), contentDescription = "贈課標記",
            modifier = Modifier
                .constrainAs(deliverImage) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                }
                .width(dimensionResource(id = R.dimen.Q))
                .height(dimensionResource(id = R.dimen.Q))
        )
        // The 162dp box is centered by linking both start and end to the parent. It sits 45dp
        // below the top, which leaves room for the title line.
        Box(
            Modifier
                .constrainAs(image) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top, margin = 45.dp)
                }
                .width(162.dp)
                .height(122.25.dp),
            contentAlignment = Alignment.TopCenter
        ) {
            // classStamp is treated as seconds, so the millisecond clock is divided by 1000 before
            // subtracting. For example, a stamp 1799s in the past gives 29 whole minutes and keeps
            // the animation, 1800s gives 30 and turns it off, and a future stamp gives a negative
            // value, which also turns it off.
            val remainTime =
                (System.currentTimeMillis() / 1000 - trialCardData.classStamp)
            // card type 500 shows the animation during the first 30 minutes after the class stamp
            val enableLottie =
                !(trialCardData.cardType != 500 ||
                        remainTime < 0 ||
                        remainTime / 60 >= 30)

            // Both branches draw into the same TopCenter box. When the animation is active, the
            // remote background image is not loaded at all.
            if (enableLottie) {
                // The composition loads asynchronously and is null until ready. LottieAnimation
                // just draws nothing until then, and IterateForever keeps it looping for as long
                // as this branch stays composed.
                val lottieComposition by
                    rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.a))
                val lottieAnimateable by animateLottieCompositionAsState(
                    lottieComposition,
                    iterations = LottieConstants.IterateForever
                )
                LottieAnimation(
                    composition = lottieComposition,
                    progress = lottieAnimateable
                )
                Image(
                    painter = painterResource(id = R.drawable.e),
                    contentDescription = "",
                    modifier = Modifier.padding(top = dimensionResource(id = R.dimen.D))
                )
            } else {
                // Coil loads the background by URL or model. The image is clipped to rounded
                // corners so it matches the card's inner shape.
                AsyncImage(
                    model = trialCardData.background,
                    contentDescription =
                    "background",
                    modifier = Modifier.clip(
                        RoundedCornerShape(dimensionResource(id = R.dimen.b))
                    )
                )
            }
        }
        // The button is inset 15dp from each edge of the image box and placed 25dp below it.
        // buttonColor must be a string that Color.parseColor accepts, such as "#RRGGBB", or that
        // call throws during composition.
        Box(
            modifier = Modifier
                .constrainAs(buttonBg) {
                    end.linkTo(image.end, margin = 15.dp)
                    start.linkTo(image.start, margin = 15.dp)
                    top.linkTo(image.bottom, margin = 25.dp)
                }
                .height(dimensionResource(id = R.dimen.P))
                .background(
                    color = ComposeColor(Color.parseColor(trialCardData.buttonColor)),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.x))
                )
                .padding(horizontal = dimensionResource(id = R.dimen.m))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // Every tap sends the card's route with a fresh empty Param and false for the
                    // isSecondLevel flag. The clickable above passes a null indication, so the tap
                    // shows no ripple.
                    navigationTo(
                        trialCardData.route,
                        Param(),
                        false
                    )
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = trialCardData.buttonText,
                color = colorResource(R.color.M),
                fontSize = 17.sp,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
        }
        // The schedule line sits 12dp below the button. It is centered between the image edges and
        // capped by widthIn to one ellipsized line.
        Text(
            text = formatScheduleText(trialCardData),
            modifier = Modifier
                .constrainAs(calendar) {
                    top.linkTo(buttonBg.bottom, margin = 12.dp)
                    start.linkTo(image.start)
                    end.linkTo(image.end)
                }
                .widthIn(max = dimensionResource(id = R.dimen.j)),
            color = colorResource(R.color.n),
            fontSize = 13.sp,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // The first row takes flows 0–2 and the second takes flows 3–4, and anything past five is
        // dropped. Both rows appear whenever the list has at least one entry. With two flows, for
        // example, the second slice is empty, so GetCardFlows fills that whole row with default
        // entries.
        val cardFlows = trialCardData.cardflows
        if (!cardFlows.isNullOrEmpty()) {
            // The flows row is anchored 10dp below the image box, the same reference the button
            // uses. toMutableList gives GetCardFlows its own list to pad, which leaves the card's
            // list unchanged.
            GetCardFlows(
                modifier =
                Modifier.constrainAs(flowItem) {
                    start.linkTo(parent.start, margin = 15.dp)
                    end.linkTo(parent.end, margin = 15.dp)
                    top.linkTo(image.bottom, margin = 10.dp)
                },
                cardFlows =
                cardFlows.subList(0, minOf(3, cardFlows.size)).toMutableList(), 3
            )
            // minOf on both bounds keeps subList inside the list size. For a size of 4, the slice
            // is [3, 4), which is one real step that GetCardFlows pads to two.
            GetCardFlows(
                modifier = Modifier.constrainAs(nextFlowItem) {
                    start.linkTo(parent.start, margin = 15.dp)
                    end.linkTo(parent.end, margin = 15.dp)
                    top.linkTo(flowItem.bottom, margin = 15.dp)
                },
                cardFlows =
                cardFlows.subList(minOf(3, cardFlows.size), minOf(5, cardFlows.size)).toMutableList(), 2
            )
        }
    }
}

/**
 * Draws one row of step indicators above a row of step labels, with exactly flowItemCount slots.
 * Padding grows the list to that count, so every index used below is in range.
 */
@SuppressLint("SuspiciousIndentation")
@Composable
private fun GetCardFlows(
    modifier: Modifier,
    cardFlows: MutableList<CardFlows>,
    flowItemCount: Int
) {
    ConstraintLayout(modifier = modifier.width(dimensionResource(id = R.dimen.r))) {
        val (lessonName, lessonFlows) = createRefs()
        // A step counts as reached if its own flag is set or if any later step's flag is set. For
        // example, flags [true, false, true] give index 2 here, so index 1 still draws as reached.
        // With no flag set, the value is -1 and every unflagged step draws as not reached.
        val lastPassedIndex =
            cardFlows.indexOfLast { element -> element.isshowstyle }
        // pad with empty steps so every slot has an entry
        while (cardFlows.size < flowItemCount) {
            cardFlows.add(CardFlows())
        }
        // Each step item is 57.3dp wide, and SpaceEvenly spreads the items across the width set on
        // the enclosing layout.
        LazyRow(
            horizontalArrangement = Arrangement.SpaceEvenly,
            modifier = Modifier.constrainAs(lessonFlows) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
        ) {
            // isNotPass is recomputed the same way in the label row below. Both rows must stay in
            // sync for an icon and its label to share one state.
            items(flowItemCount) { index ->
                val isNotPass =
                    !cardFlows[index].isshowstyle && (index > lastPassedIndex)
                Row(
                    modifier = Modifier.width(57.3.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The leading line fills half of the space left around the icon and is rounded
                    // on the side that touches the icon. The first slot always uses color L, which
                    // blends the row's outer edge into the card.
                    Spacer(
                        Modifier
                            .height(dimensionResource(id = R.dimen.C))
                            .weight(1f)
                            .background(
                                color = colorResource(
                                    if (index == 0) R.color.L
                                    else if (isNotPass) R.color.v else R.color.c
                                ),
                                shape = RoundedCornerShape(
                                    topEnd = dimensionResource(id = R.dimen.t),
                                    bottomEnd = dimensionResource(id = R.dimen.t)
                                )
                            )
                    )
                    // These fixed-width gaps in color L separate the icon from the two connector
                    // lines.
                    Spacer(
                        Modifier
                            .width(dimensionResource(id = R.dimen.C))
                            .background(colorResource(R.color.L))
                    )
                    // The icon chooses between two drawables by the same reached or not-reached
                    // test used for the lines and labels.
                    Image(
                        painter = painterResource(id = if (isNotPass) R.drawable.Y else R.drawable.F),
                        contentDescription = ""
                    )
                    Spacer(
                        Modifier
                            .width(dimensionResource(id = R.dimen.C))
                            .background(colorResource(R.color.L))
                    )
                    // nextIndex is read only when index is not the last slot, so it never goes
                    // past the padded list.
                    val nextIndex = index + 1
                    // the trailing line takes the state of the next step
                    val trailingColor = if (index == flowItemCount - 1) {
                        R.color.L
                    } else if (!cardFlows[nextIndex].isshowstyle && nextIndex > lastPassedIndex) {
                        R.color.v
                    } else {
                        R.color.c
                    }
                    Spacer(
                        Modifier
                            .height(dimensionResource(id = R.dimen.C))
                            .weight(1f)
                            .background(
                                color = colorResource(trailingColor),
                                shape = RoundedCornerShape(
                                    topStart = dimensionResource(id = R.dimen.t),
                                    bottomStart = dimensionResource(id = R.dimen.t)
                                )
                            )
                    )
                }
            }
        }
        // The labels sit 8dp below the indicator row and use the same SpaceEvenly spacing as the
        // indicators, so each label falls under its step.
        LazyRow(
            horizontalArrangement = Arrangement.SpaceEvenly,
            modifier = Modifier
                .constrainAs(lessonName) {
                    top.linkTo(
                        lessonFlows.bottom,
                        margin = 8.dp
                    )
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .fillMaxWidth()
        ) {
            // Labels use color i for unreached steps and color c for reached ones. The lines use v
            // and c instead, so a label and its line can differ for the same step.
            items(flowItemCount) { index ->
                val isNotPass =
                    !cardFlows[index].isshowstyle && (index > lastPassedIndex)
                Text(
                    text = cardFlows[index].flowdesc,
                    color = if (isNotPass)
                        colorResource(R.color.i) else colorResource(
                        R.color.c
                    ),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }

}

/**
 * Builds the text under the button from the card's status fields. The stamps are in seconds and
 * are multiplied by 1000L to get the milliseconds that the formatters take.
 */
private fun formatScheduleText(trialCardData: TrialCardData): String {
    // The branches are checked in order, so a classStatus of 200 wins even when applyStatus is
    // also 200. When neither is 200, the text comes from a fixed string resource.
    return when {
        // A scheduled class shows its date, weekday and time, for example "MM-dd (weekday) HH:mm".
        // Both parts are formatted from the same timestamp.
        trialCardData.classStatus == 200 -> {
            val time = trialCardData.classStamp * 1000L
            "${TimeUtil.formatTime(time, "MM-dd")} (${
                ScheduleTimeUtils.getWeekdayName(
                    ContextUtil.getAppContext(),
                    time
                )
            }) ${TimeUtil.formatTime(time, "HH:mm")}"
        }

        // An application shows only its date and weekday, with no time of day.
        trialCardData.applyStatus == 200 -> {
            val time = trialCardData.applyStamp * 1000L
            "${TimeUtil.formatTime(time, "MM-dd")} (${
                ScheduleTimeUtils.getWeekdayName(
                    ContextUtil.getAppContext(),
                    time
                )
            })"
        }

        else -> ContextUtil.getAppContext().resources.getString(R.string.e)
    }
}
