/*
 * Draws a header row in a ConstraintLayout: a bold title, two fixed icon buttons, an optional
 * tappable tag fed by recommendPoster, and an optional notice line under the title fed by
 * homeNotice. Every tap goes through the caller's navigationTo callback with a new Param and
 * false, so where each tap leads is decided by the caller. Both posters are read through
 * State.value during composition, so a change to either state recomposes the layout and adds or
 * removes the optional parts. The row items form a chain: each one starts at the end of the one
 * before and is centred vertically on the title.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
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
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.service.Poster

@Composable
fun XiaoYuXueYuanHomeZoneOne(
    modifier: Modifier = Modifier,
    navigationTo: (String, Param, Boolean) -> Unit,
    recommendPoster: State<Poster?>,
    homeNotice: State<Poster?>
) {
    ConstraintLayout(
        modifier = modifier
    ) {
        // All seven refs are created every time, even when a poster is null. A ref that no
        // composable uses simply lays out nothing.
        val (zone_1, activity, helpCenter, recommend) = createRefs()
        val (noticeIcon, noticeText, noticeRight) = createRefs()

        Text(
            modifier = Modifier.constrainAs(zone_1) {
                // The title is pinned to the parent's top-start corner, and every other element is
                // placed relative to it.
                start.linkTo(parent.start)
                top.linkTo(parent.top)
            },
            text = stringResource(id = R.string.b),
            color = colorResource(id = R.color.e),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )

        Image(
            modifier = Modifier
                .constrainAs(activity) {
                    // Linking both top and bottom to the title centres the icon vertically on the
                    // title's line height.
                    top.linkTo(zone_1.top)
                    bottom.linkTo(zone_1.bottom)
                    start.linkTo(zone_1.end, 32.dp)
                }
                .size(dimensionResource(id = R.dimen.A))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // The route here is a fixed path, unlike the poster items, which take their
                    // route from the Poster.
                    navigationTo("/message/activity/list", Param(), false)
                },
            painter = painterResource(id = R.drawable.z),
            contentDescription = "进入聊天",
        )

        Image(
            modifier = Modifier
                .constrainAs(helpCenter) {
                    top.linkTo(zone_1.top)
                    bottom.linkTo(zone_1.bottom)
                    start.linkTo(activity.end, 25.dp)
                }
                .size(dimensionResource(id = R.dimen.A))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // The query suffix is appended to the result of buildUrl by plain string
                    // concatenation.
                    navigationTo(
                        RendaVelAppUrlSuffix.kHelpCenter.buildUrl() + "?apphide=1",
                        Param(),
                        false
                    )
                },
            painter = painterResource(id = R.drawable.y),
            contentDescription = "帮助中心",
        )

        // When the poster is null, the Box is not emitted. No other element links to the recommend
        // ref, so the rest of the layout stays where it is.
        recommendPoster.value?.let {
            Box(
                modifier = Modifier
                    .constrainAs(recommend) {
                        top.linkTo(zone_1.top)
                        bottom.linkTo(zone_1.bottom)
                        // The tag is chained 25dp after the help icon. Its height matches the
                        // icons, so the three items share one vertical centre.
                        start.linkTo(helpCenter.end, 25.dp)
                    }
                    .height(dimensionResource(id = R.dimen.A))
                    .width(dimensionResource(id = R.dimen.V))
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.i)))
                    .background(colorResource(id = R.color.c))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // The route comes from the Poster captured by let at composition time, so
                        // a newer poster value takes effect only after recomposition.
                        navigationTo(it.route, Param(), false)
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

        /**
         * 提示文案
         */
        homeNotice.value?.let {
            Image(
                modifier = Modifier
                    .constrainAs(noticeIcon) {
                        // The notice line sits 8dp below the title and lines up with the title's
                        // start edge.
                        top.linkTo(zone_1.bottom, 8.dp)
                        start.linkTo(zone_1.start)
                    },
                painter = painterResource(id = R.drawable.A),
                contentDescription = "重要通知"
            )

            Text(
                modifier = Modifier
                    .constrainAs(noticeText) {
                        top.linkTo(noticeIcon.top)
                        bottom.linkTo(noticeIcon.bottom)
                        start.linkTo(noticeIcon.end, 5.dp)
                    }
                    .widthIn(max = 220.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // Only the text is clickable. Both notice icons ignore taps.
                        navigationTo(it.route, Param(), false)
                    },
                text = it.title,
                color = colorResource(id = R.color.o),
                fontSize = 13.sp,
                maxLines = 1,
            )

            Image(
                modifier = Modifier.constrainAs(noticeRight) {
                    // The trailing icon follows the end of the text, so a shorter title moves it
                    // left.
                    start.linkTo(noticeText.end, 10.dp)
                    top.linkTo(noticeText.top)
                    bottom.linkTo(noticeText.bottom)
                },
                painter = painterResource(id = R.drawable.x),
                contentDescription = "重要通知"
            )
        }
    }
}
