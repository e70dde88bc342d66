/*
 * Draws a full-width bar with a centered, rounded tip that shows the device's default time zone
 * name inside a text resource. The outer Box supplies the bar colour and the top and bottom
 * padding. The inner Box is a pill of fixed height whose width follows its text. The text is
 * rebuilt from the resource and the current default zone on every composition.
 */
package cn.obvalia.moments.compose.view

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.sp
import cn.obvalia.moments.R
import java.util.Locale
import java.util.TimeZone

@Composable
fun TimeZone(context: Context) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(colorResource(id = R.color.time_zone_bar_background))
            .padding(
                top = dimensionResource(id = R.dimen.time_zone_tip_padding),
                bottom = dimensionResource(id = R.dimen.time_zone_bar_padding_bottom)
            ),
        contentAlignment = Alignment.Center
    ) {
        // Because the width wraps the text, a longer zone name widens the pill while its height
        // stays fixed.
        Box(
            modifier = Modifier
                .height(dimensionResource(id = R.dimen.time_zone_tip_height))
                .wrapContentWidth()
                .background(
                    colorResource(id = R.color.time_zone_tip_background),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.time_zone_tip_corner_radius))
                )
                .padding(horizontal = dimensionResource(id = R.dimen.time_zone_tip_padding)),
            contentAlignment = Alignment.Center
        ) {
            var timeZoneTips = context.getString(R.string.time_zone_tip)
            // The resource must hold a format placeholder for the name. Passing false asks for the
            // standard-time name, so a device set to New York shows Eastern Standard Time even in
            // summer.
            timeZoneTips = String.format(
                Locale.getDefault(),
                timeZoneTips,
                TimeZone.getDefault().getDisplayName(false, TimeZone.LONG)
            )
            // Font size is fixed at 11sp here, not taken from a dimension resource like the other
            // sizes.
            Text(
                text = timeZoneTips,
                color = colorResource(id = R.color.time_zone_tip_text),
                fontSize = 11.sp
            )
        }
    }
}
