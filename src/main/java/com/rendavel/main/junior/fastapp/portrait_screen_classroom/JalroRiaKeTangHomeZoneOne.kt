/*
 * Draws a home header row in a ConstraintLayout: a bold title on the left, a message icon, and,
 * only when a recommended poster exists, a rounded "推荐" badge at the far right. The title is the
 * vertical anchor, and both icons link their top and bottom to it. The message icon's end
 * constraint switches on whether the poster is null, so it sits either against the parent edge or
 * beside the badge. Taps go through RouterConstants.openRoute, either to a fixed message list path
 * or to the poster's own route, with no press indication.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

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
import androidx.compose.ui.graphics.painter.Painter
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
 * Taking the poster as State means reading its value here ties recomposition to it, so the layout
 * rebuilds when a poster arrives or goes away.
 */
@Composable
fun JalroRiaKeTangHomeZoneOne(
    recommendPoster: State<Poster?>,
) {
    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        // the third reference is created but not attached to any child
        val (textHomeTitle, iconMessage, reservedRef, iconRecommend) = createRefs()

        Text(
            text = stringResource(id = R.string.b), fontWeight = FontWeight.Bold, fontSize = 24.sp,
            color = colorResource(id = R.color.e),
            modifier = Modifier.constrainAs(textHomeTitle) {
                // Linking both top and bottom to the parent centers the title vertically in the
                // full height.
                start.linkTo(parent.start, margin = 15.dp)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            }
        )
        val iconPainter: Painter = painterResource(id = R.drawable.z)

        // The remembered source survives recomposition, and passing it with a null indication
        // gives clicks no ripple.
        val iconMessageInteractionSource = remember { MutableInteractionSource() }

        Image(painter = iconPainter,
            modifier = Modifier
                .constrainAs(iconMessage) {
                    // This check must agree with the null check below that composes the badge,
                    // since iconRecommend is only attached when a poster exists. With null, the
                    // icon is 15dp from the parent end; otherwise it is 30dp before the badge,
                    // which is itself 15dp from the edge.
                    if (recommendPoster.value == null) {
                        end.linkTo(parent.end, margin = 15.dp)
                    } else {
                        end.linkTo(iconRecommend.start, margin = 30.dp)
                    }
                    top.linkTo(textHomeTitle.top)
                    bottom.linkTo(textHomeTitle.bottom)
                }
                .size(size = dimensionResource(id = R.dimen.A))
                .clickable(interactionSource = iconMessageInteractionSource,
                    indication = null,
                    onClick = {
                        RouterConstants.openRoute(null, "/message/activity/list")
                    }),
            contentDescription = "进入聊天")

        // Inside apply, this is the Poster, so the badge's tap opens whatever route that poster
        // carries.
        recommendPoster.value?.apply {
            // Because it is remembered inside the non-null branch, this source is dropped when the
            // poster becomes null and is created anew when one returns.
            val recommendPosterInteractionSource = remember { MutableInteractionSource() }
            // The badge reuses the icon's height dimension, so both line up on the title's center
            // at the same height.
            Box(modifier = Modifier
                .constrainAs(iconRecommend) {
                    end.linkTo(parent.end, margin = 15.dp)
                    top.linkTo(textHomeTitle.top)
                    bottom.linkTo(textHomeTitle.bottom)
                }
                .height(dimensionResource(id = R.dimen.A))
                .width(dimensionResource(id = R.dimen.V))
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.i)))
                .background(color = colorResource(id = R.color.d))
                .clickable(interactionSource = recommendPosterInteractionSource,
                    indication = null,
                    onClick = {
                        RouterConstants.openRoute(null, this.route)
                    }), contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "推荐", fontWeight = FontWeight.Bold, fontSize = 15.sp,
                    color = colorResource(id = R.color.M),
                )
            }
        }
    }
}
