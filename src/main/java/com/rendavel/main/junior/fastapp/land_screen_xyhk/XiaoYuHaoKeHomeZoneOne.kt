/*
 * Draws one header row: a bold title at the left, then two icon buttons and, only when a poster is
 * available, a rounded recommendation tile, each placed to the right of the one before. The
 * composable does no navigation itself; every tap calls navigationTo with a route, an empty Param
 * and needLogin false. Because recommendPoster is passed as State, reading its value here makes
 * the row recompose when the poster changes.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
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
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.service.Poster

/**
 * The caller owns navigation and poster loading; this function only lays out and forwards taps.
 */
@Composable
fun XiaoYuHaoKeHomeZoneOne(
    modifier: Modifier = Modifier,
    navigationTo: (url: String, param: Param, needLogin: Boolean) -> Unit,
    recommendPoster: State<Poster?>,
) {
    ConstraintLayout(
        modifier = modifier,
    ) {
        // Each reference from createRefs must be given to at most one constrainAs call.
        val (tvTitle, imgHelp1, imgHelp2, tvRecommend) = createRefs()
        // Extra references that are created but never constrained
        val (extraRef1, extraRef2, extraRef3) = createRefs()
        Text(
            modifier = Modifier
                .constrainAs(tvTitle){
                    // Linking both top and bottom to the parent centres the title vertically
                    // within the row.
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
            text = stringResource(id = R.string.home_zone_title),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            color = colorResource(id = R.color.home_zone_title_color),
        )

        Image(
            modifier = Modifier
                .constrainAs(imgHelp1) {
                    // Horizontal positions form a chain: each element's start follows the previous
                    // element's end, so a longer title shifts every icon to the right.
                    start.linkTo(tvTitle.end, 32.dp)
                    // Tying top and bottom to the title centres each icon on the title's line
                    // rather than on the parent.
                    top.linkTo(tvTitle.top)
                    bottom.linkTo(tvTitle.bottom)
                }
                .size(dimensionResource(id = R.dimen.home_zone_button_size))
                .clickable(interactionSource = remember {
                    // Passing indication = null with a remembered interaction source makes the tap
                    // show no ripple.
                    MutableInteractionSource()
                }, indication = null) {
                    // This is a fixed in-app route that needs no login.
                    navigationTo("/message/activity/list", Param(), false)
                },
            painter = painterResource(id = R.drawable.home_zone_message_icon),
            contentDescription = "进入聊天",
        )

        Image(
            modifier = Modifier
                .constrainAs(imgHelp2) {
                    start.linkTo(imgHelp1.end, 25.dp)
                    top.linkTo(tvTitle.top)
                    bottom.linkTo(tvTitle.bottom)
                }
                .size(dimensionResource(id = R.dimen.home_zone_button_size))
                .clickable(interactionSource = remember {
                    MutableInteractionSource()
                }, indication = null) {
                    // The help centre URL is built from the shared suffix, then a fixed query
                    // string is appended.
                    navigationTo(
                        RendaVelAppUrlSuffix.kHelpCenter.buildUrl() + "?apphide=1",
                        Param(),
                        false
                    )
                },
            painter = painterResource(id = R.drawable.home_zone_help_icon),
            contentDescription = "进入聊天",
        )

        // apply makes the Poster the receiver, so this.route below means the poster's route. When
        // the value is null, the tile is not composed, and tvRecommend stays unconstrained.
        recommendPoster.value?.apply {
            Box (
                modifier = Modifier
                    .constrainAs(tvRecommend) {
                        start.linkTo(imgHelp2.end, 25.dp)
                        top.linkTo(tvTitle.top)
                        bottom.linkTo(tvTitle.bottom)
                    }
                    .height(dimensionResource(id = R.dimen.home_zone_button_size))
                    .width(dimensionResource(id = R.dimen.home_zone_recommend_width))
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.home_zone_recommend_corner)))
                    .background(colorResource(id = R.color.home_zone_recommend_background))
                    .clickable(interactionSource = remember {
                        MutableInteractionSource()
                    }, indication = null) {
                        // The route comes from the Poster captured when this recomposition ran.
                        navigationTo(this.route, Param(), false)
                    },
                contentAlignment = Alignment.Center,
            ) {
                // The label is centred inside the tile by the Box's contentAlignment.
                Text(
                    text = "推荐",
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    color = colorResource(id = R.color.home_zone_recommend_text),
                )
            }
        }
    }
}
