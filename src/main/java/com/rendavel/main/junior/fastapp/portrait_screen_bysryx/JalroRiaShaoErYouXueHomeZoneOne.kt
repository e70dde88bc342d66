/*
 * Draws a full-size header row with a bold title on the left and a rounded pill on the right that
 * holds a chat icon and an optional recommend button. The function reads the poster from the
 * passed State during composition, so a change to that State recomposes the header. Taps on the
 * icon or the button go through RouterConstants.openRoute. When no poster is present, the spacer
 * and the button are left out, and the pill shrinks to the icon plus its horizontal padding.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout

import com.rendavel.main.junior.R
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster

/**
 * The caller passes the State holder itself rather than its value, so the value is read here while
 * composing.
 */
@Composable
fun JalroRiaShaoErYouXueHomeZoneOne(recommendPoster: State<Poster?>) {
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        // createRefs returns exactly two references, and both are used by the constraints below.
        val (leftMiddleText, box) = createRefs()

        // Left: bold title, vertically centered in the parent
        Text(
            text = stringResource(id = R.string.b),
            color = colorResource(id = R.color.e),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .constrainAs(leftMiddleText) {
                    start.linkTo(parent.start, 15.dp)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }

        )

        // Right: chat entry icon and, if a poster is present, a recommend button
        Row(
            modifier = Modifier
                .constrainAs(box) {
                    // The top and bottom are linked to the title rather than to the parent, so the
                    // fixed-height pill is centred on the title's vertical middle. A pill taller
                    // than the title overhangs it equally above and below.
                    bottom.linkTo(leftMiddleText.bottom)
                    top.linkTo(leftMiddleText.top)
                    end.linkTo(parent.end, 15.dp)
                }
                .height(dimensionResource(id = R.dimen.G))
                .background(colorResource(id = R.color.M), RoundedCornerShape(dimensionResource(id = R.dimen.p)))
                .padding(horizontal = dimensionResource(id = R.dimen.b)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon's clickable passes a null indication, so a tap shows no ripple. The
            // remembered interaction source keeps the same instance across recompositions.
            Image(
                painter = painterResource(id = R.drawable.z ),
                contentDescription = "进入聊天",
                modifier = Modifier.size(dimensionResource(id = R.dimen.A))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // A tap always opens a fixed message-list path, with null as the first
                        // argument.
                        RouterConstants.openRoute(null, "/message/activity/list")
                    }
            )
            // A null value skips the let block, so neither the spacer nor the button is emitted.
            val poster = recommendPoster.value
            poster?.let {
                Spacer(Modifier.width(dimensionResource(id = R.dimen.v)))
                Box(
                    modifier = Modifier
                        .height(dimensionResource(id = R.dimen.A))
                        .width(dimensionResource(id = R.dimen.V))
                        .clip(RoundedCornerShape(dimensionResource(id = R.dimen.i)))
                        .background(colorResource(id = R.color.d))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // The click lambda is rebuilt on recomposition, so it opens the route
                            // of the poster read in the latest composition.
                            RouterConstants.openRoute(null, poster.route)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The label uses the same colour resource as the pill background.
                    Text(
                        text = "推荐",
                        color = colorResource(id = R.color.M),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
