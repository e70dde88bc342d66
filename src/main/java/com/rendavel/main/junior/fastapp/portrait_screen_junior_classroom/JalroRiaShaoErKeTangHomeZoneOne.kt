/*
 * Draws a full-size header row with a bold title pinned to the left edge and a tappable icon that
 * opens the "/message/activity/list" route. When the poster state holds a value, it also shows a
 * rounded badge on the right that opens that poster's route. The icon's right-hand anchor depends
 * on whether the poster is present: it sits 15 dp from the parent's end, or 30 dp left of the
 * badge. Reading the state during composition means a change of poster recomposes the row and
 * switches between the two arrangements.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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

@Composable
fun JalroRiaShaoErKeTangHomeZoneOne(recommendPoster: State<Poster?>) {
    return ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        // The highlight reference is always created, but only the poster branch below constrains
        // it, so nothing may link to it when the poster is null.
        val (title, image, group, highlight) = createRefs()
        // Reading the poster once into a local lets the null check below smart-cast it and gives
        // the badge's click handler a non-null value to capture.
        val poster = recommendPoster.value
        Text(
            text = stringResource(id = R.string.b),
            modifier = Modifier.constrainAs(title) {
                // Linking both top and bottom to the parent centres the title vertically, and the
                // other elements follow its vertical position.
                start.linkTo(parent.start, margin = 15.dp)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            color = colorResource(id = R.color.e),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )

        Image(
            painter = painterResource(id = R.drawable.z),
            contentDescription = "进入聊天",
            modifier = Modifier
                .constrainAs(image) {
                    // Linking to both edges of the title centres the icon on the title's height.
                    bottom.linkTo(title.bottom)
                    top.linkTo(title.top)
                    // This null test must agree with the check that composes the badge, so that
                    // the icon links to highlight only when the badge exists.
                    if (recommendPoster.value == null) {
                        end.linkTo(parent.end, margin = 15.dp)
                    } else {
                        end.linkTo(highlight.start, margin = 30.dp)
                    }
                }
                .size(dimensionResource(id = R.dimen.A))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // Both tap targets pass null as the first argument and use no indication, so
                    // taps show no ripple.
                    RouterConstants.openRoute(
                        null,
                        "/message/activity/list"
                    )
                }
        )

        // With no poster, no badge is composed and the icon takes the right-hand slot.
        if (poster != null) {
            Box(
                modifier = Modifier
                    .constrainAs(highlight) {
                        bottom.linkTo(title.bottom)
                        top.linkTo(title.top)
                        end.linkTo(parent.end, margin = 15.dp)
                    }
                    .width(dimensionResource(id = R.dimen.A))
                    .height(dimensionResource(id = R.dimen.V))
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.i)))
                    .background(color = colorResource(id = R.color.d))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // The route is passed exactly as the poster holds it.
                        RouterConstants.openRoute(
                            null,
                            poster.route
                        )
                    },
                contentAlignment = Alignment.Center
            ) {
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
