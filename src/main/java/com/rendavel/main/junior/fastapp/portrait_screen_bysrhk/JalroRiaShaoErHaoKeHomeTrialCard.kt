/*
 * Renders a home-screen card for a trial class as a Compose ConstraintLayout. The card shows a
 * cover image, or a looping Lottie animation shortly after class start, plus a title, a date or
 * status line from trialCardData and trialCardText, and a button that opens the card's route. When
 * step data are present, GetCardFlows adds a five-step progress strip. All content is read from
 * one TrialCardData on each composition. GetCardFlows pads the list it receives, which is the card
 * data's own list, to at least five entries.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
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
import com.airbnb.lottie.compose.LottieAnimationState
import com.airbnb.lottie.compose.LottieCompositionResult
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
fun JalroRiaShaoErHaoKeHomeTrialCard(trialCardData: TrialCardData) {
    ConstraintLayout(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .background(colorResource(R.color.z), RoundedCornerShape(dimensionResource(R.dimen.r)))) {

        val (bg, tag) = createRefs()
        val (title, desc, button) = createRefs()
        val cardflows = createRef()

        // Seconds elapsed since classStamp, which is treated as epoch seconds here and in
        // trialCardText. It is negative before the class starts. afterTime is whole minutes by
        // integer division: 1799 s gives 29, so the animation shows; 1800 s gives 30, so the cover
        // shows.
        val stampTag: Long = System.currentTimeMillis() / 1000 - trialCardData.classStamp
        val afterTime: Long = stampTag/60

        Box(modifier = Modifier
            .constrainAs(bg) {
                start.linkTo(parent.start,15.dp)
                top.linkTo(parent.top,15.dp)
            }
            .width(160.dp)
            .height(120.dp), contentAlignment = Alignment.TopCenter) {
            // Within 30 minutes after class start, show the live animation instead of the cover
            if (trialCardData.cardType == 500 && (stampTag >=0 && afterTime<30)) {
                // composition.value stays null until the raw resource is parsed. The Box stacks
                // its children, so the image below is drawn over the animation, pushed down by top
                // padding.
                val composition: LottieCompositionResult = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.a))
                val progress: LottieAnimationState = animateLottieCompositionAsState(composition.value,iterations = LottieConstants.IterateForever)
                LottieAnimation(composition.value, progress.value)
                Image(painter = painterResource(id = R.drawable.i),
                    contentDescription = "", modifier = Modifier.padding(top = dimensionResource(R.dimen.x)))
            }else {
                AsyncImage(model = trialCardData.background,
                    contentDescription = "background",
                    modifier = Modifier.clip(RoundedCornerShape(dimensionResource(R.dimen.r))) )
            }

        }
        // Pinned to the card's top-left corner with no margin. The cover box is inset 15dp, so
        // this tag overlaps the cover's corner and is drawn after it, on top.
        Image(painter = painterResource(id = R.drawable.C), contentDescription = "贈課標記",
            modifier = Modifier
                .constrainAs(tag) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)

                }
                .width(dimensionResource(R.dimen.G))
                .height(dimensionResource(R.dimen.G)))
        // Starts 20dp right of the cover and is limited to one ellipsized line.
        Text(
            text = trialCardData.title, modifier = Modifier
                .constrainAs(title) {
                    start.linkTo(bg.end,20.dp)
                    top.linkTo(parent.top,22.dp)
                }
                .heightIn(max = dimensionResource(R.dimen.h)),
            color = colorResource(R.color.e), fontSize = 16.sp, fontWeight = FontWeight.Normal, textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis, maxLines = 1
        )

        // Placed 10dp under the title and aligned with its start. Its text is chosen by
        // trialCardText from the class and apply status.
        Text(text = trialCardText(trialCardData) ,modifier = Modifier
            .constrainAs(desc) {
                top.linkTo(title.bottom,10.dp)
                start.linkTo(title.start)
            }
            .heightIn(max = dimensionResource(R.dimen.h)), color = colorResource(R.color.j), fontSize = 13.sp, textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis, maxLines = 1
        )

        // Remembered so the same source survives recomposition. With indication set to null, taps
        // show no ripple.
        val buttonClick = remember { MutableInteractionSource() }
        // Start and end are linked on both sides, so the wrap-width button is centered between the
        // cover's end and the card's end, 20dp in from each. A tap passes trialCardData.route to
        // RouterConstants.openRoute with null as the first argument.
        Box(modifier = Modifier
            .constrainAs(button) {
                start.linkTo(bg.end,20.dp)
                end.linkTo(parent.end,20.dp)
                top.linkTo(desc.bottom,15.dp)
            }
            .height(dimensionResource(R.dimen.F))
            .background(
                colorResource(R.color.k),
                RoundedCornerShape(dimensionResource(R.dimen.s))
            )
            .padding(horizontal = dimensionResource(R.dimen.j), vertical = 0.dp)
            .clickable(interactionSource = buttonClick, indication = null, onClick = {

                RouterConstants.openRoute(null, trialCardData.route)

            }), contentAlignment = Alignment.Center
        ) {
            Text(text = trialCardData.buttonText, color = colorResource(R.color.z), fontSize = 17.sp, textAlign = TextAlign.Center, maxLines = 1)
        }
        // The strip is laid out only for a non-null, non-empty list. It sits 25dp below the cover
        // and 25dp above the card bottom.
        if (!trialCardData.cardflows.isNullOrEmpty()) {
            GetCardFlows(modifier = Modifier.constrainAs(cardflows) {
                start.linkTo(parent.start,15.dp)
                end.linkTo(parent.end,15.dp)
                top.linkTo(bg.bottom,25.dp)
                bottom.linkTo(parent.bottom,25.dp)
            },trialCardData.cardflows!!)
        }
    }
}

/**
 * Draws exactly five steps in two LazyRows: connector lines with step icons, then labels under
 * them. A step counts as pending when its isshowstyle is false and its index is past the last
 * shown step. Pending parts use R.color.r and icon A; the rest use R.color.d and icon B. Lists
 * longer than five show only their first five entries.
 */
