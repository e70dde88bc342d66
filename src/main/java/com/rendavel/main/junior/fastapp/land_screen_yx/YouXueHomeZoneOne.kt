/*
 * Builds the top zone of a home screen as a Compose ConstraintLayout: a bold title followed by a
 * chat icon, a help icon and an optional "推荐" badge, with an optional one-line notice row under
 * the title. Each tap target passes a route string, an empty Param and false to the caller's
 * navigationTo callback, so the composable itself holds no navigation logic. The badge and the
 * notice row are composed only while their State<Poster?> holds a non-null Poster.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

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

/**
 * The posters arrive as State objects, and their .value is read inside this composable. Compose
 * therefore recomposes it whenever either value changes, which adds or removes the badge and the
 * notice row on the next frame.
 */
@Composable
fun YouXueHomeZoneOne(
    modifier: Modifier = Modifier,
    navigationTo: (moduleResId: String, param: Param, withFragment: Boolean) -> Unit,
    recommendPoster: State<Poster?>,
    homeNotice: State<Poster?>
) {


    // Horizontally the header is a row of offsets measured from the title: chat starts 20.dp after
    // the title, help starts 25.dp after chat, and recommend starts 25.dp after help. Moving or
    // removing one entry shifts every entry to its right.
    ConstraintLayout(modifier) {

        // header row: title, chat, help and recommend entries
        val (title, chat, help, recommend) = createRefs()
        // notice row below the title
        val (noticeIcon, noticeText, noticeArrow) = createRefs()


        Text(
            text = stringResource(R.string.home_zone_title),
            modifier = Modifier.constrainAs(title) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
            },
            color = colorResource(id = R.color.home_zone_title_color),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )

        Image(
            painter = painterResource(id = R.drawable.home_zone_chat),
            contentDescription = "进入聊天",
            modifier = Modifier
                .constrainAs(chat) {
                    // Linking both top and bottom to the title's edges centres the icon vertically
                    // on the title text, whatever the title's font size.
                    bottom.linkTo(title.bottom)
                    top.linkTo(title.top)
                    start.linkTo(title.end, 20.dp)
                }
                .size(dimensionResource(id = R.dimen.home_zone_icon_size))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) {
                    // The chat entry uses a fixed route literal rather than a URL built from
                    // RendaVelAppUrlSuffix like the help entry.
                    navigationTo(
                        "/message/activity/list", Param(), false
                    )
                }
        )

        Image(
            painter = painterResource(id = R.drawable.home_zone_help),
            contentDescription = "进入帮助中心",
            modifier = Modifier
                .constrainAs(help) {
                    bottom.linkTo(title.bottom)
                    top.linkTo(title.top)
                    start.linkTo(chat.end, 25.dp)
                }
                .size(dimensionResource(id = R.dimen.home_zone_icon_size))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) {
                    // The query parameter is appended by plain string concatenation, so the route
                    // is exactly buildUrl() followed by "?apphide=1".
                    navigationTo(
                        RendaVelAppUrlSuffix.kHelpCenter.buildUrl() + "?apphide=1", Param(), false
                    )
                }
        )

        // When recommendPoster is null the Box is skipped. Its ref stays unused, and no other
        // element links to recommend, so the rest of the layout is unchanged.
        recommendPoster.value?.let {
            Box(modifier = Modifier
                .constrainAs(recommend) {
                    bottom.linkTo(title.bottom)
                    top.linkTo(title.top)
                    start.linkTo(help.end, 25.dp)
                }
                .height(dimensionResource(id = R.dimen.home_zone_icon_size))
                .width(dimensionResource(id = R.dimen.home_zone_recommend_width))
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.home_zone_recommend_corner)))
                .background(colorResource(id = R.color.home_zone_recommend_bg))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) {
                    // Inside the click lambda, it is still the Poster captured by let. The route
                    // is read at tap time from the poster that was current at the last
                    // recomposition.
                    navigationTo(
                        it.route, Param(), false
                    )
                },
                contentAlignment = Alignment.Center
            ){
                Text(
                    text = "推荐",
                    color = colorResource(id = R.color.home_zone_recommend_text),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // The notice row sits 8.dp below the title and lines up with the title's start. Icon, text
        // and arrow are composed together, so they appear or vanish as one row.
        homeNotice.value?.let {
            Image(
                painter = painterResource(id = R.drawable.home_zone_notice_icon),
                contentDescription = "重要通知",
                modifier = Modifier
                    .constrainAs(noticeIcon) {
                        top.linkTo(title.bottom, 8.dp)
                        start.linkTo(title.start)
                    },
            )

            // The text is capped at 220.dp wide and one line. A long notice title is clipped at
            // that width instead of wrapping or pushing the arrow further right.
            Text(
                text = it.title,
                modifier = Modifier
                    .constrainAs(noticeText) {
                        top.linkTo(noticeIcon.top)
                        bottom.linkTo(noticeIcon.bottom)
                        start.linkTo(noticeIcon.end, 5.dp)
                    }
                    .widthIn(max = 220.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) {
                        // Only the text is clickable. Taps on the notice icon or the arrow do
                        // nothing.
                        navigationTo(
                            it.route, Param(), false
                        )
                    },
                color = colorResource(id = R.color.home_zone_notice_text),
                fontSize = 13.sp,
                maxLines = 1
            )

            Image(
                painter = painterResource(id = R.drawable.home_zone_notice_arrow),
                contentDescription = "重要通知",
                modifier = Modifier
                    .constrainAs(noticeArrow) {
                        // The arrow is centred on the text and placed 10.dp after its end, so it
                        // moves with the measured text width, up to the 220.dp cap.
                        top.linkTo(noticeText.top)
                        bottom.linkTo(noticeText.bottom)
                        start.linkTo(noticeText.end, 10.dp)
                    },
            )
        }

    }
}
