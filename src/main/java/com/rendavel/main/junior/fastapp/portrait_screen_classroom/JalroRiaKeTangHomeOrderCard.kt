/*
 * Draws a tappable rounded row for a TopCardData that shows the title, then either an expiry
 * countdown or the subtitle, then an optional button label with a tinted icon. Tapping anywhere on
 * the row opens the card's route through navigateToRoute. The countdown text comes from
 * formatRemainingTime, which splits the time left into day, hour, minute and second parts built
 * from the application's string resources.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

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
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.TimeUtil

@Composable
fun JalroRiaKeTangHomeOrderCard(
    modifier: Modifier = Modifier,
    topCard: TopCardData,
) {
    // Kept across recompositions so the clickable has a stable interaction source; passing
    // indication = null means a tap shows no press feedback.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = modifier
            .height(dimensionResource(id = R.dimen.O))
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.v)))
            .background(colorResource(id = R.color.M))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                    navigateToRoute(topCard)
                }
            )
            .padding(horizontal = dimensionResource(id = R.dimen.b))
        ,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = topCard.title,
            color = colorResource(id = R.color.i),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
        // The second text appears only when subTitle is non-empty, but while the deadline is still
        // ahead the countdown replaces the subtitle's own wording.
        if (!TextUtils.isEmpty(topCard.subTitle)) {
            val text = buildAnnotatedString {
                // deadline is in seconds, so it is scaled to milliseconds before comparing with
                // the clock; for example, a deadline of 1,700,000,000 becomes 1,700,000,000,000
                // ms. Once that moment has passed, the plain subtitle is shown instead.
                if (topCard.deadline * 1000L > System.currentTimeMillis()) {
                    append("，将在")
                    append(
                        formatRemainingTime(
                            System.currentTimeMillis(),
                            topCard.deadline
                        )
                    )
                    append("后过期")
                } else {
                   append(topCard.subTitle.toString())
                }
            }
            Text(
                text = text,
                color = colorResource(id = R.color.i),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )
        }

        // The spacer, label and icon are added only when buttonText is non-empty, so a card
        // without a button shows just the title and subtitle.
        if (!TextUtils.isEmpty(topCard.buttonText)) {
            Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.b)))
            Row(
                modifier = Modifier
                    .height(dimensionResource(id = R.dimen.O))
                ,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = topCard.buttonText,
                    color = colorResource(id = R.color.x),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.N)))
                Image(painter = painterResource(id = R.drawable.x), contentDescription = "",

                    colorFilter = ColorFilter.tint(colorResource(id = R.color.x)))
            }
        }

    }
}

/**
 * Passes null as the first argument and the card's route string unchanged.
 */
private fun navigateToRoute(topCard: TopCardData) {
    RouterConstants.openRoute(null, topCard.route)
}

// deadlineTimeStamp is in seconds; the result lists days, hours, minutes and seconds left
private fun formatRemainingTime(currentTimeMillis: Long, deadlineTimeStamp: Long): String {
    // The day count comes from TimeUtil, while the hours, minutes and seconds are worked out below
    // from the millisecond difference.
    val days = TimeUtil.getDaysBetween(
        deadlineTimeStamp * 1000,
        currentTimeMillis
    )
    val remainingTime = kotlin.math.abs((deadlineTimeStamp * 1000L) - currentTimeMillis)
    // Drops whole days so the hours stay between 0 and 23; for example, 90,061,000 ms leaves
    // 3,661,000 ms, which gives 1 h, 1 min and 1 s.
    val actualRemainingTime = remainingTime % (24 * 60 * 60 * 1000)

    val secondsRemaining = actualRemainingTime / 1000

    // The days part is left out when the day count is zero or less.
    val daysStr = if (days > 0) "$days 天 " else ""
    val hours = secondsRemaining / 3600
    // Hours are left out when zero. Resource n is used above one and m for exactly one; if there
    // is no application, the part is an empty string.
    val hoursStr = if (hours > 0) {
        if (hours > 1) BaseApp.getApplication()?.getString(R.string.n, hours) ?: ""
        else BaseApp.getApplication()?.getString(R.string.m, hours) ?: ""
    } else ""

    val minutes = (secondsRemaining % 3600) / 60
    // Minutes are always included, even at zero: resource p is used above one and o for zero or
    // one. Seconds follow the same rule with r and q.
    val minutesStr = if (minutes > 1) BaseApp.getApplication()?.getString(R.string.p, minutes) ?: ""
    else BaseApp.getApplication()?.getString(R.string.o, minutes) ?: ""

    val seconds = (secondsRemaining % 60).toInt()
    val secondsStr = if (seconds > 1) BaseApp.getApplication()?.getString(R.string.r, seconds) ?: ""
    else BaseApp.getApplication()?.getString(R.string.q, seconds) ?: ""

    // The parts are joined with no separator added here, so any spacing comes from daysStr or the
    // string resources.
    return "$daysStr$hoursStr$minutesStr$secondsStr"
}
