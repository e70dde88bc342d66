/*
 * Draws a fixed 162×194 dp trial-class card with ConstraintLayout: a one-line title, a picture
 * area, a clickable button laid over that picture, a date line and up to two rows of progress
 * steps. The picture area plays a looping Lottie animation with an image on top while the class
 * has just started, and otherwise loads the card's background image. formatTrialTime chooses the
 * date text from the class or apply status. GetCardFlows pads a slice of cardflows to a fixed
 * count and finds the last highlighted step. It then passes that index to addFlowItems, which
 * draws the bars and icons, and to addFlowTexts, which draws the labels; both read the list by
 * position from 0 to len-1.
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
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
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

@Composable
fun JalroRiaShaoErHaoKeHomeTrialCardSmall(trialCardData: TrialCardData) {
    ConstraintLayout(
        Modifier
            .width(162.dp)
            .height(194.dp)
            .background(
                colorResource(R.color.z),
                RoundedCornerShape(dimensionResource(R.dimen.r))
            )
    ) {
        // Seven references form a chain: the title places the avatar, the avatar places the button
        // and the first flow row, the button places the date, and the first flow row places the
        // second.
        val (avatarRef, labelRef) = createRefs()
        val (titleRef, dateRef, btnRef) = createRefs()
        val (flowRef1, flowRef2) = createRefs()
        //主标题
        Text(
            text = trialCardData.title,
            modifier = Modifier
                .constrainAs(titleRef) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top, 12.dp)
                }
                .defaultMinSize(
                    minHeight = dimensionResource(id = R.dimen.h)
                ),
            color = colorResource(R.color.e),
            fontSize = 10.sp,
            fontWeight = FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Start,
            maxLines = 1,
        )

        //头像部分
        Box(
            Modifier
                .constrainAs(avatarRef) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(titleRef.bottom, 7.5.dp)
                }
                .width(103.dp)
                .height(78.dp),
            contentAlignment = Alignment.TopCenter
        ) {
            // classStamp is read as seconds because it is compared with the current time in
            // milliseconds divided by 1000; the result is negative when the class lies in the
            // future.
            val elapsedSeconds = System.currentTimeMillis() / 1000 - trialCardData.classStamp
            // The animation shows only for cardType 500 within the first 30 minutes; integer
            // division makes 1799 s give 29 (shown) and 1800 s give 30 (not shown). The check runs
            // only when this composable recomposes.
            if (trialCardData.cardType == 500 && elapsedSeconds >= 0L && elapsedSeconds / 60 < 30L) {
                val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.a))
                // An iteration count of Int.MAX_VALUE keeps the animation looping for as long as
                // it stays in composition.
                val progress by animateLottieCompositionAsState(
                    composition,
                    iterations = Int.MAX_VALUE
                )
                LottieAnimation(composition, progress)
                // Later children of a Box are drawn above earlier ones, so this image covers the
                // animation, offset from the top by the padding.
                Image(
                    painter = painterResource(id = R.drawable.i),
                    modifier = Modifier.padding(top = dimensionResource(R.dimen.x)),
                    contentDescription = "",
                )
            } else {
                // Coil loads whatever trialCardData.background holds; the clip rounds its corners
                // with the same radius as the card.
                AsyncImage(
                    model = trialCardData.background,
                    contentDescription = "background",
                    modifier = Modifier
                        .clip(
                            RoundedCornerShape(dimensionResource(R.dimen.r)),
                        ),
                )
            }
        }

        //左上角标识
        Image(
            painter = painterResource(id = R.drawable.C),
            contentDescription = "贈課標記",
            modifier = Modifier
                .constrainAs(labelRef) {
                    // The badge is composed after the picture area, so it is drawn over the card's
                    // top-left corner.
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                }
                .width(dimensionResource(R.dimen.G))
                .height(dimensionResource(R.dimen.G)),
        )

        //按钮
        val interaction = remember {
            // The remembered source together with indication = null gives the button no visual
            // press feedback.
            MutableInteractionSource()
        }
        Box(
            modifier = Modifier
                .constrainAs(btnRef) {
                    // Centered on the picture area and 15 dp below its top, so the button sits
                    // over the picture and is drawn above it because it comes later.
                    start.linkTo(avatarRef.start)
                    end.linkTo(avatarRef.end)
                    top.linkTo(avatarRef.top, 15.dp)
                }
                .height(dimensionResource(R.dimen.v))
                .background(
                    colorResource(R.color.k),
                    RoundedCornerShape(dimensionResource(R.dimen.i))
                )
                .padding(horizontal = dimensionResource(R.dimen.e), vertical = 0.dp)
                .clickable(interactionSource = interaction, indication = null) {
                    // Tapping only hands trialCardData.route to the router, with null as the first
                    // argument.
                    RouterConstants.openRoute(
                        null,
                        trialCardData.route
                    )
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = trialCardData.buttonText,
                color = colorResource(id = R.color.z),
                fontSize = 10.sp,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
        }

        //日期时间
        Text(
            text = formatTrialTime(trialCardData),
            modifier = Modifier
                .constrainAs(dateRef) {
                    // The date takes the title's horizontal bounds and sits 7 dp under the button.
                    start.linkTo(titleRef.start)
                    end.linkTo(titleRef.end)
                    top.linkTo(btnRef.bottom, 7.dp)
                }
                .defaultMinSize(
                    minHeight = dimensionResource(id = R.dimen.h)
                ),
            fontSize = 8.sp,
            overflow = TextOverflow.Ellipsis,
            color = colorResource(id = R.color.z),
            textAlign = TextAlign.Start,
            maxLines = 1
        )

        // Nothing is drawn for a null or empty list. The first three entries go to the top row and
        // entries 3 and 4 go to the bottom row; entries past the fifth are never shown. Example: 4
        // entries give a top row of [0,1,2] and a bottom row of [3] padded to 2. toMutableList
        // copies each subList view, so padding never changes the card's own list.
        trialCardData.cardflows?.let { flowList ->
            if (flowList.isNotEmpty()) {
                //设置上方的banner样式
                GetCardFlows(modifier = Modifier.constrainAs(flowRef1) {
                    start.linkTo(parent.start, 15.dp)
                    end.linkTo(parent.end, 15.dp)
                    top.linkTo(avatarRef.bottom, 9.dp)
                }, flowList.subList(0, minOf(3, flowList.size)).toMutableList(), 3)

                //设置下方的banner样式
                GetCardFlows(modifier = Modifier.constrainAs(flowRef2) {
                    start.linkTo(parent.start, 15.dp)
                    end.linkTo(parent.end, 15.dp)
                    top.linkTo(flowRef1.bottom, 9.dp)
                }, flowList.subList(minOf(3, flowList.size), minOf(5, flowList.size)).toMutableList(), 2)
            }
        }

    }
}


@Composable
private fun GetCardFlows(modifier: Modifier, list: MutableList<CardFlows>, len: Int) {
    //最后一个高亮节点的位置
    val showStyleIdx = list.indexOfLast {
        // indexOfLast returns -1 when no entry is flagged, so every step then counts as after the
        // highlight.
        it.isshowstyle
    }
    //补齐到len个节点
    while (list.size < len) {
        list.add(CardFlows())
    }
    // 132 dp equals the 162 dp card minus the 15 dp margins on each side; three 44 dp step items
    // fill it exactly.
    ConstraintLayout(
        modifier
            .width(132.dp)
    ) {
        val (flow, banner) = createRefs()
        LazyRow(
            modifier = Modifier.constrainAs(banner) {
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                top.linkTo(parent.top)
            },
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            this.addFlowItems(
                len,
                list,
                showStyleIdx
            )
        }
        // The label row sits 5 dp under the step row and has the same number of items, so each
        // label lines up under its step.
        LazyRow(
            modifier = Modifier
                .constrainAs(flow) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(banner.bottom, 5.dp)
                }
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            this.addFlowTexts(
                len,
                list,
                showStyleIdx
            )
        }
    }
}

private fun formatTrialTime(trialCardData: TrialCardData): String {
    // A scheduled class takes priority and shows date, weekday and time; the stamps are in
    // seconds, so multiplying by 1000 gives the milliseconds TimeUtil and ScheduleTimeUtils
    // receive.
    if (trialCardData.classStatus == 200) {
        val timestamp = trialCardData.classStamp * 1000L
        val range: String = (TimeUtil.formatTime(timestamp, "MM-dd")
                + " (" + ScheduleTimeUtils.getWeekdayName(ContextUtil.getAppContext(), timestamp) + ") "
                + TimeUtil.formatTime(timestamp, "HH:mm"))
        return range
    }

    // With no class time, the apply stamp is shown as date and weekday only, with no time part.
    if (trialCardData.applyStatus == 200) {
        val timestamp = trialCardData.applyStamp * 1000L
        val range: String = (TimeUtil.formatTime(timestamp, "MM-dd")
                + " (" + ScheduleTimeUtils.getWeekdayName(ContextUtil.getAppContext(), timestamp) + ")")
        return range
    }

    // The fixed string resource is used when neither status equals 200.
    return ContextUtil.getAppContext().resources.getString(R.string.i)
}

private fun LazyListScope.addFlowItems(
    len: Int,
    list: MutableList<CardFlows>,
    showStyleIdx: Int,
) {
    // Each step is a 44 dp row: a left bar, a small spacer, a 12 dp icon, another spacer and a
    // right bar, with the two bars sharing the leftover width equally.
    items(len) {
        Row(
            modifier = Modifier.width(44.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A step is lit when it is flagged or lies at or before the last flagged step. Flags
            // [true,false,true] give index 2, so all three are lit; flags [true,false,false] give
            // index 0, so steps 1 and 2 are unlit.
            val isShow = if (!list[it].isshowstyle && it > showStyleIdx) {
                false
            } else true
            // The first step's left bar always uses R.color.y; the other left bars use d when lit
            // and r when not. Rounding only the end corners joins the bar to the icon.
            Spacer(
                modifier = Modifier
                    .weight(1f)
                    .height(dimensionResource(R.dimen.q))
                    .background(
                        color = colorResource(
                            if (it == 0) R.color.y
                            else if (isShow) R.color.d else R.color.r
                        ),
                        shape = RoundedCornerShape(
                            topEnd = dimensionResource(R.dimen.q),
                            bottomEnd = dimensionResource(R.dimen.q)
                        )
                    )
            )
            Spacer(
                modifier = Modifier
                    .width(dimensionResource(R.dimen.q))
                    .background(
                        colorResource(id = R.color.y)
                    )
            )
            // The icon is drawable B for a lit step and A for an unlit one.
            Image(
                painter = painterResource(id = if (isShow) R.drawable.B else R.drawable.A),
                contentDescription = "",
                modifier = Modifier.size(12.dp)
            )
            Spacer(
                modifier = Modifier
                    .width(dimensionResource(R.dimen.q))
                    .background(
                        colorResource(id = R.color.y)
                    )
            )
            // The last step's right bar always uses R.color.y. The others take their color from
            // the next step by the same rule as isShow, so a bar shows as lit leading into a lit
            // step; reading list[it + 1] stays in range because it is below len - 1 and the list
            // holds at least len entries.
            Spacer(
                modifier = Modifier
                    .weight(1f)
                    .height(dimensionResource(R.dimen.q))
                    .background(
                        color = colorResource(
                            if (it == len - 1) R.color.y else {
                                if (!list[it + 1].isshowstyle && it + 1 > showStyleIdx) {
                                    R.color.r
                                } else {
                                    R.color.d
                                }
                            }
                        ),
                        shape = RoundedCornerShape(
                            topStart = dimensionResource(R.dimen.q),
                            bottomStart = dimensionResource(R.dimen.q)
                        )
                    )
            )
        }
    }
}

private fun LazyListScope.addFlowTexts(
    len: Int,
    list: MutableList<CardFlows>,
    showStylIdx: Int,
) {
    items(len) {
        if (!list[it].isshowstyle) {
            showStylIdx
        }
        // Each label shows the step's flowdesc in one color whether or not the step is lit; padded
        // blank steps show their default text.
        Text(
            text = list[it].flowdesc,
            fontSize = 7.sp,
            color = colorResource(id = R.color.g),
            textAlign = TextAlign.Center
        )
    }
}
