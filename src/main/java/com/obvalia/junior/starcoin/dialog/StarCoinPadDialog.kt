/*
 * Shows a star-coin reward dialog whose secondary constructor picks Lottie animation files from
 * the coin totals, passes them to FileCacheUtils.syncResource, and hands the dialog back through a
 * callback from that call's completion block. When the view is created, the totals, reason text
 * and voice are read from the fragment arguments. A view model loads a shop list that fills three
 * task slots. A fixed chain of ValueAnimators then runs: the reason text holds and shrinks, the
 * reward panel opens with a circular reveal, task icons and labels pop in one after another, and
 * the last label's end starts the voice. Exits go through dismissWithResult, which tells the
 * dismiss listener once: true on close or view teardown, false when leaving for a web page or
 * route.
 */
package com.obvalia.junior.starcoin.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.junior.starcoin.R
import com.obvalia.junior.starcoin.databinding.DialogStarCoinPadBinding
import com.obvalia.junior.starcoin.viewmodel.StarCoinViewModel
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.util.FileCacheUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.ext.playLottieFromUrl
import com.obvalia.talk.baseui.utils.voice.VoicePlayer
import com.obvalia.utils.PlaySoundUtil

/**
 * The public no-argument constructor lets the framework recreate the fragment. A recreated
 * instance has no readyCallback and does no preloading.
 */
class StarCoinPadDialog() : DialogFragment() {

    /**
     * Data-binding holder, null until onCreateView inflates the layout. Every view access uses ?.,
     * so calls made before inflation do nothing.
     */
    private var binding: DialogStarCoinPadBinding? = null
    /**
     * Set in initViewModel. It supplies shopList, which setupAnimations observes.
     */
    private var viewModel: StarCoinViewModel? = null

    //一共获得的金币
    private var coinAmount = 0
    //本次新增的金币
    private var coinBase = 0


    /**
     * Text placed in front of the formatted amount in tvReason, read from the "reason" argument.
     */
    private var reason: String? = null
    /**
     * Handed to VoicePlayer when the third task label finishes fading in. It is read from the
     * "voice" argument and overwritten in onDismiss.
     */
    @Suppress("VARIABLE_WITH_REDUNDANT_INITIALIZER")
    private var voice: String? = null

    /**
     * Drives the reason-text shrink and starts the reward entrance when it ends. It is kept in a
     * field so onDismiss can cancel it.
     */
    private var counterAnimator: ValueAnimator? = null
    private var secondAnimator: ValueAnimator? = null

    /**
     * Receives this dialog once the preload in preloadLottieFiles completes.
     */
    private var readyCallback: ((StarCoinPadDialog) -> Unit)? = null
    /**
     * Notified by dismissWithResult, which clears it right after, so it hears at most one result.
     */
    private var dismissListener: StarCoinDialogDismissListener? = null



