/*
 * Renders a home-page card from a TrialCardData. On the left is a cover, which is a looping
 * animation for a short window after class start and a remote image otherwise. On the right are a
 * corner tag, a title, a status line and a button that opens a route, with an optional five-step
 * progress strip below. renderHomepageTrialCard lays everything out in one ConstraintLayout and
 * asks getTrialStatusText for the status line. It passes the card's cardflows list to
 * renderCardFlows only when that list is non-empty. renderCardFlows pads that list in place to
 * five entries before it reads indices 0 through 4, so the padding must come before any index
 * lookup.
 */
package com.rendavel.home.training.view

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.AsyncImage
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.rendavel.home.R
import com.rendavel.home.junior.view.home.parseColorOr
import com.rendavel.home.junior.model.CardFlows
import com.rendavel.home.junior.model.TrialCardData
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.TimeUtil

/**
 * Draws a five-column progress track in which each column is a dot flanked by two connector lines,
 * with a row of text labels underneath. A step counts as reached when its isshowstyle flag is set
 * or when it lies at or before the last flagged step. Reached dots use R.drawable.B and reached
 * labels use R.color.d; unreached ones fall back to R.drawable.A and R.color.l.
 */
@Composable
private fun renderCardFlows(modifier: Modifier,cardFlows:ArrayList<CardFlows>) {
    ConstraintLayout(
        modifier = modifier.width(dimensionResource(id = R.dimen.y))
    ) {
        val (desc, flow) = createRefs()
        // Index of the last entry with isshowstyle set, or -1 when none is set. It is computed
        // before the padding below, so appended entries never move it. With -1, no step passes the
        // reached test through this index.
        val lastShowIndex = run {
            var flag = -1
            cardFlows.forEachIndexed { index, cardFlow ->
                if (cardFlow.isshowstyle) flag = index
            }
            flag
        }

        // Pad to five steps so every column has an entry
        if (cardFlows.size < 5) {
            // Appends to the caller's list itself, so the list held by TrialCardData grows. Once
            // it holds five entries, later recompositions add nothing. Lists longer than five keep
            // their extra entries, but only indices 0 to 4 are drawn.
            for (i in 1..(5 - cardFlows.size)) {
                cardFlows.add(CardFlows())
            }
        }
        LazyRow(
            modifier = Modifier.constrainAs(flow) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // Uses a fixed count of five rather than cardFlows.size; the padding above is what
            // keeps indices 0 to 4 valid.
            items(5) { index ->
                Row(
                    modifier = Modifier.width(dimensionResource(R.dimen.J)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Left connector: column 0 has no predecessor, so it always takes R.color.y.
                    // Other columns take R.color.d when this step is reached and R.color.r when
                    // not. Only its end corners are rounded, on the side facing the dot.
                    Spacer(
                        modifier = Modifier
                            .height(dimensionResource(R.dimen.w))
                            .weight(1f)
                            .background(
                                color = colorResource(
                                    id = if (index == 0) R.color.y
                                    else if (cardFlows[index].isshowstyle || index <= lastShowIndex) R.color.d
                                    else R.color.r
                                ), shape = RoundedCornerShape(
                                    topEnd = dimensionResource(R.dimen.p),
                                    bottomEnd = dimensionResource(R.dimen.p),
                                )
                            )
                    )
                    Spacer(
                        modifier = Modifier
                            .width(dimensionResource(R.dimen.H))
                            .background(
                                color = colorResource(id = R.color.y)
                            )
                    )
                    // Dot icon, using the same reached test as the label below it, so a dot and
                    // its label always change state together.
                    Image(
                        painter = painterResource(
                            id = if (cardFlows[index].isshowstyle || index <= lastShowIndex) R.drawable.B
                            else R.drawable.A
                        ),
                        contentDescription = ""
                    )
                    Spacer(
                        modifier = Modifier
                            .width(dimensionResource(R.dimen.H))
                            .background(
                                color = colorResource(id = R.color.y)
                            )
                    )
                    // Right connector, coloured by the next step. For lastShowIndex = 2, column 1
                    // looks at step 2, which is reached, and draws R.color.d; column 2 looks at
                    // step 3, which is unreached, and draws R.color.r. Column 4 is caught first,
                    // so cardFlows[index + 1] is never read past index 4.
                    Spacer(
                        modifier = Modifier
                            .height(dimensionResource(R.dimen.w))
                            .weight(1f)
                            .background(
                                color = colorResource(
                                    id = if (index == 4) R.color.y
                                    else if (!cardFlows[index + 1].isshowstyle && index + 1 > lastShowIndex) R.color.r
                                    else R.color.d
                                ),
                                shape = RoundedCornerShape(
                                    topStart = dimensionResource(R.dimen.p),
                                    bottomStart = dimensionResource(R.dimen.p)
                                )
                            ))
                }
            }
        }
        // Label row sits 12dp under the track and is centred across the same five slots by
        // SpaceEvenly.
        LazyRow(
            modifier = Modifier
                .constrainAs(desc) {
                    top.linkTo(flow.bottom, 12.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            items(5) {
                Text(
                    text = cardFlows[it].flowdesc,
                    color = colorResource(id = if (cardFlows[it].isshowstyle || it <= lastShowIndex) R.color.d else R.color.l),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Builds the whole card inside a padded, rounded ConstraintLayout. activity is used only as the
 * context passed to RouterConstants.openRoute when the button is tapped.
 */
@Composable
fun renderHomepageTrialCard(activity:Activity,trialCardData: TrialCardData) {
    val modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .padding(horizontal = dimensionResource(id = R.dimen.j))
        .background(
            colorResource(id = R.color.z),
            shape = RoundedCornerShape(dimensionResource(id = R.dimen.r))
        )
    ConstraintLayout(modifier = modifier) {
        val (cover, tag) = createRefs()
        val (title, desc, button) = createRefs()
        val cardFlows = createRef()
        Box(
            modifier = Modifier
                .constrainAs(cover) {
                    start.linkTo(parent.start, 15.dp)
                    top.linkTo(parent.top, 15.dp)
                }
                .width(160.dp)
                .height(126.dp),
            contentAlignment = Alignment.TopCenter
        ) {
            // classStamp is compared against seconds here, matching getTrialStatusText, which
            // multiplies it by 1000 before formatting. With integer division, a difference of 1799
            // s gives 29 and still animates, while 1800 s gives 30 and shows the image. A negative
            // difference, meaning the class has not started, or any cardType other than 500 also
            // shows the image. The clock is read only when this block composes, so the switch
            // happens at the next recomposition.
            val currentTime = System.currentTimeMillis() / 1000
            val classStamp = trialCardData.classStamp
            val timeDiff = currentTime - classStamp
            // Animated cover during the first 30 minutes after class start
            if (trialCardData.cardType == 500 && timeDiff >= 0 && timeDiff / 60 < 30) {
                // The Lottie composition loads from a raw resource and its progress loops forever.
                // The image below is stacked over it in the TopCenter box, pushed down by
                // R.dimen.x.
                val composition by rememberLottieComposition(spec = LottieCompositionSpec.RawRes(R.raw.a))
                val progress by animateLottieCompositionAsState(
                    composition,
                    iterations = LottieConstants.IterateForever
                )
                LottieAnimation(
                    composition = composition,
                    progress = progress
                )
                Image(
                    painter = painterResource(id = R.drawable.i),
                    contentDescription = "",
                    modifier = Modifier.padding(top = dimensionResource(id = R.dimen.x))
                )
            } else {
                // Remote cover loaded by Coil from trialCardData.background and clipped to rounded
                // corners.
                AsyncImage(
                    model = trialCardData.background,
                    contentDescription = "background",
                    modifier = Modifier.clip(
                        RoundedCornerShape(dimensionResource(id = R.dimen.e))
                    ))
            }
        }
        // Tag pinned to the card's own top-left corner with no margin. The cover is inset 15dp, so
        // the tag overlaps the cover's corner.
        Image(
            painter = painterResource(id = R.drawable.C),
            contentDescription = "贈課標記",
            modifier = Modifier
                .constrainAs(tag){
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
                .width(dimensionResource(id = R.dimen.G))
                .height(dimensionResource(id = R.dimen.G))
        )
        // Title, status text and button form one column to the right of the cover. Each is
        // fillToConstraints between cover.end + 15dp and parent.end − 15dp, and each is linked to
        // the bottom of the one above.
        Text(
            text = trialCardData.title,
            modifier = Modifier.constrainAs(title) {
                start.linkTo(cover.end, 15.dp)
                end.linkTo(parent.end, 15.dp)
                top.linkTo(parent.top, 20.dp)
                width = Dimension.fillToConstraints
            },
            color = colorResource(id = R.color.e),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        Text(
            text = getTrialStatusText(trialCardData),
            modifier = Modifier.constrainAs(desc) {
                start.linkTo(cover.end, 15.dp)
                end.linkTo(parent.end, 15.dp)
                top.linkTo(title.bottom,8.dp)
                width = Dimension.fillToConstraints
            },
            color = colorResource(id = R.color.j),
            fontSize = 13.sp,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        // parseColorOr receives the server colour string with R.color.d as its alternative.
        // indication = null means a tap shows no ripple, and the interaction source is remembered
        // across recompositions.
        Box(
            modifier = Modifier
                .constrainAs(button) {
                    start.linkTo(cover.end, 15.dp)
                    end.linkTo(parent.end, 15.dp)
                    top.linkTo(desc.bottom, 15.dp)
                    width = Dimension.fillToConstraints
                }
                .height(dimensionResource(id = R.dimen.F))
                .background(
                    color = parseColorOr(trialCardData.buttonColor, colorResource(id = R.color.d)),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.s))
                )
                .padding(horizontal = dimensionResource(id = R.dimen.j))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    RouterConstants.openRoute(activity,trialCardData.route)
                },
            contentAlignment = Alignment.Center
        ) {
            Text(text = trialCardData.buttonText, color = colorResource(id = R.color.z), fontSize = 17.sp, textAlign = TextAlign.Center, maxLines = 1)
        }
        // The flows strip is drawn only for a non-null, non-empty list. It is the only child
        // linked to parent.bottom, placed 15dp below the cover with a 15dp bottom margin.
        trialCardData.cardflows?.let {
            if (it.isNotEmpty()) renderCardFlows(modifier = Modifier.constrainAs(cardFlows){
                start.linkTo(parent.start,15.dp)
                end.linkTo(parent.end,15.dp)
                top.linkTo(cover.bottom,15.dp)
                bottom.linkTo(parent.bottom, 15.dp)
            }, cardFlows = it)
        }
    }
}

/**
 * Chooses the status line: classStatus 200 takes priority over applyStatus 200, and every other
 * combination falls back to the R.string.i text. Stamps are in seconds and are multiplied by 1000
 * to give milliseconds for TimeUtil and ScheduleTimeUtils.
 */
private fun getTrialStatusText(data:TrialCardData):String{
    val text: String = if (data.classStatus == 200) {
        val classTime = data.classStamp * 1000
        // Scheduled class: date in MM-dd, then the weekday name in parentheses, then the time in
        // HH:mm.
        TimeUtil.formatTime(classTime, "MM-dd") + " (" +
                ScheduleTimeUtils.getWeekdayName(
                    ContextUtil.getAppContext(),
                    classTime
                ) + ") " + TimeUtil.formatTime(
            classTime, "HH:mm"
        )
    } else if (data.applyStatus == 200) {
        val aptTime = data.applyStamp * 1000
        // Applied but no class scheduled: date and weekday only, with no time part.
        TimeUtil.formatTime(aptTime, "MM-dd") + " (" +
                ScheduleTimeUtils.getWeekdayName(
                    ContextUtil.getAppContext(),
                    aptTime
                ) + ")"
    } else {
        ContextUtil.getAppContext().resources.getString(R.string.i)
    }
    return text
}
