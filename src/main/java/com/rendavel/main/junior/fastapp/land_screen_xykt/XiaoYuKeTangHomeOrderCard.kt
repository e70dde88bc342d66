/*
 * Draws a rounded, tappable banner row for a TopCardData: the bold title, then either a countdown
 * to the card's deadline or its subtitle, then an optional button label with a tinted arrow icon.
 * A tap anywhere on the row goes through navigateToRoute, which hands the card's route to the
 * caller's navigationTo callback. formatRemainingTime builds the countdown text from the current
 * clock and the deadline in seconds, filling in localized pieces from string resources.
 */
package com.rendavel.main.junior.fastapp.land_screen_xykt

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.rendavel.home.junior.model.TopCardData
import com.rendavel.main.junior.R
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.utils.TimeUtil
import kotlin.math.abs

@Composable
fun XiaoYuKeTangHomeOrderCard(
    modifier: Modifier = Modifier,
    topCard: TopCardData,
    navigationTo: (pageUrl: String, urlParam: Param, forUi: Boolean) -> Unit
) {

    // The interaction source is remembered so the same instance survives recomposition; it is
    // passed to clickable with a null indication, so taps trigger navigation without any ripple.
    remember {
        MutableInteractionSource()
    }.let {
        Row(
            modifier = modifier
                .height(dimensionResource(id = R.dimen.R))
                .clip(
                    RoundedCornerShape(
                        dimensionResource(id = R.dimen.y)
                    )
                )
                .background(
                    color = colorResource(id = R.color.B)
                )
                .clickable(
                    interactionSource = it,
                    indication = null,
                    onClick = {
                        navigateToRoute(navigationTo, topCard)
                    }
                )
                .padding(horizontal = dimensionResource(id = R.dimen.v)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = topCard.title,
                color = colorResource(id = R.color.m),
                fontSize =  16.sp,
                fontWeight = FontWeight.Bold
            )

            // The second text only appears when subTitle is non-empty, even if a future deadline
            // exists, because the countdown branch sits inside this check.
            if (!TextUtils.isEmpty(topCard.subTitle)) {
                val stringBuilder = AnnotatedString.Builder()
                // deadline is in seconds and the clock in milliseconds, hence the factor of 1000;
                // while the deadline is ahead, the countdown replaces the subtitle rather than
                // following it. The text is computed during composition, so it changes only when
                // this composable recomposes.
                if (topCard.deadline * 1000 > System.currentTimeMillis()) {
                    stringBuilder.append("，将在 ")
                    stringBuilder.append(formatRemainingTime(System.currentTimeMillis(), topCard.deadline))
                    stringBuilder.append(" 时间后过期")
                } else {
                    stringBuilder.append(topCard.subTitle.toString())
                }
                val text = stringBuilder.toAnnotatedString()
                Text(
                    text = text,
                    color = colorResource(id = R.color.m),
                    fontSize =  16.sp
                )
            }
            if (!TextUtils.isEmpty(topCard.buttonText)) {
                Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.O)))
                Row(
                    modifier = Modifier
                        .height(dimensionResource(id = R.dimen.O)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = topCard.buttonText,
                        color = colorResource(id = R.color.m),
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.W)))
                    Image(
                        painter = painterResource(id = R.drawable.x),
                        contentDescription = "",
                        colorFilter = ColorFilter.tint(
                            color = colorResource(id = R.color.m)
                        )
                    )

                }
            }
        }
    }
}

/**
 * Formats the time left between [nowTime] (milliseconds) and [deadLine] (seconds)
 * as days, hours, minutes and seconds.
 */
private fun formatRemainingTime(nowTime: Long, deadLine: Long): String {
    val deadLineTime = deadLine * 1000
    // abs makes the remainder math below work whichever side of now the deadline falls.
    val nowDeadLineDuration = abs(deadLineTime - nowTime)
    // Whole days come from TimeUtil, while hours, minutes and seconds come from the remainder
    // below, so the two parts are computed independently.
    val day = TimeUtil.getDaysBetween(deadLineTime, nowTime)

    // Keeps only the part below one day, in seconds: a gap of 90,061,000 ms gives 90,061,000 %
    // 86,400,000 = 3,661,000, so timeInSecond is 3661, which later splits into 1 hour, 1 minute
    // and 1 second.
    val timeInSecond = nowDeadLineDuration % (1000 * 3600 * 24) / 1000
    var timeCount: String = if (day > 0) "${day} 天 " else ""
    // Hours are appended only when at least an hour remains, but minutes and seconds are always
    // appended, even when they are zero.
    if (timeInSecond >= 3600L) {
        val hour = timeInSecond / 3600
        if (hour > 1L) {
            // Each unit uses one of two format resources, chosen by whether the count is above
            // one; if getApplication returns null, that piece is silently left out, and the ?: ""
            // value is discarded.
            BaseApp.getApplication()?.getString(R.string.n, hour)?.let {
                timeCount += it
            } ?: ""
        } else {
            BaseApp.getApplication()?.getString(R.string.m, hour)?.let {
                timeCount += it
            } ?: ""
        }
    }

    val minute = timeInSecond % 3600 / 60
    if (minute > 1L) {
        BaseApp.getApplication()?.getString(R.string.p, minute)?.let {
            timeCount += it
        } ?: ""
    } else {
        BaseApp.getApplication()?.getString(R.string.o, minute)?.let {
            timeCount += it
        } ?: ""
    }

    // The value is always below 60 here, so the conversion to Int cannot overflow.
    val second = (timeInSecond % 3600 % 60).toInt()
    if (second > 1) {
        BaseApp.getApplication()?.getString(R.string.r, second)?.let {
            timeCount += it
        } ?: ""
    } else {
        BaseApp.getApplication()?.getString(R.string.q, second)?.let {
            timeCount += it
        } ?: ""
    }
    return timeCount
}

/**
 * Sends the card's route with a new, empty Param and forUi set to false.
 */
private fun navigateToRoute(
    navigationTo: (pageUrl: String, urlParam: Param, forUi: Boolean) -> Unit,
    topCard: TopCardData
) {
    topCard.apply {
        navigationTo(route, Param(), false)
    }
}