    /**
     * The totals given here only choose which files to preload. The values shown on screen come
     * from the fragment arguments "coinamount" and "cn". The callback is stored before preloading
     * starts so the completion lambda can find it.
     */
    constructor(padType: Int, coinamout: Int, coinBase: Int, cacheLottieCallBack: (StarCoinPadDialog) -> Unit): this() {
        this.readyCallback = cacheLottieCallBack
        preloadLottieFiles(padType, coinamout, coinBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before onCreateDialog builds the dialog, which is why it sits here and
        // not in onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.StarCoinPadDialogTheme)
    }

    /**
     * Adds the fragment under tag in its own transaction. commit() throws if the manager has
     * already saved its state, unlike the dismissAllowingStateLoss used when closing.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commit()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_star_coin_pad, container, false)
        return binding?.root
    }

    /**
     * Runs on every teardown, including after a button has already dismissed. Since
     * dismissWithResult clears the listener, only the first report reaches it. Example: tapping
     * vGoShop reports false, and this later call reports nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 页面销毁 回调 接口
        dismissWithResult(true)

    }

    /**
     * Cancelling also delivers onAnimationEnd. Removing the counter's listeners first keeps that
     * end from hiding tvReason and starting playRewardEntrance on a closing dialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (counterAnimator?.isRunning == true) {
            counterAnimator?.removeAllListeners()
            counterAnimator?.cancel()
        }
        if (secondAnimator?.isRunning == true) {
            secondAnimator?.cancel()
        }
        // Stops the main gear Lottie and the shared VoicePlayer.
        binding?.lottieGear?.cancelAnimation()
        voice = ""
        VoicePlayer.getInstance().stop()
    }

    /**
     * Order matters: initViewModel loads the arguments and view model that setupAnimations reads
     * for the texts, the shop observer and the gear choice.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_show")
        initViewModel()
        setupAnimations()
        bindClickListeners()
    }

    /**
     * dismissAllowingStateLoss lets this run even after the host saved its state. Clearing the
     * listener afterwards means repeated calls, such as a click followed by onDestroyView, report
     * only the first value.
     */
    private fun dismissWithResult(useGoHome: Boolean) {
        dismissAllowingStateLoss()
        dismissListener?.onDismiss(useGoHome)
        dismissListener = null //手动释放口
    }

    /**
     * Uses the same threshold ladder as showLottieForCoins, keyed on the earlier balance coinDiff
     * and the total coinamout; padType 1 picks the pad_ file set. The first matching branch wins.
     * Example: total 7000 with 3000 added gives coinDiff 4000. The tier "both at most 5000" fails,
     * the next tier matches, and only the gear2 file is queued.
     */
    private fun preloadLottieFiles(padType: Int, coinamout: Int, coinBase: Int) {
        val lottiePaths = ArrayList<String>()

        // coinBase is the newly added part, so coinDiff is the balance before this reward.
        val coinDiff = coinamout - coinBase
        // 按之前的金币数与总数选择要预加载的动画档位
        if (padType == 1) {
            // A zero earlier balance gets its own single file, whatever the total.
            if (coinDiff == 0) {
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_gear1.json")
            } else if (coinDiff <= 5000 && coinamout <= 5000) {
                // A tier where the total stays within the same bound as the earlier balance queues
                // two files: gear0 for the main view plus a static file for the second view. A
                // tier where the total crosses the bound queues one gear file.
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_gear0.json")
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_static_gear1.json")
            } else if (coinDiff <= 5000 && coinamout > 5000) {
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_gear2.json")
            } else if (coinDiff <= 10000 && coinamout <= 10000) {
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_gear0.json")
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_static_gear2.json")
            } else if (coinDiff <= 10000 && coinamout > 10000) {
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_gear3.json")
            } else if (coinDiff <= 20000 && coinamout <= 20000) {
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_gear0.json")
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_static_gear3.json")
            } else if (coinDiff <= 20000 && coinamout > 20000) {
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_gear4.json")
            } else {
                // Reached whenever coinDiff is above 20000, since every smaller coinDiff matched a
                // branch above.
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_gear0.json")
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_static_gear4.json")
            }
        } else {
            if (coinDiff == 0) {
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/star_join_gear1_load.json")
            } else if (coinDiff <= 5000 && coinamout <= 5000) {
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/star_join_gear0_load.json")
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/star_join_static_gear1_land.json")
            } else if (coinDiff <= 5000 && coinamout > 5000) {
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/star_join_gear2_load.json")
            } else if (coinDiff <= 10000 && coinamout <= 10000) {
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/star_join_gear0_load.json")
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/star_join_static_gear2_land.json")
            } else if (coinDiff <= 10000 && coinamout > 10000) {
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/star_join_gear3_load.json")
            } else if (coinDiff <= 20000 && coinamout <= 20000) {
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/star_join_gear0_load.json")
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/star_join_static_gear3_land.json")
            } else if (coinDiff <= 20000 && coinamout > 20000) {
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/star_join_gear4_load.json")
            } else {
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/star_join_gear0_load.json")
                lottiePaths.add("https://s03.cdn.example/static/starcoin/lottie/star_join_static_gear4_land.json")
            }
        }

        // The completion lambda reads readyCallback when it runs, not when it is created, and
        // passes it this dialog.
        FileCacheUtils.syncResource(lottiePaths) {
            readyCallback?.invoke(this@StarCoinPadDialog)
        }
    }

    private fun initViewModel() {

        // The context is cast to Activity, so this needs an Activity host. loadShopList starts the
        // fetch whose result setupAnimations observes.
        viewModel = RendaVelViewModel.get((context as Activity).application, this, StarCoinViewModel::class.java)
        viewModel?.loadShopList()

        // Bundle.getInt gives 0 for a missing key. Absent totals therefore show as 0 and land in
        // the coinDiff == 0 tier.
        arguments?.let {
            coinAmount = it.getInt("coinamount")
            coinBase = it.getInt("cn")
            reason = it.getString("reason")
            voice = it.getString("voice")
        }
    }

    private fun bindClickListeners() {
        // Close reports true. The shop and record links open a web page first and then report
        // false.
        binding?.vClose?.setOnClickListener { view ->
            UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_close")
            dismissWithResult(true)
        }

        binding?.vGoShop?.setOnClickListener { view ->
            UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_goshop_click")
            (context as Activity).run {
                RouterConstants.openWebUrl(this, RendaVelAppUrlSuffix.kStarShoppingUrl.buildUrl())
                dismissWithResult(false)
            }
        }

        binding?.tvCoinCount?.setOnClickListener { view ->
            UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_detail_click")
            (context as Activity).run {
                RouterConstants.openWebUrl(this, RendaVelAppUrlSuffix.kStarRecord.buildUrl())
                dismissWithResult(false)
            }
        }
    }

    private fun setupAnimations() {

        // Observed with viewLifecycleOwner, so updates stop once the view is destroyed. Each
        // emission rebinds the slots at indexes 0 to 2, and the click listeners capture that
        // emission's list.
        viewModel?.shopList?.observe(viewLifecycleOwner) { list ->
            binding?.setBeans(list)

            ImageLoadUtil.instance.getImageLoader().displayImage(list?.get(0)?.pic, binding?.ivTaskOne)
            ImageLoadUtil.instance.getImageLoader().displayImage(list?.get(1)?.pic, binding?.ivTaskTwo)
            ImageLoadUtil.instance.getImageLoader().displayImage(list?.get(2)?.pic, binding?.ivTaskThree)

            binding?.vTaskOne?.setOnClickListener {
                UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_gotask_one")
                openRoute(list?.get(0)?.route)
            }
            binding?.vTaskTwo?.setOnClickListener {
                UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_gotask_two")
                openRoute(list?.get(1)?.route)
            }
            binding?.vTaskThree?.setOnClickListener {
                UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_gotask_three")
                openRoute(list?.get(2)?.route)
            }
        }


        binding?.tvReason?.let {
            // The reason text is followed by the string resource formatted with coinBase, the
            // amount just added.
            it.text = reason + resources.getString(R.string.star_coin_reason_amount, coinBase)
        }

        binding?.tvCoinCount?.let {
            // Shows the balance before this reward. Example: total 7000 with 3000 added shows
            // 4000.
            it.text = (coinAmount - coinBase).toString()
        }

        // Seven keyframes make six steps of about 167 ms over 1000 ms, after a 2300 ms delay. The
        // first three steps hold the scale at 1 for 500 ms. The text then shrinks through 0.8 and
        // 0.5 to 0 in the last 500 ms.
        counterAnimator = ValueAnimator.ofFloat(1f, 1f, 1f, 1f, 0.8f, 0.5f, 0f)
        counterAnimator?.duration = 1000
        counterAnimator?.startDelay = 2300
        counterAnimator?.repeatCount = 0
        counterAnimator?.addUpdateListener { valueAnimator ->
            binding?.tvReason?.scaleX = valueAnimator.animatedValue as Float
            binding?.tvReason?.scaleY = valueAnimator.animatedValue as Float

        }
        counterAnimator?.addListener(object: AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // Swaps the earlier balance for the new total.
                binding?.tvCoinCount?.text = coinAmount.toString()
            }
            // Replaces the shrunk reason text with the reward panel. The finishing check keeps the
            // entrance from starting on an Activity that is closing.
            override fun onAnimationEnd(animation: Animator) {
                binding?.tvReason?.visibility = View.GONE
                binding?.vRewardContent?.visibility = View.VISIBLE
                if (context != null && !(context as Activity).isFinishing) {
                    playRewardEntrance()
                }
            }
        })
        counterAnimator?.start()

