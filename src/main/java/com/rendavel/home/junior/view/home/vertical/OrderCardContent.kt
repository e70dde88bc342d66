/*
 * Draws an order card row: a fixed icon, a text column with a title and either a countdown or a
 * subtitle, and an optional rounded button that opens the card's route. Every text size comes from
 * one spec built from the available width and the scale factor, so drawCard must run inside a
 * BoxWithConstraints. The button is the only clickable part, and its tap goes through openRoute to
 * RouterConstants.
 */
package com.rendavel.home.junior.view.home.vertical

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.rendavel.home.R
import com.rendavel.home.junior.model.TopCardData
import com.rendavel.home.junior.view.home.OrderCountdownText
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

internal class OrderCardContent(
    private val activity: Activity?,
    private val data: TopCardData,
    private val scale: Float
) {
    @Composable
    fun BoxWithConstraintsScope.drawCard() {
        // maxWidth.value is this box's width in dp as a plain float, so the spec follows the space
        // given rather than the screen; each size drawn from it is passed on with a fixed pair of
        // bounds, such as 12f and 14f for the title.
        val spec = rememberPhoneTextScaleSpec(maxWidth.value, scale)
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Image(
                modifier = Modifier.size(56.dp),
                painter = painterResource(id = R.drawable.junior_home_order_card_icon),
                contentDescription = null,
                contentScale = ContentScale.Crop,
            )
            Spacer(modifier = Modifier.width(12.dp))
            // Weights share only the width left after the 56dp icon and 12dp spacer. With the
            // button present and 200dp left, the column gets 136dp and the button 64dp. With no
            // button, the column is the only weighted child and takes all 200dp.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .weight(0.68f)
                    .padding(end = 10.dp)
            ) {
                // A null title renders as empty text, and a long title stops at two lines with an
                // ellipsis.
                Text(
                    text = data.title ?: "",
                    color = colorResource(id = R.color.junior_home_order_card_text),
                    fontSize = clampTextSize(spec.title, 12f, 14f),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // The countdown wins over the plain subtitle: it needs a positive deadline and
                // showCountdown, and the subtitle then becomes its prefix. Otherwise a non-blank
                // subtitle shows alone. With neither, the column holds only the title and gets no
                // 6dp gap.
                if (data.deadline > 0 && data.showCountdown) {
                    Spacer(modifier = Modifier.height(6.dp))
                    OrderCountdownText(
                        deadline = data.deadline,
                        prefix = data.subTitle?.toString(),
                        prefixSizeSp = spec.countdownNormal,
                        countdownSizeSp = spec.countdownHighlight,
                        modifier = Modifier
                            .fillMaxWidth()
                    )
                } else if (data.subTitle.isNullOrBlank().not()) {
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = data.subTitle?.toString() ?: "",
                        color = colorResource(id = R.color.junior_home_order_card_text),
                        fontSize = clampTextSize(spec.subTitle, 10f, 12f),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // A null or blank buttonText drops the whole button, so the card then has no tap
            // target.
            if (data.buttonText.isNullOrBlank().not()) {
                // Remembered so the same source survives recomposition; with indication set to
                // null, a tap shows no ripple.
                val interactionSource = remember { MutableInteractionSource() }
                // Modifier order matters here: clip comes before background, so the fill takes the
                // 20dp-rounded shape. Clickable comes after the 12dp padding, so taps register
                // inside that inset.
                Box(
                    modifier = Modifier
                        .height(40.dp)
                        .weight(0.32f)
                        .clip(RoundedCornerShape(20.dp))
                        .background(colorResource(id = R.color.junior_home_order_card_button_bg))
                        .padding(horizontal = 12.dp)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = { openRoute(activity, data) },
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    FitSingleLineText(
                        text = data.buttonText ?: "",
                        color = colorResource(id = R.color.junior_home_order_card_button_text),
                        maxSize = clampTextSize(spec.button, 12f, 14f),
                    )
                }
            }
        }
    }

    /**
     * Passes the nullable activity and the route straight on, with a new Param built for each tap.
     */
    private fun openRoute(activity: Activity?, data: TopCardData) {
        RouterConstants.openRoute(activity, data.route, Param())
    }
}
