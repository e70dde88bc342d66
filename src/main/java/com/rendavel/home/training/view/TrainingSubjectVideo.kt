/*
 * Shows a poster's image as a cropped, tappable thumbnail that opens the poster's route in
 * landscape. The image from subjectVideo.imageUrl loads asynchronously through Coil inside a
 * padded ConstraintLayout. A tap builds a Param carrying a landscape flag and passes it, with
 * subjectVideo.route, to RouterConstants.openRoute.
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
import coil.compose.rememberAsyncImagePainter
import com.rendavel.home.R
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster

@Composable
fun TrainingSubjectVideo(context:Context,subjectVideo:Poster){

    ConstraintLayout(
        modifier = Modifier
            .padding(dimensionResource(id = R.dimen.N))
    ) {
        val (video, videoIcon, videoTitle) = createRefs()
        // The painter is remembered, so recomposing with the same imageUrl reuses the existing
        // load instead of starting a new request.
        Image(
            painter = rememberAsyncImagePainter(model = subjectVideo.imageUrl),
            contentDescription = "preface",
            modifier = Modifier
                .constrainAs(video) {
                    // Linking both start and end to the parent centers the fixed-width image
                    // horizontally.
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .width(dimensionResource(id = R.dimen.m))
                .height(dimensionResource(id = R.dimen.g))
                .clickable(
                    interactionSource = remember {
                        // Remembering the source keeps one instance across recompositions, and
                        // indication null means a tap shows no ripple or press highlight.
                        MutableInteractionSource()
                    },
                    indication = null
                ) {
                    val param = Param()
                    // The routed screen receives landscape = true among its parameters.
                    param.put("landscape", true)
                    RouterConstants.openRoute(
                        context as Activity,subjectVideo.route, param
                    )
                },
            contentScale = ContentScale.Crop
        )

    }

}
