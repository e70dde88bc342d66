/*
 * Provides a view holder that loads a Lottie animation from animationUrl. Once loaded,
 * applyAnimationSize plays it on an endless loop, resized only when width and height are within
 * its limits. A tap on the container opens routeUrl if it is non-empty, then dismisses the dialog
 * the holder resolves.
 */
package cn.obvalia.common.advertise.dialog

import android.app.Activity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import me.jessyan.autosize.utils.AutoSizeUtils

class CommonAdDialogViewHolder protected constructor() : RendaVelDialog.Companion.ViewHolder<LottieAnimationView>(0) {
    var animationUrl: String? = null
    var width: Int = 0
    var height: Int = 0
    private var activity: Activity? = null
    private var routeUrl: String? = null
    private var dialog: CommonAdDialog? = null

    override fun getView(dialog: RendaVelDialog?, container: View) {
        container.setOnClickListener(
                onClick(routeUrl, activity, this.dialog ?: dialog as? CommonAdDialog)
        )
    }

    companion object {
        private fun onClick(routeUrl: String?, activity: Activity?, dialog: CommonAdDialog?): View.OnClickListener =
                View.OnClickListener {
                    routeUrl?.let {
                        if (routeUrl.isNotEmpty()) {
                            RouterConstants.openRoute(activity!!, routeUrl)
                        }
                    }
                    dialog!!.dismiss(true)
                }
    }

    override fun onGetView(dialog: RendaVelDialog?, v: LottieAnimationView) {
        // Loading is asynchronous, so size and playback are applied in the listener; the activity
        // is preferred over the view's context.
        LottieCompositionFactory.fromUrl(activity ?: v.context, animationUrl)
                .addListener {
                    applyAnimationSize(v, width, height, activity, it)
                }
    }
}

private fun applyAnimationSize(v: LottieAnimationView, width: Int, height: Int, activity: Activity?, composition: LottieComposition) {
    v.setComposition(composition)
    // The view must sit in a ConstraintLayout, or this cast throws ClassCastException.
    val params = v.layoutParams as ConstraintLayout.LayoutParams
    // Sizes are converted only when width is at most 375 and height at most 667. For example, 200
    // by 300 becomes dp2px(200) by dp2px(300), while larger values keep the existing layout size.
    if (width <= 375 && height <= 667) {
        params.width = AutoSizeUtils.dp2px(activity ?: v.context, width.toFloat())
        params.height = AutoSizeUtils.dp2px(activity ?: v.context, height.toFloat())
    }
    v.repeatCount = LottieDrawable.INFINITE
    v.layoutParams = params
    v.playAnimation()
}
