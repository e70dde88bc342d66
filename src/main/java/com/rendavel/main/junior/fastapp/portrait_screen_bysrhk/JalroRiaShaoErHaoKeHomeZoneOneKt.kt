/*
 * Lays out a full-width ConstraintLayout header in which the message icon and the optional
 * recommend box are centred vertically on the title. Because recommendPoster.value is read during
 * composition, a change to that State recomposes the header. The recommend box then appears or
 * disappears, and the icon's end anchor moves with it. Both tap targets navigate through
 * RouterConstants.openRoute with a null first argument and no ripple, since indication is null.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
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

/**
 * Header row of the home zone: a title, a message entry and, when a poster is present,
 * a "recommend" button that opens the poster's route.
 */
@Composable
fun JalroRiaShaoErHaoKeHomeZoneOne(recommendPoster: State<Poster?>) {
    ConstraintLayout(
        modifier = Modifier.fillMaxWidth()
    ) {
        // The ivRecommend reference exists even when no poster is shown, but it is only attached
        // to a composable inside the let block below.
        val (tvTitle, ivMessage, _, ivRecommend) = createRefs()

        Text(
            modifier = Modifier.constrainAs(tvTitle) {
                // Linking both top and bottom to the parent centres the title vertically; the icon
                // and the box then align to the title's own top and bottom edges.
                start.linkTo(parent.start, 15.dp)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            text = stringResource(
                id = R.string.b
            ),
            color = colorResource(id = R.color.e),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )

        Image(
            modifier = Modifier
                .constrainAs(ivMessage) {
                    bottom.linkTo(tvTitle.bottom)
                    top.linkTo(tvTitle.top)
                    // With no poster, the icon's end sits 15dp from the parent end. With a poster,
                    // it sits 30dp before the box's start, and the box is itself 15dp from the
                    // parent end. Both conditions read the same value, so they always agree.
                    end.linkTo(
                        if (recommendPoster.value == null) parent.end else ivRecommend.start,
                        if (recommendPoster.value == null) 15.dp else 30.dp
                    )
                }
                .size(dimensionResource(id = R.dimen.A))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // The route string here is a fixed literal, unlike the recommend box, whose
                    // route comes from the poster.
                    RouterConstants.openRoute(null, "/message/activity/list")
                },
            painter = painterResource(id = R.drawable.z),
            contentDescription = "进入聊天"
        )

        // let composes the box only while the poster is non-null and captures that poster for the
        // click handler.
        recommendPoster.value?.let { poster ->
            Box(
                modifier = Modifier
                    .constrainAs(ivRecommend) {
                        bottom.linkTo(tvTitle.bottom)
                        top.linkTo(tvTitle.top)
                        end.linkTo(parent.end, 15.dp)
                    }
                    .height(dimensionResource(id = R.dimen.A))
                    .width(dimensionResource(id = R.dimen.V))
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.i)))
                    .background(colorResource(id = R.color.j))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // Opens whatever route the poster held when this composition ran.
                        RouterConstants.openRoute(null, poster.route)
                    },
                contentAlignment = Alignment.Center
            ) {
                // Centred inside the box by the box's contentAlignment.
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
