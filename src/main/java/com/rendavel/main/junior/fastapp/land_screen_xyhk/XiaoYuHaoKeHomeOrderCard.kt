/*
 * Draws a tappable home-screen order card row with a title, an optional subtitle or countdown, and
 * an optional button label with a tinted icon. A tap anywhere on the row hands the card's route to
 * the caller's navigation callback. While the card's deadline, held in seconds, is still ahead of
 * the clock, the subtitle text is replaced by a countdown. The countdown is built from day, hour,
 * minute and second string resources looked up through the application context.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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

@Composable
fun XiaoYuHaoKeHomeOrderCard(
    modifier: Modifier = Modifier,
    topCard: TopCardData,
    navigationTo: (String, Param, Boolean) -> Unit?,
) {
    // Remembered so the same source survives recomposition; with indication set to null, a tap
    // gives no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    Row(
        modifier = modifier
            .height(dimensionResource(R.dimen.R))
            .clip(RoundedCornerShape(dimensionResource(R.dimen.y)))
            .background(color = colorResource(R.color.y))
            .clickable(indication = null, interactionSource = interactionSource) {
                navigateToRoute(navigationTo, topCard)
            }
            .padding(horizontal = dimensionResource(R.dimen.v)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = topCard.title,
            color = colorResource(R.color.M),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )

        // The whole second text is skipped when subTitle is empty, even though the countdown
        // branch never reads subTitle.
        if (!TextUtils.isEmpty(topCard.subTitle)) {
            val subTitle = buildAnnotatedString {
                // The deadline is in seconds, so it is scaled to milliseconds before comparing
                // with the clock; deadline 100 becomes 100000 ms.
                if (topCard.deadline * 1000 > System.currentTimeMillis()) {
                    append("，将在 ")
                    append(formatCountdown(System.currentTimeMillis(), topCard.deadline))
                    append(" 时间后过期")
                } else {
                    // Only the subtitle is appended once the deadline has passed.
                    append(topCard.subTitle.toString())
                }
            }
            
            Text(
                text = subTitle,
                color = colorResource(R.color.M),
                fontSize = 16.sp
            )
        }

        // The spacer, label and icon only appear together when buttonText is non-empty.
        if (!TextUtils.isEmpty(topCard.buttonText)) {
            Spacer(modifier = Modifier
                .width(dimensionResource(R.dimen.O)))
            Row(
                modifier = Modifier.height(dimensionResource(R.dimen.O)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = topCard.buttonText,
                    color = colorResource(R.color.M),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier
                    .width(dimensionResource(R.dimen.W)))
                Image(
                    painter = painterResource(id = R.drawable.x),
                    contentDescription = "",
                    colorFilter = ColorFilter.tint(
                        colorResource(R.color.M)
                    )
                )
            }
        }
    }
}

/**
 * 导航到指定路由
 */
private fun navigateToRoute(
    navigationTo: (String, Param, Boolean) -> Unit?,
    topCard: TopCardData
) {
    // Each tap sends a new Param with false; the callback's nullable result is ignored.
    navigationTo(topCard.route, Param(), false)
}

/**
 * 格式化倒计时
 */
private fun formatCountdown(now: Long, deadline: Long): String {
    // Parts are appended in order: days, hours, minutes, seconds.
    var result = ""
    val endTime = deadline * 1000
    val days = TimeUtil.getDaysBetween(endTime, now)
    // Takes the remaining time within one day, in seconds, from the absolute gap. A gap of
    // 90061000 ms leaves 3661000 ms, so 3661 s, then 1 hour, 61 s left, 1 minute and 1 second.
    var duration = (Math.abs(endTime - now) % 86400000) / 1000
    
    // Days are shown only when positive, so under a day no day part appears.
    if (days > 0) {
        result += "$days 天 "
    }
    
    if (duration >= 3600) {
        val hours = duration / 3600
        // A count above 1 picks one resource and a count of 1 picks the other; a null application
        // yields an empty part.
        result += if (hours > 1) {
            BaseApp.getApplication()?.getString(R.string.n, hours) ?: ""
        } else {
            BaseApp.getApplication()?.getString(R.string.m, hours) ?: ""
        }
        // Keeps only the seconds left over after whole hours, for the minute and second steps.
        duration %= 3600
    }

    // Minutes are always appended, even at zero, which uses the same resource as a count of 1.
    val minutes = duration / 60
    result += if (minutes > 1) {
        BaseApp.getApplication()?.getString(R.string.p, minutes) ?: ""
    } else {
        BaseApp.getApplication()?.getString(R.string.o, minutes) ?: ""
    }
    
    duration %= 60
    val seconds = duration.toInt()
    // Seconds follow the same rule as minutes: zero or one uses one resource, anything larger uses
    // the other.
    result += if (seconds > 1) {
        BaseApp.getApplication()?.getString(R.string.r, seconds) ?: ""
    } else {
        BaseApp.getApplication()?.getString(R.string.q, seconds) ?: ""
    }
    
    return result
}
