/*
 * Groups an ImageView with a LottieAnimationView so both can be passed as one value.
 */
package com.rendavel.home.junior.view

import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView

internal data class JuniorHomeNavBarAwardViews(
    val imageView: ImageView,
    val lottieView: LottieAnimationView
)
