/*
 * Shows a full-screen loading state: a box filled with backgroundColor centres a 78dp square that
 * plays a looping Lottie animation loaded from the raw loading resource.
 */
package com.obvalia.compose.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.obvalia.compose.R

@Composable
fun LoadingView(backgroundColor: Color = Color.White) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier.size(78.dp, 78.dp)
        ) {
            // The composition loads asynchronously and stays null until ready, so nothing is drawn
            // in the square until then.
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.loading))
            // IterateForever keeps progress cycling from 0 to 1 for as long as this view stays in
            // composition, so the animation never finishes on its own.
            val progress by animateLottieCompositionAsState(
                composition = composition,
                iterations = LottieConstants.IterateForever
            )
            LottieAnimation(
                composition = composition,
                progress = progress,
            )
        }
    }
}
