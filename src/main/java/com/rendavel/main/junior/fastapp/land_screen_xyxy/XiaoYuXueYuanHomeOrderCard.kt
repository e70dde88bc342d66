/*
 * Renders a clickable card row showing a top card's title, an optional subtitle or countdown, and
 * an optional button label with a tinted icon. A tap anywhere on the row hands the card's route to
 * the caller's navigationTo callback through navigateToRoute. When the card's deadline, read as
 * seconds, is still ahead of the clock, formatRemainingTime turns the gap into text, taking unit
 * strings from the application context.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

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
import androidx.compose.ui.text.buildAnnotatedString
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
fun XiaoYuXueYuanHomeOrderCard(
    modifier: Modifier = Modifier,
    topCard: TopCardData,
    navigationTo: (String,Param,Boolean) -> Unit
) {
    // Remembered so the same interaction source survives recomposition; paired with indication =
    // null, a tap produces no visual feedback.
    val iSource = remember {
        MutableInteractionSource()
    }
    Row(
        modifier = modifier
            .height(dimensionResource(id = R.dimen.R))
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.y)))
            .background(color = colorResource(R.color.y))
            .clickable(iSource, indication = null) {
                navigateToRoute(navigationTo,topCard)
            }
            .padding(horizontal = dimensionResource(id = R.dimen.v)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = topCard.title,
            color = colorResource(id = R.color.M),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // This block runs only when subTitle is non-empty, yet while the deadline lies in the
        // future the countdown text is shown in place of the subtitle.
        if (!TextUtils.isEmpty(topCard.subTitle)) {
            val buildAnnotatedString = buildAnnotatedString {
                // deadline holds seconds, so it is scaled to milliseconds before comparing with
                // the system clock; the time is read when this block composes, so the text
                // reflects that moment.
                if (topCard.deadline * 1000 > System.currentTimeMillis()) {
                    append("，将在 ")
                    append(
                        formatRemainingTime(
                            System.currentTimeMillis(),
                            topCard.deadline
                        )
                    )
                    append(" 时间后过期")
                } else {
                    append(topCard.subTitle.toString())
                }
            }
            Text(
                text = buildAnnotatedString,
                color = colorResource(id = R.color.M),
                fontSize = 16.sp,
            )
        }
        // The spacer, label and icon appear only together, and only when buttonText is non-empty.
        if (!TextUtils.isEmpty(topCard.buttonText)) {
            Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.O)))
            Row(
                Modifier.height(dimensionResource(id = R.dimen.O)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = topCard.buttonText,
                    color = colorResource(id = R.color.M),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.W)))
                Image(
                    painterResource(id = R.drawable.x),
                    "",
                    colorFilter = ColorFilter.tint(
                        colorResource(id = R.color.M),
                    )
                )
            }
        }
    }
}

/**
 * The callback always receives the card's route with a fresh Param and false; no other card field
 * is passed.
 */
private fun navigateToRoute(
    navigationTo: (String, Param, Boolean) -> Unit,
    data: TopCardData
) {
    navigationTo(data.route, Param(), false)
}

// deadline is in seconds; builds "days hours minutes seconds" left until it
private fun formatRemainingTime(now: Long, deadline: Long): String {
    val deadLine = deadline * 1000

    // The day count comes from TimeUtil, while the hour, minute and second parts below come only
    // from the remainder within one day.
    val days = TimeUtil.getDaysBetween(deadLine, now)
    // abs makes the split independent of which side of now the deadline falls on. Example: a gap
    // of 90061000 ms leaves 3661000 ms, so exprireTime is 3661 seconds.
    val ts = abs(deadLine - now) % (24 * 60 * 60 * 1000)
    var exprireTime = ts / 1000

    var dayString = ""
    if (days > 0) dayString += "$days 天 "

    // Hours are added only when at least 3600 seconds remain; a count above 1 uses string n and
    // exactly 1 uses m. Tracing 3661: hour is 1 (m), then 61 seconds remain, giving 1 minute (o)
    // and 1 second (q).
    if (exprireTime >= 3600) {
        val hour = exprireTime / 3600

        if (hour > 1) {
            // If getApplication returns null, that segment becomes empty instead of failing.
            dayString += BaseApp.getApplication()?.getString(R.string.n, hour) ?: ""
        } else {
            dayString += BaseApp.getApplication()?.getString(R.string.m, hour) ?: ""
        }
    }
    exprireTime %= 3600

    val minutes = exprireTime / 60
    // Minutes and seconds are always appended, even at zero; values 0 and 1 take the o or q
    // string.
    if (minutes > 1) {
        dayString += BaseApp.getApplication()?.getString(R.string.p, minutes) ?: ""
    } else {
        dayString += BaseApp.getApplication()?.getString(R.string.o, minutes) ?: ""
    }

    val second = (exprireTime % 60).toInt()
    if (second > 1) {
        dayString += BaseApp.getApplication()?.getString(R.string.r, second) ?: ""
    } else {
        dayString += BaseApp.getApplication()?.getString(R.string.q, second) ?: ""
    }

    return dayString
}
