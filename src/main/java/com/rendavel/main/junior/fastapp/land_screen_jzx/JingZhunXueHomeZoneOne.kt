/*
 * Builds a header row in a ConstraintLayout: a bold title, two icons and an optional
 * recommendation button, with an optional notice line underneath. Each later element links its
 * start to the previous element's end, so the row and the notice line both grow left to right.
 * Every tap goes through the navigationTo callback with a route string, a new Param() and false.
 * The recommend button and the notice line appear only while their State holds a non-null Poster.
 * Because the values are read during composition, a change in either one recomposes the layout and
 * adds or removes those elements.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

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
fun JingZhunXueHomeZoneOne(
    modifier: Modifier = Modifier,
    navigationTo: (String, Param, Boolean) -> Unit,
    recommendPoster: State<Poster?>,
    homeNotice: State<Poster?>
) {
    ConstraintLayout(modifier) {
        // The references are created on every composition, even when a poster is null. A reference
        // whose element is not composed constrains nothing.
        val (iv1, iv2, iv3, tvRecommend) = createRefs()
        val (ivNotice, tvNotice, ivNoticeLine) = createRefs()

        // The title is anchored at the parent's top-start. Every element in the row links its top
        // and bottom to the title, so the title's text height sets the row's vertical centre.
        Text(
            text = stringResource(R.string.b),
            modifier = Modifier.constrainAs(iv1) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
            },
            color = colorResource(R.color.e),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )
        Image(
            painter = painterResource(id = R.drawable.z),
            contentDescription = "进入聊天",
            modifier = Modifier
                .constrainAs(iv2) {
                    // Linking both top and bottom to the title centres this icon vertically on it.
                    // Its size comes from the same dimension resource used for the recommend box
                    // height, so all three match.
                    bottom.linkTo(iv1.bottom)
                    top.linkTo(iv1.top)
                    start.linkTo(iv1.end, margin = 25.dp)
                }
                .size(dimensionResource(com.rendavel.main.junior.R.dimen.A))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // This icon always navigates to a fixed route, with an empty Param and false.
                    navigationTo("/message/activity/list", Param(), false)
                }
        )
        Image(
            painter = painterResource(id = R.drawable.y),
            contentDescription = "进入聊天",
            modifier = Modifier
                .constrainAs(iv3) {
                    bottom.linkTo(iv1.bottom)
                    top.linkTo(iv1.top)
                    start.linkTo(iv2.end, margin = 25.dp)
                }
                .size(dimensionResource(com.rendavel.main.junior.R.dimen.A))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // The query is joined as plain text: if buildUrl() returns "X", the route
                    // becomes "X?apphide=1".
                    navigationTo(RendaVelAppUrlSuffix.kHelpCenter.buildUrl() + "?apphide=1", Param(), false)
                }
        )
        // The button exists only while recommendPoster holds a value. The lambda captures that
        // poster, so a tap uses the route of the poster shown at the last composition.
        recommendPoster.value?.let { poster ->
            Box(
                Modifier
                    .constrainAs(tvRecommend) {
                        // The box is placed 25dp after the second icon, the same spacing used
                        // between the icons. It is centred on the title like they are.
                        bottom.linkTo(iv1.bottom)
                        top.linkTo(iv1.top)
                        start.linkTo(iv3.end, margin = 25.dp)
                    }
                    .height(dimensionResource(com.rendavel.main.junior.R.dimen.A))
                    .width(dimensionResource(com.rendavel.main.junior.R.dimen.V))
                    .clip(RoundedCornerShape(dimensionResource(com.rendavel.main.junior.R.dimen.i)))
                    .background(colorResource(R.color.c))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        navigationTo(poster.route, Param(), false)
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "推荐",
                    color = colorResource(com.rendavel.main.junior.R.color.M),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // The notice line sits 8dp below the title and starts at the title's start. Its text and
        // trailing image then chain off the notice icon.
        homeNotice.value?.let { poster ->
            Image(
                painter = painterResource(R.drawable.A),
                contentDescription = "重要通知",
                modifier = Modifier.constrainAs(ivNotice) {
                    top.linkTo(iv1.bottom, margin = 8.dp)
                    start.linkTo(iv1.start)
                }
            )
            // The title is capped at 220dp and one line, so a long title is cut off instead of
            // pushing the trailing image further right.
            Text(
                text = poster.title,
                modifier = Modifier
                    .constrainAs(tvNotice) {
                        top.linkTo(ivNotice.top)
                        bottom.linkTo(ivNotice.bottom)
                        start.linkTo(ivNotice.end, margin = 5.dp)
                    }
                    .widthIn(max = 220.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // Only the text responds to taps; the notice icon and the trailing image
                        // do not.
                        navigationTo(poster.route, Param(), false)
                    },
                color = colorResource(R.color.o),
                fontSize = 13.sp,
                maxLines = 1
            )
            // This image follows the text's end by 10dp. Because the text width varies up to
            // 220dp, its position shifts with the length of the title.
            Image(
                painter = painterResource(R.drawable.x),
                contentDescription = "重要通知",
                modifier = Modifier.constrainAs(ivNoticeLine) {
                    top.linkTo(tvNotice.top)
                    bottom.linkTo(tvNotice.bottom)
                    start.linkTo(tvNotice.end, margin = 10.dp)
                }
            )
        }
    }
}
