/*
 * Draws a tappable rounded banner for a TopCardData, and tapping anywhere on it opens the card's
 * route. The row shows the title first. The subtitle area shows a countdown to the deadline while
 * it is still ahead, and the subtitle itself once the deadline has passed. A button label with a
 * tinted icon follows last. The countdown text is fixed when the composable composes and changes
 * only when it recomposes.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import kotlin.math.abs

@Composable
fun JalroRiaShaoErKeTangHomeOrderCard(modifier: Modifier = Modifier, topCard: TopCardData) {
    // remember keeps one interaction source across recompositions, and indication = null means the
    // tap draws no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = modifier
            .height(dimensionResource(id = R.dimen.O))
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.v)))
            .background(colorResource(id = R.color.c))
            .clickable(interactionSource = interactionSource, indication = null) {
                openRoute(topCard = topCard)
            }
            .padding(horizontal = dimensionResource(id = R.dimen.b)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = topCard.title,
            color = colorResource(id = R.color.M),
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal
        )
        // The whole subtitle area depends on subTitle being non-empty, so an empty subtitle also
        // hides the countdown.
        if (!TextUtils.isEmpty(topCard.subTitle)) {
            val buildAnnotatedString = buildAnnotatedString {
                // deadline is treated as seconds and scaled to milliseconds before comparing with
                // the clock; a deadline 90 seconds ahead takes the countdown branch.
                if (topCard.deadline * 1000 > System.currentTimeMillis()) {
                    append("，将在")
                    append(
                        formatCountdown(System.currentTimeMillis(), topCard.deadline)
                    )
                    append("后过期")
                } else {
                    // After the deadline the subtitle is shown instead of the countdown.
                    append(topCard.subTitle.toString())
                }
            }
            //倒计时
            Text(
                text = buildAnnotatedString,
                color = colorResource(id = R.color.M),
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal
            )
        }
        // The label, spacer and icon appear only when buttonText is non-empty.
        if (!TextUtils.isEmpty(topCard.buttonText)) {
            Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.b)))
            Row(
                modifier = Modifier.height(dimensionResource(id = R.dimen.O)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = topCard.buttonText,
                    color = colorResource(id = R.color.F),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.N)))
                Image(
                    painter = painterResource(id = R.drawable.x),
                    contentDescription = "",
                    colorFilter = ColorFilter.tint(colorResource(id = R.color.F))
                )
            }
        }
    }

}

/**
 * The route is passed through unchanged with null as the first argument.
 */
private fun openRoute(topCard: TopCardData) {
    RouterConstants.openRoute(null, topCard.route)
}

/**
 * Builds the text from whole days, then the remainder split into hours, minutes and seconds. Each
 * part uses a different string resource for values above one than for one or less. A part becomes
 * empty text if the application is null.
 */
private fun formatCountdown(now: Long, deadline: Long): String {
    val deadlineMillis = deadline * 1000
    val days = TimeUtil.getDaysBetween(deadlineMillis, now)
    // abs makes the sign irrelevant, and the modulo removes whole days. For example, 90,061,000 ms
    // leaves 3,661,000 ms, which gives 3661 seconds, that is 1 hour, 1 minute and 1 second.
    val seconds = abs(deadlineMillis - now) % (1000 * 60 * 60 * 24) / 1000

    var result = ""

    result += if (days > 0) "$days 天 " else ""

    val hour = seconds / 3600
    // Hours are added only when at least one; exactly one uses R.string.m, more uses R.string.n.
    if (hour >= 1) result += if (hour > 1) {
        BaseApp.getApplication()?.getString(R.string.n, hour) ?: ""
    } else {
        BaseApp.getApplication()?.getString(R.string.m, hour) ?: ""
    }

    val minute = (seconds % 3600) / 60
    // Minutes are always added, even when zero.
    result +=
        if (minute > 1) BaseApp.getApplication()?.getString(R.string.p, minute) ?: ""
        else BaseApp.getApplication()?.getString(R.string.o, minute) ?: ""

    // Seconds left after removing hours and minutes, 0 to 59, are also always added.
    val second = ((seconds % 3600) % 60).toInt()
    result +=
        if (second > 1) BaseApp.getApplication()?.getString(R.string.r, second) ?: ""
        else BaseApp.getApplication()?.getString(R.string.q, second) ?: ""
    return result
}
