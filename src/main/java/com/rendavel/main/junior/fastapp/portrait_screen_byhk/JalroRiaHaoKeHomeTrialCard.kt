/*
 * Renders a home-screen trial class card in Jetpack Compose: a cover area, a corner tag, a
 * one-line title and time, an action button and an optional five-step progress strip, all placed
 * in one ConstraintLayout through references created up front. For card type 500, the cover shows
 * a looping Lottie animation during the first 30 minutes after the class time, and the loaded
 * background image otherwise. The time line comes from trialTimeText, which picks class time,
 * apply time or a fixed string by status codes. GetCardFlows draws the progress strip: it finds
 * the last flagged step and pads the caller's flow list to five entries before drawing.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import android.annotation.SuppressLint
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
import androidx.compose.foundation.lazy.items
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
import com.rendavel.home.junior.model.CardFlows
import com.rendavel.home.junior.model.TrialCardData
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.TimeUtil
import java.util.ArrayList
import com.rendavel.main.junior.R

/**
 * Builds the whole card from one TrialCardData. Children are placed relative to the cover, the
 * title and the date, so moving one of these shifts everything chained below it.
 */
@Composable
fun JalroRiaHaoKeHomeTrialCard(trialCardData: TrialCardData) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                colorResource(id = R.color.r),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.v))
            )
    ) {
        // cardFlowRef is bound by constrainAs only when flows exist; the other five references are
        // always bound below.
        val (coverRef, tagRef) = createRefs()
        val (title, date, button) = createRefs()
        val cardFlowRef = createRef()
        // The cover slot is fixed at 160 by 120 dp, 15 dp in from the top-left. Its condition
        // compares the current time in seconds with classStamp, so classStamp is read as seconds.
        // With classStamp 1000 and now 2500, the elapsed 1500 s is 25 minutes and the animation
        // shows. At 2800, integer division gives 30, which fails the under-30 test, and the
        // background image shows. A classStamp in the future gives a negative difference and also
        // shows the image.
        Box(
            modifier = Modifier
                .constrainAs(
                    coverRef, {
                        start.linkTo(parent.start, 15.dp)
                        top.linkTo(parent.top, 15.dp)
                    })
                .width(160.dp)
                .height(120.dp),
            content = {
                val milliseconds = System.currentTimeMillis() / 1000
                if (trialCardData.cardType == 500 && milliseconds - trialCardData.classStamp >= 0L && (milliseconds - trialCardData.classStamp) / 60.toLong() < 30.toLong()) {
                    // The composition is loaded from a raw resource and remembered, so
                    // recompositions reuse it rather than reloading.
                    val composition by rememberLottieComposition(spec = LottieCompositionSpec.RawRes(R.raw.a))
                    // Loops forever while the card stays in composition; progress is fed straight
                    // into LottieAnimation below.
                    val progress by animateLottieCompositionAsState(
                        composition = composition,
                        iterations = LottieConstants.IterateForever
                    )
                    LottieAnimation(
                        composition = composition,
                        progress = progress,
                    )

                    // Drawn after the animation in the same TopCenter-aligned Box, so it sits on
                    // top of it, centered horizontally and pushed down by the top padding.
                    Image(
                        painter = painterResource(R.drawable.e),
                        contentDescription = "",
                        modifier = Modifier.padding(top = dimensionResource(R.dimen.D))
                    )
                } else {
                    // Coil loads the background model asynchronously, and the clip uses the same
                    // corner radius as the card itself.
                    AsyncImage(
                        model = trialCardData.background,
                        contentDescription = "background",
                        modifier = Modifier.clip(
                            shape = RoundedCornerShape(
                                dimensionResource(id = R.dimen.v)
                            )
                        )
                    )
                }
            }, contentAlignment = Alignment.TopCenter
        )

        // The tag is pinned to the card's own top-left with no margin and drawn after the cover,
        // so it overlaps the cover's corner, which is inset 15 dp.
        Image(
            painter = painterResource(id = R.drawable.j),
            contentDescription = "贈課標記",
            modifier = Modifier
                .constrainAs(tagRef) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                }
                .width(dimensionResource(id = R.dimen.Q))
                .height(dimensionResource(id = R.dimen.Q)))

        // Starts 20 dp right of the cover and is capped in width and to one line with an ellipsis,
        // so long titles cannot push past the card.
        Text(
            text = trialCardData.title,
            modifier = Modifier
                .constrainAs(title) {
                    start.linkTo(coverRef.end, 20.dp)
                    top.linkTo(parent.top, 22.dp)
                }
                .widthIn(max = dimensionResource(id = R.dimen.j)),
            color = colorResource(R.color.j),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // Anchored under the title and aligned to its start, so both lines share one left edge.
        Text(
            text = trialTimeText(trialCardData),
            modifier = Modifier
                .constrainAs(date) {
                    top.linkTo(title.bottom, 10.dp)
                    start.linkTo(title.start)
                }
                .widthIn(max = dimensionResource(id = R.dimen.j)),
            color = colorResource(R.color.j),
            fontSize = 13.sp,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // Constrained between the cover's end and the parent end, so the button is centered in
        // that span. With indication set to null, a click opens the card's route with no ripple.
        Box(
            modifier = Modifier
                .constrainAs(button) {
                    end.linkTo(parent.end, 20.dp)
                    start.linkTo(coverRef.end, 20.dp)
                    top.linkTo(date.bottom, 15.dp)
                }
                .height(dimensionResource(id = R.dimen.P))
                .background(
                    color = colorResource(id = R.color.j),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.x))
                )
                .padding(horizontal = dimensionResource(id = R.dimen.m))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    RouterConstants.openRoute(null, trialCardData.route)
                }, contentAlignment = Alignment.Center
        ) {
            Text(
                text = trialCardData.buttonText,
                color = colorResource(R.color.M),
                fontSize = 17.sp,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
        }

        // The strip is placed only when cardflows is non-null and non-empty, which is what the !!
        // below relies on. It hangs 25 dp under the cover and 25 dp above the card bottom, so when
        // present it sets the card's height.
        if (!trialCardData.cardflows.isNullOrEmpty()) {
            GetCardFlows(
                modifier = Modifier.constrainAs(cardFlowRef, {
                    start.linkTo(parent.start, 15.dp)
                    end.linkTo(parent.end, 15.dp)
                    top.linkTo(coverRef.bottom, 25.dp)
                    bottom.linkTo(parent.bottom, 25.dp)
                }), cardFlows = trialCardData.cardflows!!
            )
        }
    }
}

