/*
 * Renders an ad as a cropped, tappable banner image that opens the ad's click URL in landscape.
 * The image URL comes from adItem.firstMaterialNotNull and is loaded by Coil. The banner sits in a
 * ConstraintLayout padded on start, top and end. A tap sends adItem.clickUrl and a landscape flag
 * through RouterConstants.openRoute, the same routing path the poster thumbnail uses.
 */
package com.rendavel.home.training.view

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.constraintlayout.compose.ConstraintLayout
import cn.obvalia.common.ad.model.AdItem
import coil.compose.rememberAsyncImagePainter
import com.rendavel.home.R
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

/**
 * 训练营页面广告项
 * @param context Context
 * @param adItem AdItem
 */
@Composable
fun TrialClassAdItem(context: Context,adItem: AdItem) {
    // No bottom padding is set, so the space below the banner is left to the surrounding layout,
    // unlike the uniform padding on the poster thumbnail.
    ConstraintLayout(
        modifier = Modifier
            .padding(
                start = dimensionResource(id = R.dimen.N),
                top = dimensionResource(id = R.dimen.j),
                end = dimensionResource(id = R.dimen.N)
            )
    ) {
        val (video, videoIcon, videoTitle) = createRefs()
        // The painter is remembered per model URL, so recomposition with an unchanged material URL
        // does not reload the image.
        Image(
            painter = rememberAsyncImagePainter(model = adItem.firstMaterialNotNull.url),
            contentDescription = "preface",
            modifier = Modifier
                .constrainAs(video) {
                    // Linking start and end to the parent centers the fixed-width banner
                    // horizontally.
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .width(dimensionResource(id = R.dimen.z))
                .height(dimensionResource(id = R.dimen.k))
                .clickable(
                    interactionSource = remember {
                        // One remembered interaction source survives recomposition, and indication
                        // null suppresses any ripple on tap.
                        MutableInteractionSource()
                    },
                    indication = null
                ) {
                    // clickUrl is read when the tap happens rather than at composition, so the tap
                    // uses the adItem value this composition captured.
                    val clickUrl = adItem.clickUrl
                    val param = Param()
                    // The opened route receives landscape = true in its parameters.
                    param.put("landscape", true)
                    RouterConstants.openRoute(
                        context as Activity,clickUrl, param
                    )
                },
            contentScale = ContentScale.Crop
        )

    }
}