@Composable
private fun GetCardFlows(modifier: Modifier, cardflows: ArrayList<CardFlows>) {
    ConstraintLayout(modifier = modifier.width(dimensionResource(R.dimen.y))) {

        // Index of the last step that is marked as shown
        var defaultIndex:Int = -1

        // defaultIndex ends at the last shown index. Flags [true, true, false] give 1; no shown
        // step leaves -1, so every unshown step becomes pending.
        for ((index,value) in cardflows.withIndex()) {
            if (value.isshowstyle) { defaultIndex = index }
        }
        val (bottomline,topline) = createRefs()
        // Always render five steps, padding with empty entries
        while (cardflows.size < 5) {
            // Entries added here use CardFlows defaults. Padding to five keeps cardflows[index +
            // 1] in range for index 3 below.
            cardflows.add(CardFlows())
        }
        LazyRow(
            modifier = Modifier.constrainAs(topline) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // Each 63dp cell holds a left connector, a gap, the step icon, a gap and a right
            // connector. Both connectors are weighted to share the width that the icon and gaps
            // leave.
            items(count = 5) { index ->
                Row(modifier = Modifier.width(63.dp), verticalAlignment = Alignment.CenterVertically) {

                    // Index 0 uses R.color.y as the strip's outer edge. Otherwise the color comes
                    // from this step's state. With defaultIndex 1, index 1 gets d and index 2 gets
                    // r.
                    Spacer(
                        modifier = Modifier
                            .height(dimensionResource(id = R.dimen.D))
                            .weight(1f)
                            .background(
                                colorResource(id = if (index == 0) { R.color.y }else  if (!cardflows[index].isshowstyle && index > defaultIndex) {
                                   R.color.r
                                } else {
                                   R.color.d
                                }),
                                RoundedCornerShape(
                                    topStart = 0.dp, topEnd = dimensionResource(R.dimen.q),
                                    bottomEnd = dimensionResource(R.dimen.q), bottomStart = 0.dp
                                )
                            ),
                    )

                    // This Spacer has no height, so its background is not visible; it only adds a
                    // gap of width R.dimen.H beside the icon.
                    Spacer(
                        modifier = Modifier
                            .width(dimensionResource(R.dimen.H))
                            .background(colorResource(R.color.y))
                    )
                    // Uses the same pending test as the connectors, so the icon and the line into
                    // it always match.
                    Image(
                        painter = painterResource(id = if (!cardflows[index].isshowstyle && index > defaultIndex) {
                           R.drawable.A
                        } else {
                           R.drawable.B
                        }),
                        contentDescription = ""
                    )
                    Spacer(
                        modifier = Modifier
                            .width(dimensionResource(R.dimen.H))
                            .background(colorResource(R.color.y))
                    )

                    // Uses the next step's state. The segment joining steps i and i+1 is therefore
                    // one color across both cells. The last cell uses R.color.y and never reads
                    // index 5.
                    Spacer(
                        modifier = Modifier
                            .height(dimensionResource(id = R.dimen.D))
                            .weight(1f)
                            .background(
                                colorResource(id = if (index == 5-1) { R.color.y }else  if (!cardflows[index+1].isshowstyle && index+1 > defaultIndex) {
                                   R.color.r
                                } else {
                                   R.color.d
                                }),
                                RoundedCornerShape(
                                    topStart = dimensionResource(R.dimen.q), topEnd = 0.dp,
                                    bottomEnd = 0.dp, bottomStart = dimensionResource(R.dimen.q)
                                )
                            ),
                    )

                }
            }
        }


        // Labels sit 12dp below the icon row, each flowdesc centered. This row spreads its items
        // evenly across the full width.
        LazyRow(
            modifier = Modifier
                .constrainAs(bottomline) {
                    top.linkTo(topline.bottom, 12.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
           items(count = 5) { index ->

                Text(text = cardflows[index].flowdesc, color = colorResource(R.color.g), fontSize = 12.sp,textAlign = TextAlign.Center)

            }

        }

    }
}

/**
 * classStatus 200 is checked first and gives the class time as "MM-dd (weekday) HH:mm". Otherwise
 * applyStatus 200 gives the apply time as "MM-dd (weekday)". Anything else falls back to a string
 * resource. Stamps are multiplied by 1000 because the formatters take milliseconds.
 */
private fun trialCardText(data:TrialCardData):String {
    return if (data.classStatus == 200) {
        TimeUtil.formatTime(data.classStamp * 1000,  "MM-dd") + " (" + ScheduleTimeUtils. getWeekdayName(ContextUtil.getAppContext(),data.classStamp * 1000)+ ") " + TimeUtil.formatTime(data.classStamp * 1000,  "HH:mm")
    } else if (data.applyStatus == 200) {
        TimeUtil.formatTime(data.applyStamp * 1000,  "MM-dd" ) + " (" + ScheduleTimeUtils. getWeekdayName(ContextUtil.getAppContext(),data.applyStamp * 1000) + ")"
    } else {
        ContextUtil.getAppContext().resources.getString(R.string.i)
    }
}
