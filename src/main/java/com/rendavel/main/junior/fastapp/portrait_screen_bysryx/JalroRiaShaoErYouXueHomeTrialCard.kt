/*
 * Renders a trial-lesson card from one TrialCardData value. It shows a preview image with a gift
 * marker on its corner, a title, a time label built by classTimeLabel, and a button that opens
 * trialCardData.route through RouterConstants. When cardflows holds entries, GetCardFlows adds a
 * five-step progress strip below. Data only flows down from TrialCardData. The one write goes the
 * other way: GetCardFlows pads the passed ArrayList in place, so trialCardData.cardflows itself
 * grows to at least five entries.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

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
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.TimeUtil

@Composable
fun JalroRiaShaoErYouXueHomeTrialCard(
    trialCardData: TrialCardData
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                colorResource(R.color.c),
                RoundedCornerShape(dimensionResource(R.dimen.v))
            )
    ) {
        // References are split across three declarations. The first pair places the preview and
        // its marker, the next three place the title, time and button, and the last places the
        // flow strip.
        val (previewBGImageRef, couserStatusRef) = createRefs()

        val (couserTitleRef, couserTimeRef, couserGoToButton) = createRefs()
        val couserLines = createRef()
        // 预览背景图 - 容器
        Box (
            modifier = Modifier
                .constrainAs(previewBGImageRef) {
                    // The preview sits 15dp in from the card's top-left. The marker at the next
                    // constraint block is pinned to the parent corner with no margin, so it
                    // overlaps the preview's corner.
                    start.linkTo(parent.start, 15.dp)
                    top.linkTo(parent.top, 15.dp)
                }
                .width(160.dp)
                .height(120.dp),
            contentAlignment = Alignment.TopCenter,
        ) {
            //背景图 - 状态背景图
            if (trialCardData.cardType == 500) {
                // Current time in whole seconds, because classStamp is compared as seconds here
                // and classTimeLabel multiplies it by 1000 to get milliseconds.
                val second: Long = System.currentTimeMillis() / 1000
                val dxTime = second - trialCardData.classStamp
                // 开课前后 30 分钟内显示动画
                if (dxTime >= 0 && (dxTime / 60) < 30) {
                    // The composition is null until the raw resource finishes loading, and
                    // LottieAnimation draws nothing until then.
                    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.a))
                    // IterateForever keeps the animation looping for as long as this branch stays
                    // in composition.
                    val progress by animateLottieCompositionAsState(
                        composition, iterations = LottieConstants.IterateForever
                    )
                    LottieAnimation(
                        composition = composition,
                        progress = progress,
                    )
                    // This image is declared after the animation in the same TopCenter Box, so it
                    // draws on top, pushed down by dimen D.
                    Image(
                        painter = painterResource(R.drawable.e),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(top = dimensionResource(R.dimen.D))
                    )
                } else {
                    // The background image is used inside type 500 when outside the time window.
                    AsyncImage(
                        model = trialCardData.background,
                        contentDescription = "background",
                        modifier = Modifier.clip(RoundedCornerShape(dimensionResource(R.dimen.v)))
                    )
                }
            } else{
                // Every card type other than 500 always gets the plain background image.
                AsyncImage(
                    model = trialCardData.background,
                    contentDescription = "background",
                    modifier = Modifier.clip(RoundedCornerShape(dimensionResource(R.dimen.v)))
                )
            }
        }

        // The marker is a square of dimen Q on each side.
        Image(
            painter = painterResource(R.drawable.j),
            contentDescription = "贈課標記",
            modifier = Modifier
                .constrainAs(couserStatusRef) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                }
                .width(dimensionResource(R.dimen.Q))
                .height(dimensionResource(R.dimen.Q))
        )

        // 标题
        Text(
            text = trialCardData.title,
            color = colorResource(R.color.M),
            maxLines = 1,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .constrainAs(couserTitleRef) {
                    // The title starts 20dp after the preview. It is capped at width j and kept to
                    // one ellipsized line so it cannot run into the card edge.
                    start.linkTo(previewBGImageRef.end, margin = 20.dp)
                    top.linkTo(parent.top, margin = 22.dp)
                }
                .widthIn(max = dimensionResource(R.dimen.j))
        )

        // The time label hangs 10dp under the title and shares its start edge. Its text comes from
        // classTimeLabel.
        Text(
            text = classTimeLabel(trialCardData),
            color = colorResource(R.color.M),
            maxLines = 1,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            fontSize = 13.sp,
            modifier = Modifier
                .constrainAs(couserTimeRef) {
                    top.linkTo(couserTitleRef.bottom, margin = 10.dp)
                    start.linkTo(couserTitleRef.start)
                }
                .widthIn(max = dimensionResource(R.dimen.j))

        )

        // 上课按钮
        Box(
            modifier = Modifier
                .constrainAs(couserGoToButton) {
                    // The button is linked on both sides, to the preview end and to the parent
                    // end. ConstraintLayout therefore centres it in the space right of the preview
                    // instead of aligning it to one edge.
                    end.linkTo(parent.end, margin = 20.dp)
                    start.linkTo(previewBGImageRef.end, margin = 20.dp)
                    top.linkTo(couserTimeRef.bottom, margin = 15.dp)
                }
                .height(dimensionResource(R.dimen.P))
                .background(colorResource(R.color.M), RoundedCornerShape(dimensionResource(R.dimen.x)))
                .padding(horizontal = dimensionResource(R.dimen.m))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // 去上课页
                    RouterConstants.openRoute(null, trialCardData.route)
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                modifier = Modifier,
                text = trialCardData.buttonText,
                color = colorResource(R.color.c),
                textAlign = TextAlign.Center,
                maxLines = 1,
                fontSize = 17.sp
            )
        }

        // 试听流程
        if (trialCardData.cardflows != null && !trialCardData.cardflows!!.isEmpty()) {
            // The non-null and non-empty check comes first, which is what makes the later !! hold.
            // The strip is linked to the parent bottom with 25dp, and it is the only child linked
            // to the bottom.
            GetCardFlows(
                modifier = Modifier.constrainAs(couserLines) {
                    start.linkTo(parent.start, 15.dp)
                    end.linkTo(parent.end, 15.dp)
                    top.linkTo(previewBGImageRef.bottom, 25.dp)
                    bottom.linkTo(parent.bottom, 25.dp)
                },
                list = trialCardData.cardflows!!
            )
        }
    }
}

/**
 * Draws five steps. Each step has an icon between two bars, and a row of step descriptions sits
 * under them. A step counts as active when it is flagged itself or comes no later than the last
 * flagged step.
 */
