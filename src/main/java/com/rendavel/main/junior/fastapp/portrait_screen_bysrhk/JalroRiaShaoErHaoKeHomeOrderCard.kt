/*
 * Draws a tappable rounded row for a TopCardData: its title, then either its subtitle or an expiry
 * countdown, then an optional button label with a tinted icon. Tapping the row passes the card's
 * route to RouterConstants.openRoute through openRoute. formatCountdown builds the countdown from
 * a deadline in seconds and the clock in milliseconds, using string resources from the application
 * context.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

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
import kotlin.math.abs

@Composable
fun JalroRiaShaoErHaoKeHomeOrderCard(modifier: Modifier = Modifier, topCard: TopCardData) {
    // Remembered so the same interaction source survives recomposition; with indication = null
    // below, taps give no visual press feedback.
    val interactionSource = remember { MutableInteractionSource() }

    Row(
        modifier = modifier
            .height(dimensionResource(R.dimen.O))
            .clip(
                RoundedCornerShape(dimensionResource(R.dimen.v))
            )
            .background(
                colorResource(R.color.g)
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                // The whole row, button area included, opens the same route, read from topCard at
                // click time.
                openRoute(topCard)
            }
            .padding(horizontal = dimensionResource(R.dimen.b)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = topCard.title,
            color = colorResource(R.color.M),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
        // The subtitle slot appears only when subTitle is non-empty, but while the deadline lies
        // ahead its text is the countdown rather than subTitle.
        if (!TextUtils.isEmpty(topCard.subTitle)) {
            val subTitle = buildAnnotatedString {
                // deadline is in seconds, so it is scaled to milliseconds before comparing with
                // the clock; a deadline of 0 or any past value falls through to the plain
                // subtitle.
                if (topCard.deadline * 1000 > System.currentTimeMillis()) {
                    append("，将在")
                    append(formatCountdown(
                        System.currentTimeMillis(),
                        topCard.deadline
                    ))
                    append("后过期")
                } else {
                    append(topCard.subTitle.toString())
                }
            }
            Text(
                text = subTitle,
                color = colorResource(R.color.M),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )
        }
        // The spacer, button label and icon appear together only when buttonText is non-empty.
        if (!TextUtils.isEmpty(topCard.buttonText)) {
            Spacer(Modifier.width(dimensionResource(R.dimen.b)))
            Row(
                modifier = Modifier
                    .height(dimensionResource(R.dimen.O)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = topCard.buttonText,
                    color = colorResource(R.color.F),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.width(dimensionResource(R.dimen.N)))
                Image(
                    painter = painterResource(R.drawable.x),
                    contentDescription = "",
                    colorFilter = ColorFilter.tint(
                        colorResource(R.color.F)
                    )
                )
            }
        }
    }
}

private fun openRoute(topCard: TopCardData) {
    RouterConstants.openRoute(null, topCard.route)
}

/**
 * 格式化倒计时为 天/时/分/秒
 */
private fun formatCountdown(now: Long, deadline: Long): String {
    // Example: a deadline 90,061 seconds away gives tempSpan 90,061,000 ms; modulo one day that
    // leaves 3,661,000 ms, so partialDaySeconds is 3,661, giving one hour, one minute and one
    // second, while days comes from TimeUtil.getDaysBetween.
    val tempTimeStamp = deadline * 1000
    val days = TimeUtil.getDaysBetween(tempTimeStamp, now)
    // abs keeps the span non-negative whichever time is later, so partialDaySeconds stays between
    // 0 and 86,399.
    val tempSpan: Long = abs(tempTimeStamp - now)
    val partialDaySeconds: Long = tempSpan % (24 * 3600 * 1000) / 1000
    val context = BaseApp.getApplication()
    var result = if (days > 0) days.toString() + " 天 " else ""
    // Hours are added only when at least one full hour remains; each part picks one of two string
    // resources depending on whether its count exceeds 1, and adds nothing when the application
    // context is null.
    if (partialDaySeconds >= 3600) {
        val hour = partialDaySeconds / 3600
        result += context?.getString(if (hour > 1) R.string.n else R.string.m, hour) ?: ""
    }
    // Minutes and seconds are always appended, even when zero.
    val minute = partialDaySeconds % 3600 / 60
    result += context?.getString(if (minute > 1) R.string.p else R.string.o, minute) ?: ""
    val second: Int = (partialDaySeconds % 60).toInt()
    result += context?.getString(if (second > 1) R.string.r else R.string.q, second) ?: ""
    return result
}