/**
 * Draws a fixed five-step progress strip: a row of connector bars and step icons, then a row of
 * step descriptions, both spaced evenly.
 */
@Composable
private fun GetCardFlows(modifier: Modifier, cardFlows: ArrayList<CardFlows>) {
    ConstraintLayout(
        modifier = modifier
            .width(dimensionResource(id = R.dimen.E))
    ) {
        // index of the last highlighted step, -1 if none
        var currentPosition = -1
        // Walks backwards from the end. After previous() the cursor sits before the returned
        // element, so nextIndex() is that element's index. For flags [true, false, true, false],
        // the walk checks index 3, then stops at index 2, giving currentPosition 2.
        val listIterator = cardFlows.listIterator(cardFlows.size)
        while (listIterator.hasPrevious()) {
            if (listIterator.previous().isshowstyle) {
                currentPosition = listIterator.nextIndex()
                break
            }
        }
        val (positionBar, flowText) = createRefs()

        // pad the list so that all five steps can be shown
        while (cardFlows.size < 5) {
            // Appends default CardFlows entries to the same list object held by trialCardData, so
            // the card data itself grows to five entries. Lists longer than five keep their extra
            // entries, which are never drawn.
            cardFlows.add(CardFlows())
        }

        LazyRow(
            modifier = Modifier.constrainAs(positionBar) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // Exactly five steps are drawn whatever the list size. A step counts as reached when
            // its own flag is set or its index is at or before currentPosition; with
            // currentPosition 2, steps 0 to 2 are reached.
            items(5) {
                val isShow: Boolean = (cardFlows[it].isshowstyle || it <= currentPosition)
                val isActivity: Boolean = (cardFlows[it].isshowstyle || it <= currentPosition)
                // Each step is 63 dp wide: left bar, gap, icon, gap and right bar, with the two
                // bars sharing the leftover width equally through weight.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .width(63.dp)
                ) {
                    // Left bar: the first step always uses color L; every other step uses j when
                    // reached and M when not. The bar is rounded on its right end.
                    Spacer(
                        modifier = Modifier
                            .height(dimensionResource(id = R.dimen.N))
                            .weight(1F)
                            .background(
                                color = colorResource(id = if (it == 0) R.color.L else if (isShow) R.color.j else R.color.M),
                                shape = RoundedCornerShape(
                                    0.dp,
                                    dimensionResource(id = R.dimen.u),
                                    dimensionResource(id = R.dimen.u),
                                    0.dp
                                )
                            )
                    )
                    Spacer(
                        modifier = Modifier
                            .width(dimensionResource(id = R.dimen.S))
                            .background(color = colorResource(id = R.color.L))
                    )
                    // Icon i marks a reached step and h an unreached one.
                    Image(
                        painter = painterResource(id = if (isActivity) R.drawable.i else R.drawable.h),
                        contentDescription = ""
                    )
                    Spacer(
                        modifier = Modifier
                            .width(dimensionResource(id = R.dimen.S))
                            .background(color = colorResource(id = R.color.L))
                    )
                    // The right bar follows the next step, so it uses j only when step it + 1 is
                    // reached, and the it < 4 guard keeps the index at most 4. With
                    // currentPosition 2, the bar after step 2 stays M unless step 3 has its own
                    // flag.
                    val isValid: Boolean = it < 4 && (cardFlows[it + 1].isshowstyle || it + 1 <= currentPosition)
                    // The last step always uses color L on this side, mirroring the first step's
                    // left bar.
                    Spacer(
                        modifier = Modifier
                            .height(dimensionResource(id = R.dimen.N))
                            .weight(1F)
                            .background(
                                color = colorResource(id = if (it == 4) R.color.L else if (isValid) R.color.j else R.color.M),
                                shape = RoundedCornerShape(
                                    dimensionResource(id = R.dimen.u),
                                    0.dp,
                                    0.dp,
                                    dimensionResource(id = R.dimen.u)
                                )
                            )
                    )
                }
            }
        }
        // Descriptions use the same five slots and even spacing as the bar row, so each label sits
        // roughly under its step. Padded entries show whatever flowdesc a default CardFlows holds.
        LazyRow(modifier = Modifier
            .constrainAs(flowText) {
                top.linkTo(positionBar.bottom, 12.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
            .fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            items(5) {
                val isActivity: Boolean = (cardFlows[it].isshowstyle || it <= currentPosition)
                Text(
                    text = cardFlows[it].flowdesc,
                    color = colorResource(id = R.color.i),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center)
            }
        }
    }
}

/**
 * Builds the card's time line from status codes. classStatus is checked first, so a class time
 * takes precedence over an application time.
 */
@SuppressLint("ResourceType")
private fun trialTimeText(item: TrialCardData): String {
    return if (item.classStatus == 200) {
        // classStamp is in seconds, so it is scaled to milliseconds for the formatter. The result
        // reads month-day, then the weekday name in parentheses, then hour:minute, all derived
        // from this one value.
        val milliseconds = item.classStamp * 1000
        TimeUtil.formatTime(
            milliseconds,
            "MM-dd"
        ) + " (" + ScheduleTimeUtils.getWeekdayName(ContextUtil.getAppContext(), milliseconds) + ") " + TimeUtil.formatTime(
            milliseconds,
            "HH:mm"
        )
    } else if (item.applyStatus == 200) {
        // applyStamp gets the same seconds-to-milliseconds scaling, but the hour and minute are
        // left out.
        val milliseconds = item.applyStamp * 1000
        TimeUtil.formatTime(
            milliseconds,
            "MM-dd"
        ) + " (" + ScheduleTimeUtils.getWeekdayName(ContextUtil.getAppContext(), milliseconds) + ")"
    } else {
        // Used when neither status equals 200; the text is read from the app context's resources.
        ContextUtil.getAppContext().resources.getString(R.string.e)
    }
}
