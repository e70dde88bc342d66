/*
 * Renders a tappable card row from a TopCardData: a title, then an optional text that shows either
 * the subtitle or, while the deadline is still ahead, a countdown, then an optional button label
 * with a tinted icon. A tap anywhere on the row goes through navigateToRoute to the caller's
 * navigationTo callback. formatRemainingTime builds the countdown from the gap between the clock
 * and the deadline, taking unit text from string resources through BaseApp.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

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
fun JingZhunXueHomeOrderCard(
    modifier: Modifier = Modifier,
    topCard: TopCardData,
    navigationTo: (route: String, param: Param, login: Boolean) -> Unit
) {
    // Remembered so the same source survives recomposition; with indication = null below, a tap
    // shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // Modifier order matters: clip precedes background so the fill is rounded, and clickable
    // precedes padding so taps on the padded edge also count.
    Row(
        modifier = modifier
            .height(dimensionResource(id = R.dimen.R))
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.y)))
            .background(colorResource(id = R.color.y))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                    navigateToRoute(
                        navigationTo = navigationTo,
                        data = topCard
                    )
                }
            )
            .padding(horizontal = dimensionResource(id = R.dimen.v)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = topCard.title,
            modifier = Modifier,
            color = colorResource(R.color.M),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )

        // The whole second text is gated on a non-empty subTitle, even the countdown branch, which
        // then does not show subTitle itself.
        if (!TextUtils.isEmpty(topCard.subTitle)) {
            val builder = AnnotatedString.Builder()
            // deadline is in seconds, so it is scaled to milliseconds before comparing with the
            // clock, e.g. 5,000 s becomes 5,000,000 ms; the text uses the clock at composition
            // time and nothing here schedules a refresh.
            if (topCard.deadline * 1000 > System.currentTimeMillis()) {
                builder.append("，将在 ")
                builder.append(
                    formatRemainingTime(
                        System.currentTimeMillis(),
                        topCard.deadline
                    )
                )
                builder.append(" 时间后过期")
            } else {
                // Reached once the deadline has passed or equals the current time.
                builder.append(topCard.subTitle.toString())
            }
            var annotatedString = builder.toAnnotatedString()
            Text(
                text = annotatedString,
                color = colorResource(R.color.M),
                fontSize = 16.sp
            )
        }
        // Drawn only for non-empty buttonText; the label and icon are not clickable themselves, so
        // taps reach the card's handler.
        if (!TextUtils.isEmpty(topCard.buttonText)) {
            Spacer(Modifier.width(dimensionResource(id = R.dimen.O)))
            Row(
                Modifier.height(dimensionResource(id = R.dimen.O)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = topCard.buttonText,
                    modifier = Modifier,
                    color = colorResource(R.color.M),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.width(dimensionResource(id = R.dimen.W)))
                Image(
                    painter = painterResource(id = R.drawable.x),
                    contentDescription = "",
                    modifier = Modifier,
                    colorFilter = ColorFilter.tint(colorResource(R.color.M))
                )
            }
        }
    }
}

private fun navigateToRoute(
    navigationTo: (route: String, param: Param, login: Boolean) -> Unit,
    data: TopCardData,
) {
    // Always passes a new Param and login = false, so only the route varies with the card.
    navigationTo(data.route, Param(), false)
}

// Builds "days / hours / minutes / seconds" text for the time left until the deadline (given in seconds).
private fun formatRemainingTime(currentTime: Long, deadline: Long): String {
    val timestampMillis = deadline * 1000
    val days = TimeUtil.getDaysBetween(timestampMillis, currentTime)
    // abs makes the gap positive whichever side is later; modulo one day in milliseconds
    // (86,400,000), then divided by 1000, it leaves the seconds beyond whole days, 0 to 86,399.
    // E.g. a 90,061,000 ms gap gives 3,661 s, split below into 1 hour, 1 minute, 1 second.
    val timeDiffInSeconds = (abs(timestampMillis - currentTime) % (24 * 3600 * 1000)) / 1000
    var formattedTime = ""

    // Days use a fixed unit suffix rather than a string resource.
    if (days > 0) {
        formattedTime += "$days 天 "
    }

    // Hours are left out below one hour, while minutes and seconds are always appended, even when
    // zero.
    if (timeDiffInSeconds >= 3600) {
        val hours = timeDiffInSeconds / 3600
        // Counts above 1 use one resource and 0 or 1 another; a null application yields an empty
        // piece. Minutes and seconds follow the same rule.
        val hoursString = if (hours > 1) {
            BaseApp.getApplication()?.getString(R.string.n, hours) ?: ""
        } else {
            BaseApp.getApplication()?.getString(R.string.m, hours) ?: ""
        }
        formattedTime += hoursString
    }

    val minutes = (timeDiffInSeconds % 3600) / 60
    val minutesString = if (minutes > 1) {
        BaseApp.getApplication()?.getString(R.string.p, minutes) ?: ""
    } else {
        BaseApp.getApplication()?.getString(R.string.o, minutes) ?: ""
    }
    formattedTime += minutesString

    // toInt loses nothing because the value stays below 60.
    val seconds = (timeDiffInSeconds % 60).toInt()
    val secondsString = if (seconds > 1) {
        BaseApp.getApplication()?.getString(R.string.r, seconds) ?: ""
    } else {
        BaseApp.getApplication()?.getString(R.string.q, seconds) ?: ""
    }
    formattedTime += secondsString

    return formattedTime
}
