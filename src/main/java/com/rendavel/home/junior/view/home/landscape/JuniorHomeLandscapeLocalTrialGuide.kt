/*
 * Shows a tappable trial-request card in the landscape junior home screen. The card is an image
 * chosen from one of two drawables by `isLocalAB`, clipped to rounded corners and scaled uniformly
 * at draw time. Tapping it opens the given route and then sends two analytics events. No ripple is
 * shown because `indication` is null.
 */
package com.rendavel.home.junior.view.home.landscape

import android.app.Activity
import android.content.Context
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
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.GraphicsLayerScope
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
    activity: Activity?,
    route: String,
    isLocalAB: Boolean,
    modifier: Modifier = Modifier,
    itemScale: Float = 1.0f
) {
    val context = LocalContext.current
    // When `isLocalAB` is true this picks `R.drawable.l`, otherwise `R.drawable.k`; Coil takes the
    // resource id directly as its model.
    val iconResId = if (isLocalAB) R.drawable.l else R.drawable.k
    val interactionSource = remember { MutableInteractionSource() }
    // Keyed on activity, route and context, so recomposition keeps the same lambda unless one of
    // them changes.
    val onClick: () -> Unit = remember(activity, route, context) {
        {
            handleTrialGuideClick(activity, route, context)
        }
    }

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        AsyncImage(
            model = iconResId,
            contentDescription = "申请试听",
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer { setUniformScale(itemScale, this) },
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop,
            filterQuality = FilterQuality.Low,
        )
    }
}

/**
 * Navigation runs first, with a new `Param` that has nothing set on it here; the two analytics
 * reports follow it.
 */
private fun handleTrialGuideClick(activity: Activity?, route: String, context: Context) {
    val parm = Param()
    RouterConstants.openRoute(activity, route, parm)
    UMAnalyticsHelper.onEventGlobal("Home_Kid_Page", "首页点击申请试听")
    UMAnalyticsHelper.reportBuriedEvent(
        context,
        false,
        2,
        Util.toJsonString(),
        "1.2_Homepage_page.2_Default_area.2_A512743_ele"
    )
}

/**
 * Both axes get the same factor, so the image keeps its aspect ratio.
 */
private fun setUniformScale(itemScale: Float, graphicsLayer: GraphicsLayerScope) {
    graphicsLayer.scaleX = itemScale
    graphicsLayer.scaleY = itemScale
}
