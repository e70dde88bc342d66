/*
 * Renders a tappable order card row showing a title, an optional subtitle or countdown, and an
 * optional button label with a tinted icon. The composable reads a TopCardData, and a tap passes
 * its route to the caller-supplied navigationTo lambda. When the card's deadline, stored in
 * seconds, is still ahead of the current clock, the private formatRemainingTime helper builds the
 * countdown text from string resources fetched through BaseApp's application context.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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

/**
 * Every text element is tinted with R.color.M. The optional parts are left out entirely when their
 * source text is empty or null, since TextUtils.isEmpty treats both alike.
 */
@Composable
fun YouXueHomeOrderCard(
    modifier: Modifier = Modifier,
    topCard: TopCardData,
    navigationTo: (String, Param, Boolean) -> Unit,
    ) {
    // Remembered so the same interaction source survives recomposition. With indication set to
    // null, the click shows no visual feedback.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = modifier.size(dimensionResource(id = R.dimen.R))
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.y)))
            .background(colorResource(id = R.color.y),)
            .clickable(
                interactionSource = interactionSource, // 关联 Interaction Source
                indication = null
            ) {
                // Passes a fresh Param on each tap, so no card-specific parameters travel with the
                // route.
                navigationTo(topCard.route, Param(), false)
            }
            .padding(horizontal = dimensionResource(id = R.dimen.v)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ){
        androidx.compose.material.Text(
            text = topCard.title,
            color = colorResource(id = R.color.M),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )

        // This subtitle check also controls the countdown: with an empty subtitle, no time text
        // appears even if the deadline is in the future.
        if (!TextUtils.isEmpty(topCard.subTitle)) {
            val annotatedString = buildAnnotatedString {
                // deadline is in seconds, so it is scaled to milliseconds before it is compared
                // with the system clock. Once the deadline has passed, the plain subtitle is shown
                // instead.
                if (topCard.deadline * 1000 > System.currentTimeMillis()) {
                    append("，将在 ")
                    append(formatRemainingTime(System.currentTimeMillis(),topCard.deadline))
                    append(" 时间后过期")
                }else{
                    append(topCard.subTitle.toString())
                }
            }
            //时间
            androidx.compose.material.Text(
                text = annotatedString,
                color = colorResource(id = R.color.M),
                fontSize = 16.sp
            )
        }

        // The button label, its spacer and the icon appear together or not at all.
        if (!TextUtils.isEmpty(topCard.buttonText)){

            Spacer(Modifier.width(dimensionResource(id = R.dimen.O)))
            Row(
                modifier = Modifier.size(dimensionResource(R.dimen.O)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                androidx.compose.material.Text(
                    text = topCard.buttonText,
                    color = colorResource(id = R.color.M),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )


                Spacer(Modifier.width(dimensionResource(id = R.dimen.W)))
                Image(
                    painter = painterResource(id = R.drawable.x),
                    contentDescription = "",
                    colorFilter = ColorFilter.tint(colorResource(id = R.color.M))
                )

            }

        }
    }
}

/**
 * Returns a duration as days, then the hours, minutes and seconds left over within a day. Example:
 * 90,061,000 ms remaining leaves 3,661,000 ms after the day modulo, which is 3661 s, so hour 1,
 * minute 1 and second 1. For each unit, one string resource is used for values above 1 and another
 * for 1 or less.
 */
private fun formatRemainingTime(timeNow: Long, complicatedDeadline: Long): String {
    var nowTime = timeNow
    var endTime = complicatedDeadline * 1000L

    //间隔天数
    val diffDays = TimeUtil.getDaysBetween(endTime, nowTime)
    //间隔秒数(不足一天则表现为时分秒)
    var diffSeconds = abs(endTime - nowTime) % 86400_000L / 1000L
    var result = ""
    // The day count comes from TimeUtil and is left out when it is zero.
    if (diffDays > 0) {
        result = "$diffDays 天 "
    }
    // Hours are skipped when less than one hour remains, but minutes and seconds are always
    // appended, even when they are zero.
    if (diffSeconds >= 3600) {
        val hour = diffSeconds / 3600
        if (hour > 1) {
            // Each lookup adds empty text when the application is null.
            result += BaseApp.getApplication()?.getString(R.string.n, hour) ?: ""
        } else {
            result += BaseApp.getApplication()?.getString(R.string.m, hour) ?: ""
        }
    }

    // Removes whole hours so the minute and second figures cover only the remainder.
    diffSeconds %= 3600
    val minute = diffSeconds / 60
    if (minute > 1) {
        result += BaseApp.getApplication()?.getString(R.string.p, minute) ?: ""
    } else {
        result += BaseApp.getApplication()?.getString(R.string.o, minute) ?: ""
    }
    val second = (diffSeconds % 60).toInt()
    if (second > 1) {
        result += BaseApp.getApplication()?.getString(R.string.r, second) ?: ""
    } else {
        result += BaseApp.getApplication()?.getString(R.string.q, second) ?: ""
    }

    return result

}
