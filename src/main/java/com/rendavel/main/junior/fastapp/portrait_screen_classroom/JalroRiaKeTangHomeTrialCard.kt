/*
 * Renders a trial-class card in Jetpack Compose from one TrialCardData: a 160x120 dp media box on
 * the left, a corner badge, a title, a schedule line, an action button that opens a route and,
 * when flow steps exist, a five-step progress strip underneath. The top-level composable places
 * all of these in one ConstraintLayout and hands the card's cardflows list to GetCardFlows, which
 * draws connector bars, step icons and labels from it. The schedule line comes from
 * formatScheduleText, which picks the class time, the apply date or a fixed string by status
 * codes. GetCardFlows pads the list it receives in place, so rendering changes the card data's own
 * list.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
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
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.rendavel.home.R
import com.rendavel.home.junior.model.CardFlows
import com.rendavel.home.junior.model.TrialCardData
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.TimeUtil
import java.util.ArrayList

@Composable
fun JalroRiaKeTangHomeTrialCard(trialCardData: TrialCardData) {
    val constraints = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .background(colorResource(id = R.color.z), RoundedCornerShape(dimensionResource(id = R.dimen.r)))
    // Every child below is placed by constraints on refs created in this scope, so the layout
    // depends on these links rather than on the order of declaration.
    ConstraintLayout(modifier = constraints) {
        val (enterLayout, labelLayout) = createRefs()
        val (textLayout, imgLayout, imgLayout2) = createRefs()
        val trialCardItemLayout = createRef()
        val enterLayoutModifier = Modifier
            .constrainAs(enterLayout) {
                start.linkTo(parent.start, 15.dp)
                top.linkTo(parent.top, 15.dp)
            }
            .width(160.dp)
            .height(120.dp)
        Box(
            modifier = enterLayoutModifier,
            contentAlignment = Alignment.TopCenter
        ) {
            // Time is compared in seconds here because classStamp is treated as seconds;
            // formatScheduleText also multiplies it by 1000 before formatting.
            val currentStamp = System.currentTimeMillis() / 1000
            val overTime = (currentStamp - trialCardData.classStamp)
            // Integer division truncates, so 1799 seconds after the start gives 29 minutes and
            // still counts as inside the window, while 1800 gives 30 and does not.
            val overTimeMinute = overTime / 60
            // Card type 500 shows the animation during the first 30 minutes after the class starts
            if (!(trialCardData.cardType == 500 && overTime >= 0 && overTimeMinute < 30)) {
                AsyncImage(model = trialCardData.background, contentDescription = "background", modifier = Modifier.clip(RoundedCornerShape(dimensionResource(id = R.dimen.r))))
            } else {
                val assetLoader by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.a))
                // Int.MAX_VALUE iterations keeps the animation looping for as long as this branch
                // stays in composition.
                val progress1 by animateLottieCompositionAsState(composition = assetLoader, iterations = Int.MAX_VALUE)
                LottieAnimation(composition = assetLoader, progress = progress1)
                Image(painter = painterResource(id = R.drawable.i), contentDescription = "", modifier = Modifier.padding(top = dimensionResource(id = R.dimen.x)))
            }
        }
        // The badge is linked to the parent's top-left corner with no margin, while the media box
        // is inset by 15 dp, so the badge overlaps the box's corner.
        Image(
            modifier = Modifier
                .constrainAs(labelLayout) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                }
                .width(dimensionResource(id = R.dimen.G))
                .height(dimensionResource(id = R.dimen.G)),
            painter = painterResource(id = R.drawable.C),
            contentDescription = "贈課標記"
        )
        Text(color = colorResource(id = R.color.e),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            text = trialCardData.title,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            textAlign = TextAlign.Start,
            modifier = Modifier
                .constrainAs(textLayout) {
                    // The title starts 20 dp to the right of the media box and is limited to one
                    // line with an ellipsis.
                    start.linkTo(enterLayout.end, 20.dp)
                    top.linkTo(parent.top, 22.dp)
                }
                .defaultMinSize(minHeight = dimensionResource(id = R.dimen.h)))
        Text(color = colorResource(id = R.color.j),
            fontSize = 13.sp,
            text = formatScheduleText(trialCardData),
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Start,
            maxLines = 1, modifier = Modifier
                .constrainAs(imgLayout) {
                    // The schedule text is aligned to the title's start and sits 10 dp below it,
                    // so it moves whenever the title's height changes.
                    top.linkTo(textLayout.bottom, 10.dp)
                    start.linkTo(textLayout.start)
                }
                .defaultMinSize(minHeight = dimensionResource(id = R.dimen.h)))
        // The remembered interaction source, together with indication = null, makes the button
        // clickable without drawing a ripple.
        val interaction = remember { MutableInteractionSource() }
        Box(
            contentAlignment = Alignment.Center, modifier = Modifier
                .constrainAs(imgLayout2) {
                    // Because both ends are linked and no width is set, the button wraps its text
                    // and is centred between the media box and the parent's end.
                    end.linkTo(parent.end, 20.dp)
                    start.linkTo(enterLayout.end, 20.dp)
                    top.linkTo(imgLayout.bottom, 15.dp)
                }
                .height(dimensionResource(id = R.dimen.F))
                .background(colorResource(id = R.color.k), RoundedCornerShape(dimensionResource(id = R.dimen.s)))
                .padding(horizontal = dimensionResource(id = R.dimen.j))
                .clickable(interactionSource = interaction, indication = null) {
                    RouterConstants.openRoute(null, trialCardData.route)
                }
        ) {
            Text(
                color = colorResource(id = R.color.z),
                text = trialCardData.buttonText,
                fontSize = 17.sp,
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
        }
        // The step strip is added only when cardflows has at least one entry; the isNullOrEmpty
        // check is what makes the non-null assertion below hold.
        if (!trialCardData.cardflows.isNullOrEmpty()) {
            GetCardFlows(
                Modifier.constrainAs(trialCardItemLayout) {
                    start.linkTo(parent.start, 15.dp)
                    end.linkTo(parent.end, 15.dp)
                    // Linking the strip to both the media box and the parent's bottom gives the
                    // card its height, with 25 dp above and below the strip.
                    top.linkTo(enterLayout.bottom, 25.dp)
                    bottom.linkTo(parent.bottom, 25.dp)
                },
                trialCardData.cardflows!!
            )
        }
    }
}

@Composable
private fun GetCardFlows(modifier: Modifier, cardFlow: ArrayList<CardFlows>) {
    val layoutModifier = modifier
        .width(dimensionResource(id = R.dimen.y))
    ConstraintLayout(modifier = layoutModifier) {
        // Stays -1 when no entry has isshowstyle set, so no step is lit by position alone.
        var isShowIndex = -1
        // Walks backward from the end to find the last entry with isshowstyle set. After
        // previous() returns an element, nextIndex() equals that element's index. For flags [true,
        // false, true, false], the walk reads index 3, then index 2, and stores 2.
        cardFlow.listIterator(cardFlow.size).let {
            while (it.hasPrevious()) {
                if (it.previous().isshowstyle) {
                    isShowIndex = it.nextIndex()
                    break
                }
            }
        }
        val (textLayout, trialCardBarLayout) = createRefs()
        // Always show five steps, padding with empty entries
        for (i in 1..(5 - cardFlow.size)) {
            cardFlow.add(CardFlows())
        }
        LazyRow(horizontalArrangement = Arrangement.SpaceEvenly,
            modifier = Modifier.constrainAs(trialCardBarLayout) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }) {
            items(5) {
                // A step is lit when it is flagged itself or lies at or before the last flagged
                // index. With isShowIndex 2, steps 0 to 2 are lit even if step 1 is not flagged.
                val isShow = cardFlow[it].isshowstyle || (it <= isShowIndex)
                // Each step is 63 dp wide. The two weighted bars share whatever width the icon and
                // its two gap spacers leave.
                Row(modifier = Modifier.width(63.dp), verticalAlignment = Alignment.CenterVertically) {
                    Spacer(modifier = Modifier
                        .height(dimensionResource(id = R.dimen.D))
                        .weight(1f)
                        .background(
                            colorResource(id = if (it == 0) R.color.y else if (isShow) R.color.d else R.color.r),
                            RoundedCornerShape(0.dp, dimensionResource(id = R.dimen.q), dimensionResource(id = R.dimen.q), 0.dp)))
                    Spacer(modifier = Modifier
                        .width(
                            width = dimensionResource(id = R.dimen.H))
                        .background(
                            colorResource(id = R.color.y)))
                    Image(painter = painterResource(id = if (isShow) R.drawable.B else R.drawable.A), contentDescription = "")
                    Spacer(modifier = Modifier
                        .width(
                            width = dimensionResource(id = R.dimen.H))
                        .background(
                            colorResource(id = R.color.y)))
                    Spacer(modifier = Modifier
                        .height(dimensionResource(id = R.dimen.D))
                        .weight(1f)
                        .background(
                            colorResource(id = if (it == 4) R.color.y else if ((cardFlow[it + 1].isshowstyle || (it + 1 <= isShowIndex)
                                )
                            ) R.color.d else R.color.r),
                            RoundedCornerShape(
                                dimensionResource(id = R.dimen.q), 0.dp, 0.dp, dimensionResource(
                                    id = R.dimen.q))))
                }
            }
        }
        // The labels use a separate LazyRow 12 dp below the bars with the same SpaceEvenly
        // arrangement and five items. They are spaced independently of the 63 dp step rows above.
        LazyRow(horizontalArrangement = Arrangement.SpaceEvenly, modifier = Modifier
            .constrainAs(textLayout) {
                top.linkTo(trialCardBarLayout.bottom, 12.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
            .fillMaxWidth()) {
            items(5) {
                val isShow = cardFlow[it].isshowstyle || (it <= isShowIndex)
                Text(text = cardFlow[it].flowdesc, color = colorResource(id = R.color.g), fontSize = 12.sp,
                    modifier = Modifier
                    , textAlign = TextAlign.Center)
            }
        }
    }
}

/**
 * Picks the schedule line by status: a class status of 200 gives "MM-dd (weekday) HH:mm" from
 * classStamp. Otherwise an apply status of 200 gives "MM-dd (weekday)" from applyStamp. Any other
 * combination gives a fixed string resource.
 */
private fun formatScheduleText(cardData: TrialCardData): String {
    val context = ContextUtil.getAppContext()
    return if (cardData.classStatus == 200) {
        // Both stamps are multiplied by 1000 to turn seconds into the milliseconds passed to
        // TimeUtil and ScheduleTimeUtils.
        val time = cardData.classStamp * 1000
        val classTime = (
                TimeUtil.formatTime(time, "MM-dd") + " ("
                        + ScheduleTimeUtils.getWeekdayName(context, time) + ") " + TimeUtil.formatTime(time, "HH:mm")
                )
        return classTime
    } else {
        if (cardData.applyStatus == 200) {
            val time = cardData.applyStamp * 1000
            TimeUtil.formatTime(time, "MM-dd") + " (" + ScheduleTimeUtils.getWeekdayName(context, time) + ")"
        } else {
            // Used whenever neither status equals 200, including when the stamps are zero.
            ContextUtil.getAppContext().resources.getString(R.string.i)
        }
    }
}