@Composable
private fun GetCardFlows(
    modifier: Modifier,
    list: ArrayList<CardFlows>
){
    ConstraintLayout(
        modifier = modifier.width(dimensionResource(R.dimen.E))
    ) {
        // One reference is for the icon-and-bar row and one for the description row, which is tied
        // 12dp below it.
        val (cardFlowsRef, cardFlowsStateRef) = createRefs()

        // This index is taken before padding and is -1 when no entry is flagged. For example,
        // flags [true, false, true, false] give 2, so steps 0 to 2 draw as active even though step
        // 1 has no flag of its own.
        val lastActiveIndex = list.indexOfLast { it.isshowstyle }

        // 不足 5 步时补空占位
        while (list.size < 5) {
            list.add(CardFlows())
        }

        LazyRow(
            modifier = Modifier.constrainAs(cardFlowsStateRef) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // The count is fixed at five, so the padding above is what keeps list[it] in range.
            items(5) {
                val flow = list[it]
                // Padded entries sit after lastActiveIndex, so they count as active only through
                // their own isshowstyle flag.
                val isActive = flow.isshowstyle || it <= lastActiveIndex

                // Each cell is 63dp wide. The two weighted bars split whatever width the icon and
                // its gaps leave over.
                Row(
                    modifier = Modifier.width(63.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This is the left bar. Cell 0 uses color L and every other cell uses M, so
                    // the outer end of the chain looks different from the connecting bars. Its end
                    // corners are rounded toward the icon.
                    Spacer(
                        modifier = Modifier
                            .height(dimensionResource(R.dimen.N))
                            .weight(1f)
                            .background(
                                colorResource(
                                    if (it == 0) R.color.L else R.color.M
                                ),
                                RoundedCornerShape(
                                    topEnd = dimensionResource(R.dimen.u),
                                    bottomEnd = dimensionResource(R.dimen.u)
                                )
                            )
                    )
                    // This is a fixed gap of width S between the bar and the icon.
                    Spacer(
                        modifier = Modifier
                            .width(dimensionResource(R.dimen.S))
                            .background(colorResource(R.color.L))
                    )
                    // Drawable r marks an active step and q marks an inactive one.
                    Image(
                        painter = painterResource(
                            if (isActive) R.drawable.r else R.drawable.q
                        ),
                        contentDescription = ""
                    )
                    // This gap mirrors the one before the icon.
                    Spacer(
                        modifier = Modifier
                            .width(dimensionResource(R.dimen.S))
                            .background(colorResource(R.color.L))
                    )
                    // This right bar mirrors the left one. Cell 4 takes color L, so the chain's
                    // far end matches its start.
                    Spacer(
                        modifier = Modifier
                            .height(dimensionResource(R.dimen.N))
                            .weight(1f)
                            .background(
                                colorResource(
                                    if (it == 4) R.color.L else R.color.M
                                ),
                                RoundedCornerShape(
                                    topStart = dimensionResource(R.dimen.u),
                                    bottomStart = dimensionResource(R.dimen.u)
                                )
                            )
                    )
                }
            }
        }

        // The description row fills the width and spaces its texts evenly. Its cells have no fixed
        // width, so their alignment with the 63dp cells above depends on the lengths of the texts.
        LazyRow(
            modifier = Modifier
                .constrainAs(cardFlowsRef) {
                    top.linkTo(cardFlowsStateRef.bottom, margin = 12.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            items(5) {
                val flow = list[it]

                Text(
                    text = flow.flowdesc,
                    color = colorResource(R.color.M),
                    textAlign = TextAlign.Center,
                    fontSize = 12.sp
                )
            }
        }
    }
}

/**
 * Picks the time label by priority. A classStatus of 200 wins even when applyStatus is also 200,
 * and the string resource e is the fallback.
 */
private fun classTimeLabel(
    trialCardData: TrialCardData
): String {
    return when {
        trialCardData.classStatus == 200 -> {
            // Seconds are converted to milliseconds. For example, a classStamp of 1,700,000,000
            // becomes 1,700,000,000,000. The label has the form month-day, then the weekday in
            // brackets, then hour:minute.
            val classMs = trialCardData.classStamp * 1000
            val monthDay = TimeUtil.formatTime(classMs, "MM-dd")
            val weekDay = ScheduleTimeUtils.getWeekdayName(ContextUtil.getAppContext(), classMs)
            val hourMinute = TimeUtil.formatTime(classMs, "HH:mm")
            "$monthDay ($weekDay) $hourMinute"
        }
        // This branch reads applyStamp instead of classStamp and leaves out the hour and minute.
        trialCardData.applyStatus == 200 -> {
            val classMs = trialCardData.applyStamp * 1000
            val monthDay = TimeUtil.formatTime(classMs, "MM-dd")
            val weekDay = ScheduleTimeUtils.getWeekdayName(ContextUtil.getAppContext(), classMs)
            "$monthDay ($weekDay)"
        }
        else -> {
            // The text is read through the application context instead of a composition resource
            // call, because this function is not composable.
            ContextUtil.getAppContext().resources.getString(R.string.e)
        }
    }
}
