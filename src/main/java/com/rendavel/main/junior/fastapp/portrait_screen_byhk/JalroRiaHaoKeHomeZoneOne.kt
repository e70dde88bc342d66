/*
 * Lays out a home screen header row with a bold title on the left, a chat icon that opens the
 * message list route, and a rounded 推荐 button that opens a poster's route, shown only when a
 * poster is present. The row reads recommendPoster.value both in the icon's constraint block and
 * when deciding whether to emit the button. A change in that state therefore recomposes the row,
 * adds or removes the button, and moves the icon.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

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
fun JalroRiaHaoKeHomeZoneOne(recommendPoster: State<Poster?>) {
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        // All four references are created on every pass, but recommendBtn is only constrained when
        // a poster exists.
        val (titleText, noticeIcon, avatarIcon, recommendBtn) = createRefs()

        // 标题文本
        Text(
            text = stringResource(id = R.string.b),
            modifier = Modifier.constrainAs(titleText) {
                // Linking both top and bottom to the parent centres the title vertically in the
                // row.
                start.linkTo(parent.start, 15.dp)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            color = colorResource(id = R.color.e),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )

        // 进入聊天图标，有推荐时排在推荐按钮左侧
        Image(
            painter = painterResource(id = R.drawable.z),
            contentDescription = "进入聊天",
            modifier = Modifier
                .constrainAs(noticeIcon) {
                    // Tying the icon's top and bottom to the title's keeps it on the title's
                    // vertical centre line.
                    bottom.linkTo(titleText.bottom)
                    top.linkTo(titleText.top)

                    // With no poster, the icon takes the end slot 15dp from the edge. With a
                    // poster, it sits 30dp left of the button, which takes that slot instead.
                    if (recommendPoster.value == null) {
                        end.linkTo(parent.end, 15.dp)
                    } else {
                        end.linkTo(recommendBtn.start, 30.dp)
                    }
                }
                .size(dimensionResource(id = R.dimen.A))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // The indication is null, so tapping gives no ripple.
                    RouterConstants.openRoute(null, "/message/activity/list")
                }
        )

        // Copying the state into a local val lets the null check smart-cast it, and the click
        // handler keeps the poster seen during this composition.
        val poster = recommendPoster.value
        if (poster != null)
            Box(
                modifier = Modifier
                    .constrainAs(recommendBtn) {
                        bottom.linkTo(titleText.bottom)
                        top.linkTo(titleText.top)
                        end.linkTo(parent.end, 15.dp)
                    }
                    .width(dimensionResource(id = R.dimen.A))
                    .height(dimensionResource(id = R.dimen.V))
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.i)))
                    .background(colorResource(id = R.color.j))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // Opens whatever route the current poster carries.
                        RouterConstants.openRoute(null, poster.route)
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