        // The counting sound and the gear Lottie start right away, without the counter's 2300 ms
        // delay.
        PlaySoundUtil.play(context, R.raw.star_coin_counting)
        showLottieForCoins()
    }

    /**
     * Plays the gear animation using the same ladder as preloadLottieFiles, but chosen by
     * orientation: portrait uses the pad_ files, any other orientation uses the load/land files.
     * Example: total 4000 with 3000 added gives coinDiff 1000, both at most 5000. lottieGear then
     * plays gear0 and lottieStatic plays static gear1.
     */
    private fun showLottieForCoins() {
        val coinDiff = coinAmount - coinBase

        // 按之前的金币数与总数选择动画档位
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, lottieStatic is hidden first and shown again only in the two-file
            // tiers.
            binding?.lottieStatic?.visibility = View.GONE
            if (coinDiff == 0) {
                binding?.lottieGear?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_gear1.json")
            } else if (coinDiff <= 5000 && coinAmount <= 5000) {
                binding?.lottieStatic?.visibility = View.VISIBLE
                binding?.lottieGear?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_gear0.json")

                binding?.lottieStatic?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_static_gear1.json")
            } else if (coinDiff <= 5000 && coinAmount > 5000) {
                binding?.lottieGear?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_gear2.json")
            } else if (coinDiff <= 10000 && coinAmount <= 10000) {
                binding?.lottieStatic?.visibility = View.VISIBLE
                binding?.lottieGear?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_gear0.json")
                binding?.lottieStatic?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_static_gear2.json")
            } else if (coinDiff <= 10000 && coinAmount > 10000) {
                binding?.lottieGear?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_gear3.json")
            } else if (coinDiff <= 20000 && coinAmount <= 20000) {
                binding?.lottieStatic?.visibility = View.VISIBLE
                binding?.lottieGear?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_gear0.json")
                binding?.lottieStatic?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_static_gear3.json")
            } else if (coinDiff <= 20000 && coinAmount > 20000) {
                binding?.lottieGear?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_gear4.json")
            } else {
                binding?.lottieStatic?.visibility = View.VISIBLE
                binding?.lottieGear?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_gear0.json")
                binding?.lottieStatic?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/pad_star_join_static_gear4.json")
            }
        } else {
            // This branch does not hide lottieStatic first; it only sets it visible in the
            // two-file tiers.
            if (coinDiff == 0) {
                binding?.lottieGear?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/star_join_gear1_load.json")
            } else if (coinDiff <= 5000 && coinAmount <= 5000) {
                binding?.lottieStatic?.visibility = View.VISIBLE
                binding?.lottieGear?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/star_join_gear0_load.json")
                binding?.lottieStatic?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/star_join_static_gear1_land.json")
            } else if (coinDiff <= 5000 && coinAmount > 5000) {
                binding?.lottieGear?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/star_join_gear2_load.json")
            } else if (coinDiff <= 10000 && coinAmount <= 10000) {
                binding?.lottieStatic?.visibility = View.VISIBLE
                binding?.lottieGear?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/star_join_gear0_load.json")
                binding?.lottieStatic?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/star_join_static_gear2_land.json")
            } else if (coinDiff <= 10000 && coinAmount > 10000) {
                binding?.lottieGear?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/star_join_gear3_load.json")
            } else if (coinDiff <= 20000 && coinAmount <= 20000) {
                binding?.lottieStatic?.visibility = View.VISIBLE
                binding?.lottieGear?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/star_join_gear0_load.json")
                binding?.lottieStatic?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/star_join_static_gear3_land.json")
            } else if (coinDiff <= 20000 && coinAmount > 20000) {
                binding?.lottieGear?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/star_join_gear4_load.json")
            } else {
                binding?.lottieStatic?.visibility = View.VISIBLE
                binding?.lottieGear?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/star_join_gear0_load.json")
                binding?.lottieStatic?.playLottieFromUrl("https://s03.cdn.example/static/starcoin/lottie/star_join_static_gear4_land.json")
            }
        }
    }

    /**
     * Starts six 500 ms animators at once with staggered delays. Icons pop in at 300, 400 and 500
     * ms, and labels fade in at 600, 700 and 800 ms. Views become visible in onAnimationStart, so
     * they stay hidden through the delay if the layout starts them hidden.
     */
    private fun startIconAnimations() {

        // Keyframes 0, 0.5, 0.8 and 1 over 500 ms give steps of about 167 ms each. The same curve
        // scales each icon with its background and, below, sets label alpha.
        val taskOneIconAnimator = ValueAnimator.ofFloat(0f, 0.5f, 0.8f, 1f)
        taskOneIconAnimator.duration = 500
        taskOneIconAnimator.startDelay = 300
        taskOneIconAnimator.repeatCount = 0
        taskOneIconAnimator.addUpdateListener { valueAnimator ->
            binding?.ivTaskOneBg?.scaleX = valueAnimator.animatedValue as Float
            binding?.ivTaskOneBg?.scaleY = valueAnimator.animatedValue as Float
            binding?.ivTaskOne?.scaleX = valueAnimator.animatedValue as Float
            binding?.ivTaskOne?.scaleY = valueAnimator.animatedValue as Float
        }

        taskOneIconAnimator.addListener(object: AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                binding?.ivTaskOneBg?.visibility = View.VISIBLE
                binding?.ivTaskOne?.visibility = View.VISIBLE
            }
        })
        taskOneIconAnimator.start()

        val taskOneLabelAnimator = ValueAnimator.ofFloat(0f, 0.5f, 0.8f, 1f)
        taskOneLabelAnimator.duration = 500
        // Each label starts 300 ms after its icon, so the first one starts at 300 + 300.
        taskOneLabelAnimator.startDelay = 300 + 300
        taskOneLabelAnimator.repeatCount = 0
        taskOneLabelAnimator.addUpdateListener { valueAnimator ->
            binding?.vTaskOne?.alpha = valueAnimator.animatedValue as Float
        }
        taskOneLabelAnimator.addListener(object: AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                binding?.vTaskOne?.visibility = View.VISIBLE
            }
        })
        taskOneLabelAnimator.start()

        val taskTwoIconAnimator = ValueAnimator.ofFloat(0f, 0.5f, 0.8f, 1f)
        taskTwoIconAnimator.duration = 500
        taskTwoIconAnimator.startDelay = 100 + 300
        taskTwoIconAnimator.repeatCount = 0
        taskTwoIconAnimator.addUpdateListener { valueAnimator ->
            binding?.ivTaskTwoBg?.scaleX = valueAnimator.animatedValue as Float
            binding?.ivTaskTwoBg?.scaleY = valueAnimator.animatedValue as Float
            binding?.ivTaskTwo?.scaleX = valueAnimator.animatedValue as Float
            binding?.ivTaskTwo?.scaleY = valueAnimator.animatedValue as Float
        }
        taskTwoIconAnimator.addListener(object: AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                binding?.ivTaskTwoBg?.visibility = View.VISIBLE
                binding?.ivTaskTwo?.visibility = View.VISIBLE
            }
        })
        taskTwoIconAnimator.start()

        val taskTwoLabelAnimator = ValueAnimator.ofFloat(0f, 0.5f, 0.8f, 1f)
        taskTwoLabelAnimator.duration = 500
        taskTwoLabelAnimator.startDelay = 400 + 300
        taskTwoLabelAnimator.repeatCount = 0
        taskTwoLabelAnimator.addUpdateListener { valueAnimator ->
            binding?.vTaskTwo?.alpha = valueAnimator.animatedValue as Float
        }
        taskTwoLabelAnimator.addListener(object: AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                binding?.vTaskTwo?.visibility = View.VISIBLE
            }
        })
        taskTwoLabelAnimator.start()

        val taskThreeIconAnimator = ValueAnimator.ofFloat(0f, 0.5f, 0.8f, 1f)
        taskThreeIconAnimator.duration = 500
        taskThreeIconAnimator.startDelay = 200 + 300
        taskThreeIconAnimator.repeatCount = 0
        taskThreeIconAnimator.addUpdateListener { valueAnimator ->
            binding?.ivTaskThreeBg?.scaleX = valueAnimator.animatedValue as Float
            binding?.ivTaskThreeBg?.scaleY = valueAnimator.animatedValue as Float
            binding?.ivTaskThree?.scaleX = valueAnimator.animatedValue as Float
            binding?.ivTaskThree?.scaleY = valueAnimator.animatedValue as Float
        }
        taskThreeIconAnimator.addListener(object: AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                binding?.ivTaskThreeBg?.visibility = View.VISIBLE
                binding?.ivTaskThree?.visibility = View.VISIBLE
            }
        })
        taskThreeIconAnimator.start()

        val taskThreeLabelAnimator = ValueAnimator.ofFloat(0f, 0.5f, 0.8f, 1f)
        taskThreeLabelAnimator.duration = 500
        taskThreeLabelAnimator.startDelay = 500 + 300
        taskThreeLabelAnimator.repeatCount = 0
        taskThreeLabelAnimator.addUpdateListener { valueAnimator ->
            binding?.vTaskThree?.alpha = valueAnimator.animatedValue as Float
        }
        taskThreeLabelAnimator.addListener(object: AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                binding?.vTaskThree?.visibility = View.VISIBLE
            }
            // This animator finishes last, at 800 + 500 ms, so the voice starts after every task
            // slot is shown.
            override fun onAnimationEnd(animation: Animator) {
                if (context != null) {
                    VoicePlayer.getInstance().play(context, voice ?: "")
                }
            }
        })
        taskThreeLabelAnimator.start()

    }

    /**
     * Called when counterAnimator ends. The reveal is posted to vReveal so it runs after pending
     * layout, when width and height are known. The icon animators and the vGoShop bounce start at
     * once.
     */
    private fun playRewardEntrance() {
        // Skips the entrance if the fragment has been detached.
        if (isDetached) {
            return
        }
        PlaySoundUtil.play(context, R.raw.star_coin_reward_show)
        binding?.vReveal?.post {
            revealRoot()
        }

        startIconAnimations()

        // Eight keyframes over 600 ms, about 86 ms each, grow vGoShop from 0, overshoot to 1.1 and
        // settle at 1.
        val animator = ValueAnimator.ofFloat(0f, 0.2f, 0.4f, 0.6f, 0.8f, 1f, 1.1f, 1f)
        animator.duration = 600
        animator.repeatCount = 0
        animator.addUpdateListener { valueAnimator ->
            binding?.vGoShop?.scaleX = valueAnimator.animatedValue as Float
            binding?.vGoShop?.scaleY = valueAnimator.animatedValue as Float

        }
        animator.start()

    }

    /**
     * Example: an 800 by 600 vReveal has its center at (400, 300) and an end radius of 800. That
     * is larger than the half-diagonal of 500, so the circle covers the corners before the 888 ms
     * linear run ends.
     */
    private fun revealRoot() {
        if (context != null && binding?.vReveal != null) {
            val sWidth = binding?.vReveal?.width ?: 0
            val sHeight = binding?.vReveal?.height ?: 0
            // 从中心圆形展开，半径由0扩展到宽度
            val anim =
                ViewAnimationUtils.createCircularReveal(
                    binding?.vReveal,
                    sWidth / 2,
                    sHeight / 2,
                    0F,
                    1F * sWidth
                )
            anim.duration = 888

            anim.interpolator = LinearInterpolator()
            anim.start()
        }



    }

    /**
     * Opens the task route, passing an empty id when the slot has none, then reports false.
     */
    private fun openRoute(rid: String?) {
        RouterConstants.openRoute(context as Activity, rid ?: "")
        dismissWithResult(false)
    }

    /**
     * Replaces the listener. Because dismissWithResult clears it after reporting, a listener set
     * later receives the next report.
     */
    fun setDismissListener(listener: StarCoinDialogDismissListener?) {
        dismissListener = listener
    }
}
