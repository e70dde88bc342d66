/*
 * Draws a trial-class card as a Compose ConstraintLayout: a top-left media box, a corner label, a
 * title, a status line, a join button and, when step data exists, a five-step progress strip. Each
 * child is pinned by constraint references created at the top of the layout, so the title, status
 * and button hang off the media box and each other. The media box picks between a looping Lottie
 * animation with an overlay image and a remote background image, based on card type and elapsed
 * class time. The status line comes from buildStatusText, and the strip is drawn by GetCardFlows.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import com.rendavel.home.R
import com.rendavel.home.junior.model.CardFlows
import com.rendavel.home.junior.model.TrialCardData
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.TimeUtil

@Composable
fun JalroRiaShaoErKeTangHomeTrialCard(trialCardData: TrialCardData) {
    val finalModifier = Modifier
        .fillMaxWidth()
        .wrapContentSize()
        .background(
            colorResource(R.color.z),
            RoundedCornerShape(dimensionResource(R.dimen.r))
        )
    ConstraintLayout(modifier = finalModifier) {
        val (topLeftImage, trialLabelImage) = createRefs()
        val (title, time, joinButton) = createRefs()
        val flowsAnim = createRef()

        // Seconds since the class start, treating classStamp as epoch seconds (buildStatusText
        // multiplies the same field by 1000). The value is negative while the class is still in
        // the future. Example: a class starting at T, viewed at T+600, gives 600.
        val classStamp = System.currentTimeMillis() / 1000 - trialCardData.classStamp
        // Whole minutes by integer division. 1799 seconds gives 29, which still shows the
        // animation. 1800 gives 30, which switches to the background image.
        val leftTime = classStamp / 60
        Box(
            Modifier
                .constrainAs(topLeftImage) {
                    start.linkTo(parent.start, margin = 15.dp)
                    top.linkTo(parent.top, margin = 15.dp)
                }
                .width(160.dp)
                .height(120.dp),
            contentAlignment = Alignment.TopCenter
        ) {
            // Animation is shown from class start for the first 30 minutes
            if (trialCardData.cardType == 500 && classStamp >= 0 && leftTime < 30) {
                val composition by rememberLottieComposition(
                    spec = LottieCompositionSpec.RawRes(R.raw.a)
                )
                val progress by animateLottieCompositionAsState(
                    composition = composition,
                    iterations = LottieConstants.IterateForever,
                )
                LottieAnimation(
                    composition = composition,
                    progress = progress
                )
                // Declared after the Lottie view in a TopCenter-aligned Box, so it is drawn over
                // the animation. It is offset down by the top padding.
                Image(
                    painter = painterResource(R.drawable.i),
                    contentDescription = "",
                    modifier = Modifier.padding(top = dimensionResource(id = R.dimen.x)),
                )
            } else {
                // Used for every card whose type is not 500, and for type-500 cards outside the
                // 0–29 minute window.
                AsyncImage(
                    model = trialCardData.background,
                    modifier = Modifier.clip(
                        RoundedCornerShape(dimensionResource(id = R.dimen.r))
                    ),
                    contentDescription = "background",
                )
            }
        }


        // Pinned with no margin to the card's top-left corner. Because it is declared after the
        // media box, it overlaps that box's 15dp-inset corner.
        Image(
            painter = painterResource(R.drawable.C),
            modifier = Modifier
                .constrainAs(trialLabelImage) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                }
                .width(dimensionResource(R.dimen.G))
                .height(dimensionResource(R.dimen.G)),
            contentDescription = "贈課標記",
        )

        // Starts 20dp right of the media box. Its minimum height keeps the status line's 10dp
        // offset stable when the title is short.
        Text(
            modifier = Modifier
                .constrainAs(title) {
                    start.linkTo(topLeftImage.end, margin = 20.dp)
                    top.linkTo(parent.top, margin = 22.dp)
                }
                .defaultMinSize(minHeight = dimensionResource(R.dimen.h)),
            text = trialCardData.title,
            color = colorResource(R.color.e),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Start
        )

        // The text depends on which status fields equal 200. See buildStatusText.
        Text(
            modifier = Modifier
                .constrainAs(time) {
                    top.linkTo(title.bottom, margin = 10.dp)
                    start.linkTo(title.start)
                }
                .defaultMinSize(minHeight = dimensionResource(id = R.dimen.h)),
            text = buildStatusText(trialCardData),
            color = colorResource(R.color.j),
            fontSize = 13.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Start
        )

        // Both start and end are linked with wrap-content width, so the button is centered between
        // the media box and the right edge rather than stretched.
        Box(
            modifier = Modifier
                .constrainAs(joinButton) {
                    start.linkTo(topLeftImage.end, margin = 20.dp)
                    end.linkTo(parent.end, margin = 20.dp)
                    top.linkTo(time.bottom, margin = 15.dp)
                }
                .height(dimensionResource(id = R.dimen.F))
                .background(
                    colorResource(R.color.k),
                    RoundedCornerShape(dimensionResource(R.dimen.s))
                )
                .padding(
                    horizontal = dimensionResource(R.dimen.j),
                    vertical = 0.dp
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // The click has no ripple, because indication is null. The first argument
                    // passed to openRoute is null, and the card's route string is passed as given.
                    RouterConstants.openRoute(null, trialCardData.route)
                },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = trialCardData.buttonText,
                color = colorResource(R.color.z),
                fontSize = 17.sp,
                maxLines = 1,
                textAlign = TextAlign.Center
            )
        }


        // The strip, and its bottom link to the parent with a 25dp margin, exist only when the
        // list is non-null and has at least one entry.
        if (trialCardData.cardflows != null && trialCardData.cardflows!!.isNotEmpty()) {
            GetCardFlows(
                Modifier
                    .constrainAs(flowsAnim) {
                        start.linkTo(parent.start, margin = 15.dp)
                        end.linkTo(parent.end, margin = 15.dp)
                        top.linkTo(topLeftImage.bottom, margin = 25.dp)
                        bottom.linkTo(parent.bottom, margin = 25.dp)
                    },
                trialCardData.cardflows!!,
            )
        }


    }

}

/**
 * Draws exactly five step slots in two LazyRows: connectors with icons on top, descriptions below.
 * A step counts as reached if its own isshowstyle flag is set or it lies at or before the last
 * flagged index. This fills every step up to the furthest flagged one, even when earlier flags are
 * false.
 */
