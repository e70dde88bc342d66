/*
 * A ConstraintLayout that shows a star-coin jar, three shop items, a coin count and a level badge,
 * inflated through data binding when it is constructed. The host calls bindData, which fills the
 * views, picks the level image from the count and then runs playAnimation. playAnimation plays a
 * sound, starts a circular reveal of the jar, runs staggered item animators and pulses the shop
 * button. Clicks on the shop button and the count, and calls to handleTaskClick, log an analytics
 * event. They then go to the OnRegisterListener if one is set, or otherwise open a route or web
 * URL themselves.
 */
package com.obvalia.junior.starcoin.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.junior.starcoin.R
import com.obvalia.junior.starcoin.bean.ShopMallBean
import com.obvalia.junior.starcoin.databinding.ViewStarCoinBinding
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.PlaySoundUtil

class StarCoinView : ConstraintLayout {
    /**
     * Set once in the constructor; every use goes through ?., so a null binding turns each call
     * into a no-op.
     */
    private var binding: ViewStarCoinBinding? = null
    /**
     * While this is null, the click handlers navigate on their own instead of delegating.
     */
    private var registerListener: OnRegisterListener? = null
    /**
     * Holds only the shop-button pulse, so that onViewRemoved can cancel it.
     */
    private var animator: ValueAnimator? = null

    /**
     * Callbacks that replace the default navigation; onTaskClick receives the url given to
     * handleTaskClick, and only when that url is non-null.
     */
    interface OnRegisterListener {
        fun onRecordClick(view: View)

        fun onShopClick(view: View)

        fun onTaskClick(contentId: String)
    }

    /**
     * There is no context-only constructor, so code must pass an AttributeSet, possibly null; this
     * one delegates with defStyle 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        inflateBinding(context)
    }

    private fun inflateBinding(context: Context) {
        // attachToRoot is true, so the inflated layout becomes a child of this view.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_star_coin, this, true)
    }

    private fun playAnimation() {
        PlaySoundUtil.play(context, R.raw.star_coin_sound)
        // Posting waits until jarImage has been laid out; run at once, its width and height could
        // still be 0, giving a zero-radius reveal.
        binding?.jarImage?.post(Runnable {
            startCircularReveal(this)
        })

        startCoinAnimations()
        // 缩放脉冲
        animator = ValueAnimator.ofFloat(0f, 0.2f, .4f, .6f, .8f, 1f, 1.1f, 1f).apply {
            duration = 600
            repeatCount = 0
            addUpdateListener {
                binding?.shopButton?.scaleX = it.animatedValue as Float
                binding?.shopButton?.scaleY = it.animatedValue as Float
            }
            start()
        }
    }

    // 各组视图按各自延迟依次显示并缩放或淡入
    private fun startCoinAnimations() {
        // Frame and image pairs start at 300, 400 and 500 ms; each info view fades in 300 ms after
        // its pair, at 600, 700 and 800 ms, and every step lasts 500 ms.
        ValueAnimator.ofFloat(0f, .5f, .8f, 1f).apply {
            duration = 500
            startDelay = 300
            repeatCount = 0
            addListener(object : AnimatorListenerAdapter() {
                // Visibility changes only after startDelay has passed, and scale starts at 0, so
                // the item appears from nothing rather than flashing at full size.
                override fun onAnimationStart(animation: Animator) {
                    binding?.itemFrameFirst?.visibility = View.VISIBLE
                    binding?.itemImageFirst?.visibility = View.VISIBLE
                }
            })
            addUpdateListener {
                binding?.itemFrameFirst?.scaleX = it.animatedValue as Float
                binding?.itemFrameFirst?.scaleY = it.animatedValue as Float
                binding?.itemImageFirst?.scaleX = it.animatedValue as Float
                binding?.itemImageFirst?.scaleY = it.animatedValue as Float
            }
            start()
        }

        ValueAnimator.ofFloat(0f, .5f, .8f, 1f).apply {
            duration = 500
            startDelay = 300 + 300
            repeatCount = 0
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    binding?.itemInfoFirst?.visibility = View.VISIBLE
                }
            })
            addUpdateListener {
                // The info views fade with alpha instead of scaling, using the same 0 to 1 curve.
                binding?.itemInfoFirst?.alpha = it.animatedValue as Float
            }
            start()
        }

        ValueAnimator.ofFloat(0f, .5f, .8f, 1f).apply {
            duration = 500
            startDelay = 100 + 300
            repeatCount = 0
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    binding?.itemFrameSecond?.visibility = View.VISIBLE
                    binding?.itemImageSecond?.visibility = View.VISIBLE
                }
            })
            addUpdateListener {
                binding?.itemFrameSecond?.scaleX = it.animatedValue as Float
                binding?.itemFrameSecond?.scaleY = it.animatedValue as Float
                binding?.itemImageSecond?.scaleX = it.animatedValue as Float
                binding?.itemImageSecond?.scaleY = it.animatedValue as Float
            }
            start()
        }

        ValueAnimator.ofFloat(0f, .5f, .8f, 1f).apply {
            duration = 500
            startDelay = 400 + 300
            repeatCount = 0
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    binding?.itemInfoSecond?.visibility = View.VISIBLE
                }
            })
            addUpdateListener {
                binding?.itemInfoSecond?.alpha = it.animatedValue as Float
            }
            start()
        }

        ValueAnimator.ofFloat(0f, .5f, .8f, 1f).apply {
            duration = 500
            startDelay = 200 + 300
            repeatCount = 0
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    binding?.itemFrameThird?.visibility = View.VISIBLE
                    binding?.itemImageThird?.visibility = View.VISIBLE
                }
            })
            addUpdateListener {
                binding?.itemFrameThird?.scaleX = it.animatedValue as Float
                binding?.itemFrameThird?.scaleY = it.animatedValue as Float
                binding?.itemImageThird?.scaleX = it.animatedValue as Float
                binding?.itemImageThird?.scaleY = it.animatedValue as Float
            }
            start()
        }

        ValueAnimator.ofFloat(0f, .5f, .8f, 1f).apply {
            duration = 500
            startDelay = 500 + 300
            repeatCount = 0
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    binding?.itemInfoThird?.visibility = View.VISIBLE
                }
            })
            addUpdateListener {
                binding?.itemInfoThird?.alpha = it.animatedValue as Float
            }
            start()
        }
    }

    private fun bindClickListeners() {
        binding?.shopButton?.setOnClickListener { handleShopClick(it) }
        binding?.coinCountText?.setOnClickListener { handleRecordClick(it) }
    }

    fun bindData(list: List<ShopMallBean?>?, musics: Int, jar: Int?) {
        // The list and this view are handed to the layout's binding variables.
        binding?.setBeans(list)
        binding?.setStarCoinView(this)
        // Indexes 0 to 2 are read directly: a null list skips loading, but a non-null list with
        // fewer than three entries throws.
        ImageLoadUtil.imageLoader.displayImage(list?.get(0)?.pic, binding?.itemImageFirst)
        ImageLoadUtil.imageLoader.displayImage(list?.get(1)?.pic, binding?.itemImageSecond)
        ImageLoadUtil.imageLoader.displayImage(list?.get(2)?.pic, binding?.itemImageThird)
        // A null jar falls back to resource 0, which clears the image.
        binding?.jarImage?.setImageResource(jar ?: 0)
        binding?.coinCountText?.text = "$musics"
        // Thresholds are inclusive: 7500 gives level 2, and 20001 gives level 4. Negative counts
        // also reach else and show level 4.
        when (musics) {
            0 -> {
                binding?.levelImage?.setImageResource(0)
            }
            in 1..5000 -> {
                binding?.levelImage?.setImageResource(R.mipmap.star_coin_level_1)
            }
            in 5001..10000 -> {
                binding?.levelImage?.setImageResource(R.mipmap.star_coin_level_2)
            }
            in 10001..20000 -> {
                binding?.levelImage?.setImageResource(R.mipmap.star_coin_level_3)

            }
            else -> {
                binding?.levelImage?.setImageResource(R.mipmap.star_coin_level_4)

            }
        }
        // Every call to bindData replays the whole entrance sequence, including the sound.
        playAnimation()

    }

    /**
     * With no listener, the context must be an Activity or the cast throws.
     */
    private fun handleShopClick(view: View) {
        UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_goshop_click")
        if (null == registerListener) {
            RouterConstants.openRoute(
                context as Activity,
                RendaVelAppUrlSuffix.kStarShoppingUrl.buildUrl()
            )
            return
        }
        // The analytics event has already been logged whether the click is delegated or routed.
        registerListener?.onShopClick(view)
    }

