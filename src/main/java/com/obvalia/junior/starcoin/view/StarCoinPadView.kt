/*
 * A ConstraintLayout that shows three shop items, a star coin count with a level badge, a logo and
 * a shop button, and plays staged entry animations once data is bound. bindShopData is the entry
 * point: it fills the binding, loads the item images, picks the level badge from the count, then
 * calls playEntryAnimation. That method plays a sound, reveals the logo in a circle, scales the
 * shop button and starts six staggered item animators. Clicks go to an OnRegisterListener if one
 * is set, otherwise to the app router with the context cast to Activity.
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
import com.obvalia.junior.starcoin.databinding.ViewStarCoinPadBinding
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.PlaySoundUtil

class StarCoinPadView : ConstraintLayout {
    /**
     * Holds only the shop button animator from playEntryAnimation; the six item animators and the
     * logo reveal are local, so onViewRemoved cannot reach them.
     */
    private var animator: ValueAnimator? = null
    /**
     * Filled by inflateBinding in init; every use goes through safe calls.
     */
    private var binding: ViewStarCoinPadBinding? = null
    /**
     * While null, clicks and task taps route directly instead of calling back.
     */
    private var listener: OnRegisterListener? = null

    /**
     * No Context-only constructor is declared, so creating the view in code needs an AttributeSet
     * argument, which may be null.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs inside each secondary constructor after the super call, so the binding exists before
     * onFinishInflate calls bindClickListeners.
     */
    init {
        inflateBinding(context)
    }

    private fun inflateBinding(context: Context) {
        // attachToRoot is true, so the inflated layout's views become direct children of this
        // view.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.view_star_coin_pad, this, true
        )
    }

    private fun playEntryAnimation() {
        PlaySoundUtil.play(context, R.raw.star_coin_pad_sound)
        // Posted so the reveal runs after the pending layout pass, when logoImage has measured
        // width and height to centre and size the circle.
        binding?.logoImage?.post { startCircularReveal(this) }
        startCoinAnimations()


        // Eight keyframes over 600 ms give seven steps of about 86 ms, so the button overshoots to
        // 1.1 at about 514 ms and settles back to 1 at 600 ms.
        animator = ValueAnimator.ofFloat(0f, 0.2f, 0.4f, 0.6f, 0.8f, 1f, 1.1f, 1f).apply {
            duration = 600L
            repeatCount = 0
            addUpdateListener { applyJarScale(it, this@StarCoinPadView) }
        }

        animator?.start()


    }
    /**
     * All six animators use the same 0, 0.5, 0.8, 1 keyframes over 500 ms; by startDelay the order
     * is first pair at 300, second pair at 400, third pair at 500, first info at 600, second info
     * at 700, third info at 800 ms. Each info view fades in 300 ms after its image pair starts to
     * grow. onAnimationStart fires only after the delay, so each view becomes visible when its own
     * animation begins.
     */
    private fun startCoinAnimations() {
        val anim1 = ValueAnimator.ofFloat(0f, 0.5f, 0.8f, 1f).apply {
            duration = 500
            startDelay = 300
            repeatCount = 0
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    binding?.firstGoodsBg?.visibility = View.VISIBLE
                    binding?.firstGoodsImage?.visibility = View.VISIBLE
                }
            })
            addUpdateListener { scaleFirstPair(it, this@StarCoinPadView) }
        }
        anim1.start()

        val anim2 = ValueAnimator.ofFloat(0f, 0.5f, 0.8f, 1f).apply {
            duration = 500
            startDelay = 300 + 300
            repeatCount = 0
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    binding?.firstGoodsInfo?.visibility = View.VISIBLE
                }
            })
            addUpdateListener { fadeFirstView(it, this@StarCoinPadView) }
        }
        anim2.start()

        val anim3 = ValueAnimator.ofFloat(0f, 0.5f, 0.8f, 1f).apply {
            duration = 500
            startDelay = 100 + 300
            repeatCount = 0
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    binding?.secondGoodsBg?.visibility = View.VISIBLE
                    binding?.secondGoodsImage?.visibility = View.VISIBLE
                }
            })
            addUpdateListener { scaleSecondPair(it, this@StarCoinPadView) }
        }
        anim3.start()

        val anim4 = ValueAnimator.ofFloat(0f, 0.5f, 0.8f, 1f).apply {
            duration = 500
            startDelay = 400 + 300
            repeatCount = 0
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    binding?.secondGoodsInfo?.visibility = View.VISIBLE
                }
            })
            addUpdateListener { fadeThirdView(it, this@StarCoinPadView) }
        }
        anim4.start()

        val anim5 = ValueAnimator.ofFloat(0f, 0.5f, 0.8f, 1f).apply {
            duration = 500
            startDelay = 200 + 300
            repeatCount = 0
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    binding?.thirdGoodsBg?.visibility = View.VISIBLE
                    binding?.thirdGoodsImage?.visibility = View.VISIBLE

                }
            })
            addUpdateListener { scaleThirdPair(it, this@StarCoinPadView) }

        }
        anim5.start()

        val anim6 = ValueAnimator.ofFloat(0f, 0.5f, 0.8f, 1f).apply {
            duration = 500
            startDelay = 500 + 300
            repeatCount = 0
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    binding?.thirdGoodsInfo?.visibility = View.VISIBLE
                }
            })
            addUpdateListener { fadeFourthView(it, this@StarCoinPadView) }
        }
        anim6.start()
    }

    companion object {

        /**
         * Centred on the logo with end radius equal to the full width. For a 200 by 200 logo the
         * centre is at 100,100 and the corner is about 141 px away, so under the linear
         * interpolator the view is fully uncovered at about 141/200 of 888 ms, roughly 626 ms,
         * while the circle keeps growing to 200.
         */
        private fun startCircularReveal(
            view: StarCoinPadView
        ) {

            view.context?.let {
                val w: Int = view.binding?.logoImage?.width
                    ?: 0
                val h: Int = view.binding?.logoImage?.height
                    ?: 0

                val animator = ViewAnimationUtils.createCircularReveal(
                    view.binding?.logoImage,
                    w / 2,
                    h / 2,
                    0f,
                    w * 1.0f
                )
                animator.duration = 888
                animator.interpolator = LinearInterpolator()
                animator.start()
            }
        }

        /**
         * One animated value sets both axes, so the button scales uniformly.
         */
        private fun applyJarScale(
            it: ValueAnimator,view: StarCoinPadView
        ) {
            view.binding?.goShopView?.scaleX = it.animatedValue as Float
            view.binding?.goShopView?.scaleY = it.animatedValue as Float
        }


        /**
         * The Float casts in these helpers hold because every animator here is built with
         * ValueAnimator.ofFloat; background and image get the same scale so they grow as one.
         */
        private fun scaleFirstPair(it: ValueAnimator,view: StarCoinPadView) {
            view.binding?.firstGoodsBg?.scaleX = it.animatedValue as Float
            view.binding?.firstGoodsBg?.scaleY = it.animatedValue as Float
            view.binding?.firstGoodsImage?.scaleX = it.animatedValue as Float
            view.binding?.firstGoodsImage?.scaleY = it.animatedValue as Float
        }

        /**
         * Alpha follows the keyframes directly, so the info view is half visible at the second
         * keyframe.
         */
        private fun fadeFirstView(it: ValueAnimator,view: StarCoinPadView) {
            view.binding?.firstGoodsInfo?.alpha = it.animatedValue as Float
        }

        private fun scaleSecondPair(it: ValueAnimator,view: StarCoinPadView) {
            view.binding?.secondGoodsBg?.scaleX = it.animatedValue as Float
            view.binding?.secondGoodsBg?.scaleY = it.animatedValue as Float

            view.binding?.secondGoodsImage?.scaleX = it.animatedValue as Float
            view.binding?.secondGoodsImage?.scaleY = it.animatedValue as Float
        }

        private fun fadeThirdView(it: ValueAnimator,view: StarCoinPadView) {
            view.binding?.secondGoodsInfo?.alpha = it.animatedValue as Float
        }

        private fun scaleThirdPair(it: ValueAnimator,view: StarCoinPadView) {
            view.binding?.thirdGoodsBg?.scaleX = it.animatedValue as Float
            view.binding?.thirdGoodsBg?.scaleY = it.animatedValue as Float
            view.binding?.thirdGoodsImage?.scaleX = it.animatedValue as Float
            view.binding?.thirdGoodsImage?.scaleY = it.animatedValue as Float
        }

        private fun fadeFourthView(it: ValueAnimator,view: StarCoinPadView) {
            view.binding?.thirdGoodsInfo?.alpha = it.animatedValue as Float
        }

        /**
         * The analytics event is logged before either branch. Without a listener the context must
         * be an Activity, or the cast throws ClassCastException.
         */
        private fun openStarRecord(view: StarCoinPadView,v: View) {
            UMAnalyticsHelper.onEvent(view.context, "star_coin_jar", "starpot_detail_click")
            if (view.listener == null) {
                RouterConstants.openRoute(view.context as Activity, RendaVelAppUrlSuffix.kStarRecord.buildUrl())
            } else {
                view.listener?.onRecordClick(v)
            }
        }

        /**
         * Same pattern as openStarRecord, but it logs the shop event and routes to the shopping
         * URL.
         */
        private fun openShoppingMall(view: StarCoinPadView,v: View) {
            UMAnalyticsHelper.onEvent(view.context, "star_coin_jar", "starpot_goshop_click")
            if (view.listener == null) {
                RouterConstants.openRoute(view.context as Activity, RendaVelAppUrlSuffix.kStarShoppingUrl.buildUrl())
            } else {
                view.listener?.onShopClick(v)
            }
        }
    }

    /**
     * The star count text acts as the entry point to the coin record, and the shop button opens
     * the mall.
     */
    private fun bindClickListeners() {
        binding?.goShopView?.setOnClickListener { openShoppingMall(this, it) }
        binding?.starCountText?.setOnClickListener { openStarRecord(this, it) }
    }

    /**
     * A non-null shopList must hold at least three entries, since indexes 0 to 2 are read without
     * bounds checks; a null list passes null image sources to the loader.
     */
    fun bindShopData(
        shopList: List<ShopMallBean?>?,
        starCnt: Int,
        logoResId: Int?
    ) {
        binding?.setShopList(shopList)
        // Hands this view to the layout's variables so layout expressions can reach it.
        binding?.setPadView(this)
        ImageLoadUtil.getImageLoader().displayImage(shopList?.get(0)?.pic, binding?.firstGoodsImage)
        ImageLoadUtil.getImageLoader().displayImage(shopList?.get(1)?.pic, binding?.secondGoodsImage)
        ImageLoadUtil.getImageLoader().displayImage(shopList?.get(2)?.pic, binding?.thirdGoodsImage)

        // A null logoResId becomes 0, which clears the logo image.
        binding?.logoImage?.setImageResource(logoResId ?: 0)
        binding?.starCountText?.text = starCnt.toString()
        // Badge bands by count: 0 shows no badge, 5000 gives level 1, 5001 gives level 2, 20000
        // gives level 3 and 20001 gives level 4; negative counts also fall to the else branch and
        // show level 4.
        when (starCnt) {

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
            else -> binding?.levelImage?.setImageResource(R.mipmap.star_coin_level_4)
        }

        // The entry animation and its sound replay on every bind.
        playEntryAnimation()
    }

    /**
     * Index 0 and 1 log their own events, and any other index, including negative ones, logs the
     * third event.
     */
    fun onTaskReward(index: Int, link: String?) {
        when (index) {
            0 -> UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_gotask_one")
            1 -> UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_gotask_two")
            else -> UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_gotask_three")
        }
        // Without a listener openWebUrl is called even when link is null; with a listener a null
        // link skips the callback entirely.
        if (listener == null) {
            RouterConstants.openWebUrl(context as Activity, link ?: "")
        } else {
            link?.let { listener?.onTaskClick(link) }
        }
    }

    /**
     * onFinishInflate is only called when the view is inflated from XML, so a view built in code
     * gets no click listeners.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        bindClickListeners()
    }

    override fun onViewRemoved(child: View?) {
        // playEntryAnimation stores the shop button animator in this field, so it is cancelled
        // here while it is still running.
        if (animator != null && animator?.isRunning() == true) {
            animator?.cancel()
        }
        super.onViewRemoved(child)
    }

    /**
     * Replaces any earlier listener, and no method here sets it back to null, so after this call
     * the direct routing fallback no longer runs.
     */
    fun setOnRegisterListener(register: OnRegisterListener) {
        listener = register
    }

    /**
     * Each callback replaces one fallback: onShopClick the shopping route, onRecordClick the
     * record route, onTaskClick the web link.
     */
    interface OnRegisterListener {
        /**
         * 跳转商城
         */
        fun onShopClick(v: View?)

        /**
         * 星币记录
         */
        fun onRecordClick(v: View?)

        /**
         * 星币任务
         */
        fun onTaskClick(link: String)
    }

}
