/*
 * Draws a row of up to three tappable entries in a ConstraintLayout, and every entry hands a route
 * string to the caller's navigationTo callback with an empty Param and false. The recommend box is
 * composed only while the poster State holds a value. The chat image then starts either at the
 * parent's edge or after that box, and the activity image always follows the chat image. Because
 * recommendPoster.value is read during composition, a change in that State recomposes the row,
 * adding or removing the recommend entry and shifting the other two.
 */
package com.rendavel.main.junior.fastapp.land_screen_xykt

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout

import com.rendavel.main.junior.R
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.service.Poster

/**
 * 首页Zone1
 */
@Composable
fun XiaoYuKeTangHomeZoneOne(
    modifier: Modifier = Modifier,
    navigationTo: (String, Param, Boolean) -> Unit,
    recommendPoster: State<Poster?>
) {
    ConstraintLayout(
        modifier = modifier
    ) {
        // All three references are created every time, so recommendRef exists even when its box is
        // not composed.
        val (activityRef, chatRef, recommendRef) = createRefs()
        // The value is read once into a local val so the null check smart-casts it, and the click
        // lambda below captures this non-null poster.
        val poster = recommendPoster.value
        // The recommend entry is only shown when a poster is available
        if (poster != null) {
            Box(
                modifier = Modifier.constrainAs(recommendRef) {
                    // Linking to both top and bottom of the parent centres the box vertically; the
                    // two images do the same.
                    this.top.linkTo(parent.top)
                    this.start.linkTo(parent.start)
                    this.bottom.linkTo(parent.bottom)
                }
                    .height(dimensionResource(id = R.dimen.A))
                    .width(dimensionResource(id = R.dimen.V))
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.i)))
                    .background(colorResource(id = R.color.M))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // The destination comes entirely from the poster's route field.
                        navigationTo(poster.route, Param(), false)
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "推荐",
                    color = colorResource(id = R.color.k),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        Image(
            painter = painterResource(id = R.drawable.y),
            modifier = Modifier
                .constrainAs(chatRef) {
                    this.top.linkTo(parent.top)
                    this.bottom.linkTo(parent.bottom)
                    // This rechecks the State, which agrees with poster within one composition:
                    // with no poster the image starts at parent.start with a 0dp margin, otherwise
                    // it starts 24dp after the recommend box's end.
                    this.start.linkTo(if (recommendPoster.value == null) parent.start else recommendRef.end, if (recommendPoster.value == null) 0.dp else 24.dp)
                }
                .size(dimensionResource(id = R.dimen.A))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // The flag is joined by plain string concatenation onto whatever buildUrl
                    // returns.
                    val url: String = RendaVelAppUrlSuffix.kHelpCenter.buildUrl() +
                            "?apphide=1"
                    navigationTo(url, Param(), false)
                },
            contentDescription = "进入聊天"
        )
        Image(
            painter = painterResource(id = R.drawable.z),
            modifier = Modifier
                .constrainAs(activityRef) {
                    this.top.linkTo(parent.top)
                    this.bottom.linkTo(parent.bottom)
                    // The activity entry has no anchor of its own; it always sits 24dp after the
                    // chat image and moves with it.
                    this.start.linkTo(chatRef.end, 24.dp)
                }
                .size(dimensionResource(id = R.dimen.A))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // Unlike the other two entries, this one navigates to a fixed in-app path.
                    navigationTo("/message/activity/list", Param(), false)
                },
            contentDescription = "进入聊天"
        )
    }
}