    private fun handleRecordClick(view: View) {
        UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_detail_click")
        if (null == registerListener) {
            RouterConstants.openRoute(
                context as Activity,
                RendaVelAppUrlSuffix.kStarRecord.buildUrl()
            )
            return
        }
        registerListener?.onRecordClick(view)
    }

    /**
     * Index 0 and 1 log their own events, and any other index logs the third event.
     */
    fun handleTaskClick(index: Int, url: String?) {
        when (index) {
            0 -> UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_gotask_one")
            1 -> UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_gotask_two")
            else -> UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_gotask_three")
        }
        // Without a listener, a null url is opened as an empty string.
        if (null == registerListener) {
            RouterConstants.openWebUrl(
                context as Activity,
                url ?: ""
            )
            return
        }

        // With a listener but a null url, nothing is forwarded, though the event has already been
        // logged.
        url?.let { registerListener?.onTaskClick(it) }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The binding already exists from the constructor, so its views can take listeners here.
        bindClickListeners()
    }

    /**
     * ViewGroup calls this when one of this layout's children is removed, not when this view
     * itself is detached.
     */
    override fun onViewRemoved(child: View?) {
        // Only the animator field, the shop button pulse from playAnimation, is cancelled here; the
        // animators started in startCoinAnimations are not stored in it.
        animator?.let { animator ->
            if (animator.isRunning) {
                animator.cancel()
            }
        }
        super.onViewRemoved(child)
    }

    /**
     * A later call replaces the earlier listener, and there is no way to clear it back to null.
     */
    fun setOnRegisterListener(listener: OnRegisterListener) {
        this.registerListener = listener
    }

    companion object {

        /**
         * Takes the view as a parameter so it can reach the private binding of the outer class.
         */
        private fun startCircularReveal(view: StarCoinView) {
            view.context ?: return

            val revealTarget: View? = view.binding?.jarImage
            val width = revealTarget?.width ?: 0
            // For a 200 by 200 jar the circle grows from the centre (100, 100) out to radius 200.
            // That is larger than the half-diagonal of about 141, so the corners are covered.
            val height = view.binding?.jarImage?.height ?: 0
            ViewAnimationUtils.createCircularReveal(
                view.binding?.jarImage, width / 2, height / 2, 0f,
                width * 1f
            ).apply {
                // The reveal runs for 888 ms at a constant rate, longer than the 600 ms button
                // pulse it starts alongside.
                duration = 888
                interpolator = LinearInterpolator()
            }.start()
        }
    }
}
