/*
 * Renders a rounded top card for an order: a title with an optional subtitle on the left and an
 * optional action button on the right. While the card's deadline is still ahead, the subtitle text
 * is replaced by a countdown that HomeTopOrder builds from formatDeadline's day, hour, minute and
 * second pieces. Tapping the button passes the card's route to RouterConstants. All content comes
 * from one TopCardData, and the only remembered state is the button's interaction source.
 */
package com.rendavel.home.training.view

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.rendavel.home.R
import com.rendavel.home.junior.model.TopCardData
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.TimeUtil
import kotlin.math.abs

@Composable
fun HomeTopOrder(topCard: TopCardData) {
    ConstraintLayout(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .padding(
            start = dimensionResource(id = R.dimen.j),
            end = dimensionResource(id = R.dimen.j)
        )
        .background(
            color = colorResource(id = R.color.z),
            shape = RoundedCornerShape(dimensionResource(id = R.dimen.r))
        )) {
        // orderInfo is pinned to the start and held between the top and bottom margins, while
        // orderBtn is pinned to the end and centred vertically.
        val (orderInfo, orderBtn) = createRefs()
        Column(modifier = Modifier.constrainAs(orderInfo) {
            start.linkTo(anchor = parent.start, margin = 15.dp)
            top.linkTo(anchor = parent.top, margin = 10.dp)
            bottom.linkTo(anchor = parent.bottom, margin = 10.dp)
        }, verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = topCard.title,
                color = colorResource(id = R.color.g),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            // The subtitle block, countdown included, is skipped entirely when subTitle is empty,
            // even if a future deadline is set.
            if (!TextUtils.isEmpty(topCard.subTitle)) {
                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.H)))
                // deadline is in seconds and the clock in milliseconds, so it is scaled by 1000
                // before comparing: 1,700,000,000 becomes 1,700,000,000,000 ms. The subTitle text
                // itself shows only once the deadline has passed or is zero.
                val subTitle = when (topCard.deadline * 1000 > System.currentTimeMillis()) {
                    true -> {
                        val long = formatDeadline(
                            System.currentTimeMillis(),
                            topCard.deadline
                        )
                        buildAnnotatedString {
                            append("将在 ")
                            // Only the countdown gets the highlight colour and the 16 sp size,
                            // while the surrounding words keep the Text's 14 sp style.
                            withStyle(style = SpanStyle(color=colorResource(id = R.color.u), fontSize = 16.sp)){
                                append(long)
                            }
                            append(" 时间后过期")
                        }
                    }
                    else -> {
                        buildAnnotatedString {
                            append(topCard.subTitle.toString())
                        }
                    }
                }
                Text(
                    text = subTitle,
                    color = colorResource(id = R.color.g),
                    fontSize = 14.sp
                )
            }
        }
        // buttonText
        if (!TextUtils.isEmpty(topCard.buttonText)) {
            // Remembered so the same source survives recomposition. Combined with indication =
            // null, the button responds to clicks without a ripple.
            val clicked = remember{ MutableInteractionSource() }
            Box(modifier = Modifier
                .constrainAs(orderBtn) {
                    end.linkTo(anchor = parent.end, margin = 15.dp)
                    top.linkTo(anchor = parent.top)
                    bottom.linkTo(anchor = parent.bottom)
                }
                .height(dimensionResource(R.dimen.E))
                .background(
                    color = colorResource(id = R.color.d),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.r))
                )
                .padding(horizontal = dimensionResource(id = R.dimen.j), vertical = 0.dp)
                .clickable(indication = null, interactionSource = clicked
                ) {
                    RouterConstants.openRoute(null, topCard.route)
                }, contentAlignment = Alignment.Center){
                Text(
                    text = topCard.buttonText,
                    color = colorResource(id = R.color.z),
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * startTime is in milliseconds and endTime in seconds. Days come from TimeUtil, and what is left
 * of the gap within one day is split into hours, minutes and seconds. Each piece uses one string
 * resource when its value exceeds 1 and another otherwise.
 */
private fun formatDeadline(startTime: Long, endTime: Long): String {
    var formattedDeadline = ""
    val deadline = endTime * 1000
    val days = TimeUtil.getDaysBetween(deadline, startTime)
    // abs keeps the value non-negative for a passed deadline. Example: a gap of 90,061,000 ms
    // modulo 86,400,000 leaves 3,661,000 ms, which is 3661 s, giving 1 hour, 1 minute and 1
    // second.
    var remainingSeconds = abs(deadline - startTime) % (1000 * 60 * 60 * 24) / 1000
    if (days > 0) {
        formattedDeadline += "$days 天 "
    }

    // The hour part is left out below 3600 s, but minutes and seconds are always appended, even
    // when they are zero.
    if (remainingSeconds >= 3600) {
        val hours = remainingSeconds / 3600
        val hourFmt = if (hours > 1) R.string.y else R.string.x
        // If no application instance is available, this piece becomes an empty string.
        formattedDeadline += BaseApp.getApplication()?.getString(hourFmt, hours) ?: ""

        remainingSeconds %= 3600
    }

    val minutes = remainingSeconds / 60
    val minuteFmt = if (minutes > 1) R.string.A else R.string.z
    formattedDeadline += BaseApp.getApplication()?.getString(minuteFmt, minutes) ?: ""
    remainingSeconds %= 60

    val secondsRemainder = remainingSeconds.toInt()
    val secondFmt = if (secondsRemainder > 1) R.string.C else R.string.B
    formattedDeadline += BaseApp.getApplication()?.getString(secondFmt, secondsRemainder) ?: ""

    return formattedDeadline
}
