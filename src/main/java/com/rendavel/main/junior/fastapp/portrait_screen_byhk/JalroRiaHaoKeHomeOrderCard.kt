/*
 * Draws a tappable home-screen card row from a TopCardData: a title, an optional status text, and
 * an optional tinted button label with an arrow icon. Tapping anywhere on the row passes the
 * card's route to RouterConstants.openRoute. When subTitle is non-empty, the status text is either
 * a countdown to deadline, built by formatRemainingTime, or the subTitle itself once the deadline
 * has passed. The countdown is read from the clock when the row is composed, and this code sets no
 * timer to refresh it.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rendavel.home.junior.model.TopCardData
import com.rendavel.main.junior.R
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.TimeUtil
import kotlin.math.abs

@Composable
fun JalroRiaHaoKeHomeOrderCard(
    modifier: Modifier = Modifier,
    topCard: TopCardData
) {
    val interactionSource = remember { MutableInteractionSource() } //去除水波纹，提供interactionSource

    Row(
        modifier = modifier
            .height(dimensionResource(id = R.dimen.O))
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.v)))
            .background(colorResource(id = R.color.j))
            .clickable(interactionSource = interactionSource, indication = null) {
                // The whole padded row is the tap target, so there is no separate button hit area.
                openRoute(topCard)
            }
            .padding(
                horizontal = dimensionResource(id = R.dimen.b),
                vertical = 0.dp
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(topCard.title,
            color = colorResource(id = R.color.M),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
        // An empty subTitle hides the countdown as well, even though the countdown text never uses
        // subTitle.
        if(!TextUtils.isEmpty(topCard.subTitle)){
            val remainingTime =  buildAnnotatedString {
                // deadline is in seconds, so it is scaled to milliseconds before comparing with
                // the clock; for example, deadline 100 becomes 100000 ms.
                if (topCard.deadline * 1000 > System.currentTimeMillis()) {
                    append("，将在")
                    append(formatRemainingTime(System.currentTimeMillis(), topCard.deadline))
                    append("后过期")
                } else {
                    // Once the deadline has passed, subTitle replaces the countdown text.
                    append(topCard.subTitle.toString())
                }
            }
            Text(remainingTime,
                color = colorResource(id = R.color.M),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        // The button label and icon appear only with non-empty buttonText, and they share one tint
        // colour.
        if(!TextUtils.isEmpty(topCard.buttonText)) {
            Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.b)))
            Row(
                modifier = Modifier.height(dimensionResource(id = R.dimen.O)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    topCard.buttonText,
                    color = colorResource(id = R.color.E),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.N)))
                Image(
                    painter = painterResource(id = R.drawable.x),
                    contentDescription = "",
                    colorFilter = ColorFilter.tint(colorResource(id = R.color.E))
                )
            }
        }
    }
}

private fun openRoute(topCard: TopCardData){
    RouterConstants.openRoute(null, topCard.route)
}


/**
 * Takes the current time in milliseconds but the end time in seconds, and returns a localized
 * string of days, hours, minutes and seconds.
 */
private fun formatRemainingTime(currentTimeMillis: Long, endTimeSeconds: Long): String {
    val second = 1000L
    val endTimeMillis = endTimeSeconds * second
    // Whole days come from TimeUtil, while the remainder below is taken modulo one day, so it
    // counts only the part beyond whole days.
    val day = TimeUtil.getDaysBetween(endTimeMillis, currentTimeMillis)
    // seconds left within the last partial day
    val remaining = abs(endTimeMillis - currentTimeMillis) % (24 * 3600 * second) / second
    var str = ""
    if (day > 0) {
        str += "$day 天 "
    }
    // Example: 90061 s left gives a remainder of 90061 % 86400 = 3661, so 1 hour, 1 minute and 1
    // second. The hour part is skipped entirely below 3600 s.
    if (remaining >= 3600) {
        val hour = remaining / 3600
        if (hour > 1) {
            // Values above 1 use the plural resource and others the singular one. If there is no
            // application, the piece becomes empty.
            str += BaseApp.getApplication()?.getString(R.string.n, hour) ?: ""
        } else {
            str += BaseApp.getApplication()?.getString(R.string.m, hour) ?: ""
        }
    }
    val min = remaining % 3600 / 60
    // Minutes are always appended, so zero minutes still shows through the singular resource.
    if (min > 1) {
        str += BaseApp.getApplication()?.getString(R.string.p, min) ?: ""
    } else {
        str += BaseApp.getApplication()?.getString(R.string.o, min) ?: ""
    }
    // Seconds are also always appended, with the same plural rule as hours and minutes.
    val sec = (remaining % 3600 % 60).toInt()
    str += if (sec > 1) {
        BaseApp.getApplication()?.getString(R.string.r, sec) ?: ""
    } else {
        BaseApp.getApplication()?.getString(R.string.q, sec) ?: ""
    }
    return str
}
