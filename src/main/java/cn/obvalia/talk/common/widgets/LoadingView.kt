/*
 * Self-contained loading indicator: building it inflates the loading layout into itself, loads the
 * loading animation into the inner Lottie view and sets it to repeat, so callers only need to add
 * the view to a layout.
 */
package cn.obvalia.talk.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import cn.obvalia.talk.AppResources
import com.airbnb.lottie.LottieAnimationView

class LoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        val view = LayoutInflater.from(context)
            .inflate(AppResources.layout.plafishlib_layout_loading, this, true)
        val lottieView: LottieAnimationView = view.findViewById(AppResources.id.lottieView)
        lottieView.setAnimation(AppResources.raw.junior_homepage_loading)
        // loop indefinitely
        lottieView.repeatCount = -1
        lottieView.a()
    }
}