@Composable
private fun GetCardFlows(
    modifier: Modifier,
    cardFlows: ArrayList<CardFlows>,
) {
    // Both rows render this many items. Entries past index 4 are never shown.
    val itemSize = 5
    // Computed before padding, so the padded entries cannot move it. It is -1 when no entry is
    // flagged, and then no step is forced on.
    val lastShowPos = cardFlows.indexOfLast { it.isshowstyle }
    ConstraintLayout(modifier = modifier.width(dimensionResource(R.dimen.y))) {
        val (flowDesc, anim) = createRefs()

        // Pad the list so that every step position has an entry
        while (cardFlows.size < 5) {
            // This adds to the caller's list itself, so trialCardData.cardflows grows to five
            // entries. The padding is needed because the item lambdas index cardFlows[pos] and
            // cardFlows[pos + 1] up to index 4.
            cardFlows.add(CardFlows())
        }

        LazyRow(
            modifier = Modifier.constrainAs(anim) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            items(itemSize) { pos ->
                var isshowstyle = cardFlows[pos].isshowstyle
                // Example: flags [F, T, F, F, F] give lastShowPos 1, so steps 0 and 1 use the
                // reached style and steps 2–4 do not.
                if (lastShowPos >= pos) {
                    isshowstyle = true
                }
                // Each slot is 63dp wide. The two weighted connectors split whatever width the
                // icon and fixed gaps leave.
                Row(
                    modifier = Modifier
                        .width(63.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // line1
                    Spacer(
                        modifier = Modifier
                            .height(dimensionResource(R.dimen.D))
                            .weight(1f)
                            .background(
                                colorResource(
                                    when {
                                        // The first slot's left connector uses the same color as
                                        // the gaps and the last slot's right connector, since
                                        // nothing precedes step 0.
                                        pos == 0 -> R.color.y
                                        isshowstyle -> R.color.d
                                        else -> R.color.r
                                    }
                                ),
                                RoundedCornerShape(
                                    topStart = 0.dp,
                                    topEnd = dimensionResource(R.dimen.q),
                                    bottomEnd = dimensionResource(R.dimen.q),
                                    bottomStart = 0.dp,
                                )
                            )
                    )

                    Spacer(
                        modifier = Modifier
                            .width(dimensionResource(R.dimen.H))
                            .background(colorResource(R.color.y))
                    )

                    Image(
                        painter = painterResource(
                            if (isshowstyle) {
                                R.drawable.B
                            } else {
                                R.drawable.A
                            }
                        ),
                        contentDescription = "",
                    )

                    Spacer(
                        modifier = Modifier
                            .width(dimensionResource(R.dimen.H))
                            .background(colorResource(R.color.y))
                    )


                    // The right connector takes the reached color only when the next step is
                    // reached. With flags [F, T, F, F, F], slot 0's right connector is reached (1
                    // <= 1), but slot 1's is not, because step 2 is neither flagged nor at or
                    // before index 1.
                    val line2Color = if (pos == itemSize - 1) {
                        colorResource(R.color.y)
                    } else if (cardFlows[pos + 1].isshowstyle || (pos + 1 <= lastShowPos)) {
                        colorResource(R.color.d)
                    } else {
                        colorResource(R.color.r)
                    }
                    Spacer(
                        modifier = Modifier
                            .height(dimensionResource(R.dimen.D))
                            .weight(1f)
                            .background(
                                line2Color,
                                RoundedCornerShape(
                                    topStart = dimensionResource(R.dimen.q),
                                    topEnd = 0.dp,
                                    bottomEnd = 0.dp,
                                    bottomStart = dimensionResource(R.dimen.q),
                                )
                            )
                    )

                }

            }
        }

        // Descriptions sit 12dp below the icon row. They are spread evenly across the full width
        // rather than tied to the 63dp slots.
        LazyRow(
            modifier = Modifier
                .constrainAs(flowDesc) {
                    top.linkTo(anim.bottom, margin = 12.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .fillMaxWidth(),

            horizontalArrangement = Arrangement.SpaceEvenly

        ) {
            items(itemSize) { pos ->
                var isShow = cardFlows[pos].isshowstyle
                if (lastShowPos >= pos) {
                    isShow = true
                }
                // This is empty text for padded entries, unless CardFlows supplies a default.
                val descText = cardFlows[pos].flowdesc
                Text(
                    text = descText,
                    color = colorResource(R.color.g),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            }
        }

    }
}

/**
 * Builds the card's second line. Class timing wins over apply timing, and a string resource is the
 * fallback.
 */
private fun buildStatusText(trialCardData: TrialCardData): String {
    // Checked first, so when both statuses are 200, the apply date is ignored.
    if (trialCardData.classStatus == 200) {
        // The stamp is in seconds and is converted to milliseconds as a Long before formatting.
        val classStampMs = trialCardData.classStamp * 1000L
        val month = TimeUtil.formatTime(classStampMs, "MM-dd")
        val weekName = ScheduleTimeUtils.getWeekdayName(
            ContextUtil.getAppContext(),
            classStampMs,
        )
        val startTime = TimeUtil.formatTime(classStampMs, "HH:mm")
        // Produces month-day, the weekday name in parentheses, and the start hour and minute,
        // joined by spaces.
        return "$month ($weekName) $startTime"
    } else if (trialCardData.applyStatus == 200) {
        val applyStampMs = trialCardData.applyStamp * 1000L
        val month = TimeUtil.formatTime(applyStampMs, "MM-dd")
        val weekName2 = ScheduleTimeUtils.getWeekdayName(
            ContextUtil.getAppContext(),
            applyStampMs,
        )
        // Same date format as the class branch, but with no time of day.
        return "$month ($weekName2)"
    }
    // Returned when neither classStatus nor applyStatus equals 200.
    return ContextUtil.getAppContext().resources.getString(R.string.i)
}
