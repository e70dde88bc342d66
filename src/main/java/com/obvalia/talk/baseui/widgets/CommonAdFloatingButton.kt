/*
 * Hosts floating ad views inside one frame that can be dragged and snapped to a side; each ad is
 * either a Lottie animation loaded from a URL or a GIF image. The frame registers itself as
 * animator listener on each Lottie child and forwards start, repeat, end and cancel events to its
 * status listeners, skipping muted ones. When detached, it unregisters from those children.
 * ViewMoveUtil handles dragging, and applyMargins turns only the final position into margins.
 */
package com.obvalia.talk.baseui.widgets

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import cn.cydevex.ResourcesUtils
import com.airbnb.lottie.LottieAnimationView
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.ext.playLottieFromUrl
import com.obvalia.talk.baseui.utils.ViewMoveUtil
import com.obvalia.utils.AndroidPlatformUtil

class CommonAdFloatingButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), Animator.AnimatorListener {

    private val listeners: ArrayList<LottieAnimationStatusListener> = arrayListOf()
    /**
     * Muted listeners are recorded here but stay in listeners, and every callback skips them.
     * Nothing removes an entry, so a muted listener stays silent even if it is passed to
     * addStatusListener again, because that method finds it already present.
     */
    private val removedListeners: ArrayList<LottieAnimationStatusListener> = arrayListOf()

    override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
        listeners.forEach {
            if (!removedListeners.contains(it)) {
                it.onStatusChanged(LottieAnimationStatus.END)
            }
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        // The single-argument callbacks delegate to the isReverse overloads with false, so each
        // event is dispatched from one place.
        onAnimationEnd(animation, false)
    }

    override fun onAnimationStart(animation: Animator) {
        onAnimationStart(animation, false)
    }

    override fun onAnimationCancel(animation: Animator) {
        listeners.forEach {
            if (!removedListeners.contains(it)) {
                it.onStatusChanged(LottieAnimationStatus.CANCEL)
            }
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
        listeners.forEach {
            if (!removedListeners.contains(it)) {
                it.onStatusChanged(LottieAnimationStatus.REPEAT)
            }
        }
    }

    override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
        listeners.forEach {
            if (!removedListeners.contains(it)) {
                it.onStatusChanged(LottieAnimationStatus.START)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters from every Lottie child that addAdView registered on, so those children stop
        // reporting to this frame.
        for (index in 0 until childCount) {
            getChildAt(index).apply {
                if (this is LottieAnimationView) {
                    removeAnimatorListener(this@CommonAdFloatingButton)
                }
            }
        }
    }

    /**
     * Runs when a drag ends, with the new coordinates. bottomMargin changes only when y falls
     * outside the allowed range; inside that range it keeps whatever the drag left. Horizontally
     * the frame snaps: with a 1080 px short side, width 200 and padding 30, x = 700 gives
     * rightMargin 1080 − 200 − 30 = 850, while x = 300 gives 30.
     */
    private fun applyMargins(x: Int, y: Int) {

        (layoutParams as ViewGroup.MarginLayoutParams?)?.apply {
            val minBottom = ResourcesUtils.getDimension(context, R.dimen.s).toInt()
            val maxBottom = AndroidPlatformUtil.getScreenLongSide(context) - ResourcesUtils.getDimension(context, R.dimen.n).toInt()
            if (y > maxBottom) {
                bottomMargin = maxBottom
            } else if(y < minBottom){
                bottomMargin = minBottom
            }
            val startPadding = ResourcesUtils.getDimension(context, R.dimen.k).toInt()
            if (x > AndroidPlatformUtil.getScreenShortSide(context) / 2) {
                rightMargin = AndroidPlatformUtil.getScreenShortSide(context) - this@CommonAdFloatingButton.width - startPadding
            } else {
                rightMargin = startPadding
            }
            layoutParams = this
        }
    }

    fun addStatusListener(listener: LottieAnimationStatusListener?) {
        listener?.apply {

            var exist = false
            // Duplicates are found with equals, so the same listener is stored only once.
            listeners.forEach {
                if (it == listener) {
                    exist = true
                }
            }
            if (!exist) {
                listeners.add(listener)
            }
        }
    }

    fun muteStatusListener(listener: LottieAnimationStatusListener?) {
        listener?.apply {
            listeners.forEach {
                if (it == listener) {
                    removedListeners.add(it)
                }
            }
        }
    }

    fun addAd(isLottie: Boolean, url: String, listener: OnClickListener?, isDraggable: Boolean = true) {
        addAdView(isLottie, url, listener, isDraggable, -1)
    }

    fun addAdView(isLottie: Boolean, url: String, listener: OnClickListener?, isDraggable: Boolean, repeatCount: Int) {
        val adView: ImageView
        if (isLottie) {
            adView = LottieAnimationView(context)
            // Only Lottie ads feed the status listeners; the GIF path below never reports status.
            adView.addAnimatorListener(this)
            adView.repeatCount = repeatCount//-1代表无限循环
            adView.playLottieFromUrl(url)
        } else {
            adView = ImageView(context)
            ImageLoadUtil.getImageLoader().diplayGifImage(url, adView)
        }
        if (isDraggable) {
            // The drag helper is built on this frame, not on the ad view, so the whole container
            // moves.
            ViewMoveUtil.Builder(this)
                    .setMarginDirection("RightBottom")
                    .setMarginChangeListener(object : ViewMoveUtil.OnMarginChangeListener {
                        override fun onMarginChanged(aOldX: Int, aOldY: Int, aNewX: Int, aNewY: Int) {

                        }

                        override fun onMarginChangeEnded(aOldX: Int, aOldY: Int, aNewX: Int, aNewY: Int) {
                            applyMargins(aNewX, aNewY)
                        }
                    })
                    .build()
        }

        listener?.apply {
            // The click listener is set on the frame, so it covers every ad view added to it.
            setOnClickListener(this)
        }

        addView(adView)
    }

}
