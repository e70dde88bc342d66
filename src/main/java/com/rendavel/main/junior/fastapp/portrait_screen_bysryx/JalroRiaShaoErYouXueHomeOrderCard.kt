/*
 * Renders a rounded, clickable order card in one row: the title, then an optional subtitle, then
 * an optional button label with a tinted icon. Tapping anywhere on the card hands the card's route
 * to RouterConstants.openRoute. When the deadline is still in the future, the subtitle slot shows
 * a countdown built by formatRemainingTime instead of the subTitle text. The countdown is read
 * from the clock during composition, so it changes only when the card recomposes.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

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
fun JalroRiaShaoErYouXueHomeOrderCard(
    modifier: Modifier = Modifier,
    topCard: TopCardData
) {
    // The card is clicked through this remembered source with indication set to null, so a tap
    // shows no ripple or press highlight.
    val interactionSource = remember { MutableInteractionSource() }
    // Keyed on topCard, so the lambda is rebuilt when the card data changes and never opens a
    // stale route.
    val onCardClick = remember(topCard) {
        {
            openRoute(topCard)
        }
    }

    Row(
        modifier = modifier
            .height(dimensionResource(R.dimen.O))
            .clip(RoundedCornerShape(dimensionResource(R.dimen.v)))
            .background(colorResource(id = R.color.M))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onCardClick
            )
            .padding(horizontal = dimensionResource(id = R.dimen.b)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = topCard.title,
            color = colorResource(id = R.color.e),
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal
        )

        // subTitle only decides whether this text appears at all; while the deadline is pending,
        // its content is replaced by the countdown.
        if (!TextUtils.isEmpty(topCard.subTitle)) {
            val subTitle = buildAnnotatedString {
                // deadline is scaled by 1000 before being compared with currentTimeMillis, so it
                // is treated as epoch seconds; a deadline of 0 or any past value falls through to
                // plain subTitle.
                if (topCard.deadline * 1000 > System.currentTimeMillis()){
                    append("，将在")
                    val residueTime = formatRemainingTime(System.currentTimeMillis(),topCard.deadline)
                    append(residueTime)
                    append("后过期")
                } else{
                    append(topCard.subTitle.toString())
                }
            }

            Text(
                text = subTitle,
                color = colorResource(id = R.color.e),
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal
            )
        }

        // The spacer, label and icon appear only when buttonText is non-empty; otherwise the row
        // ends after the subtitle.
        if (!TextUtils.isEmpty(topCard.buttonText)) {
            Spacer(Modifier.width(dimensionResource(id = R.dimen.b)))
            Row(
                modifier = Modifier
                    .height(dimensionResource(R.dimen.O)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    text = topCard.buttonText,
                    color = colorResource(id = R.color.x),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.width(dimensionResource(id = R.dimen.N)))

                Image(
                    painter = painterResource(id = R.drawable.x),
                    contentDescription = "",
                    colorFilter = ColorFilter.tint(colorResource(id = R.color.x))
                )
            }

        }
    }

}

/**
 * The route is passed with null as the first argument.
 */
private fun openRoute(data: TopCardData) {
    RouterConstants.openRoute(null, data.route)
}

private fun formatRemainingTime(nowTime: Long, orderEndTime: Long): String {
    // Converts the seconds-based deadline to milliseconds so it can be compared with nowTime.
    val endTime = orderEndTime * 1000
    val days = TimeUtil.getDaysBetween(endTime, nowTime)
    var residueTime = ""
    // seconds left over after whole days
    val sec = (kotlin.math.abs(endTime - nowTime) % 86400000L) / 1000

    if (days > 0) {
        residueTime += "$days 天 "
    }

    // Worked example: a 90,061,000 ms gap leaves 3,661,000 ms after the whole-day modulo, which is
    // 3661 s, giving hour 1, minute 1 and second 1. Hours are skipped entirely when under 3600 s.
    if (sec >= 3600) {
        val hour = (sec / 3600)
        // Counts above 1 use the n/p/r strings, while 0 and 1 use m/o/q; a null application yields
        // an empty piece.
        residueTime += if (hour > 1) {
            BaseApp.getApplication()?.getString(R.string.n, hour) ?: ""
        } else {
            BaseApp.getApplication()?.getString(R.string.m, hour) ?: ""
        }
    }

    val secInHour = sec % 3600
    val minute = secInHour / 60
    // Minutes and seconds are always appended, even when zero, unlike days and hours.
    residueTime += if (minute > 1) {
        BaseApp.getApplication()?.getString(R.string.p, minute) ?: ""
    } else {
        BaseApp.getApplication()?.getString(R.string.o, minute) ?: ""
    }

    val second = (secInHour % 60).toInt()
    residueTime += if (second > 1) {
        BaseApp.getApplication()?.getString(R.string.r, second) ?: ""
    } else {
        BaseApp.getApplication()?.getString(R.string.q, second) ?: ""
    }
    return residueTime
}
