/*
 * Renders a tappable rounded image card that, on tap, passes the activity and route to
 * RouterConstants.a.h and then makes two UMAnalyticsHelper calls. The drawable is picked from
 * useAltImage, and scale changes only how large the image is drawn.
 */
package com.rendavel.home.junior.view.home

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.rendavel.home.R
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.Util

@Composable
fun JuniorHomeLandscapeFreeTrialGuide(
    activity: Activity,
    route: String,
    useAltImage: Boolean,
    modifier: Modifier = Modifier,
    scale: Float = 1f
) {
    val context = LocalContext.current
    val shape = RoundedCornerShape(20.dp)
    val imageRes = if (useAltImage) R.drawable.r else R.drawable.q

    // Clipping this Box also clips the child, so an image scaled above 1 is cut to the 20dp
    // rounded corners.
    Box(
        modifier = modifier
            .clip(shape)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                RouterConstants.a.h(activity, route, Param())
                UMAnalyticsHelper.f("Home_Kid_Page", "首页点击申请试听")
                UMAnalyticsHelper.b(
                    context,
                    false,
                    2,
                    Util.c(),
                    "1.2_Homepage_page.2_Default_area.2_A512743_ele"
                )
            },
        contentAlignment = Alignment.Center
    ) {
        // Crop fills the whole box and trims overflow evenly around the centre.
        AsyncImage(
            model = imageRes,
            contentDescription = "申请试听",
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // graphicsLayer scaling leaves the layout size unchanged; the default 1f draws
                    // at laid-out size, while 1.1f would enlarge it by ten percent about its
                    // centre.
                    scaleX = scale
                    scaleY = scale
                },
            contentScale = ContentScale.Crop,
            alignment = Alignment.Center
        )
    }
}
