/*
 * Shows a star-coin reward dialog. The constructor first pre-caches the gear Lottie files chosen
 * from the coin totals and reports back through a callback. The fragment later reads its totals,
 * reason and voice clip from arguments and loads a three-item shop list from the view model. It
 * then shrinks the reason text away on a timer, reveals the coin view, pops in items and task
 * views in a staggered sequence, and ends with the voice clip. Close, navigation and view
 * destruction all go through dismissDialog, which notifies the current listener once and then
 * drops it.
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
import androidx.lifecycle.Observer
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.junior.starcoin.R
import com.obvalia.junior.starcoin.databinding.DialogStarCoinBinding
import com.obvalia.junior.starcoin.viewmodel.StarCoinViewModel
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.util.FileCacheUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.ext.playLottieFromUrl
import com.obvalia.talk.baseui.utils.voice.VoicePlayer
import com.obvalia.utils.PlaySoundUtil

class StarCoinDialog() : DialogFragment() {

    /**
     * Null until onCreateView inflates the layout; view accesses use ?. so they are skipped while
     * it is unset.
     */
    private var binding: DialogStarCoinBinding? = null
    private var viewModel: StarCoinViewModel? = null
    /**
     * Total coins, read from the "coinamount" argument in initViewModel; the constructor's
     * parameter of the same name only feeds the cache lookup and is not stored here.
     */
    private var coinAmount = 0
    /**
     * Coins from the "cn" argument; coinAmount minus this is the difference shown first and used
     * to pick the gear animation.
     */
    private var coinCount = 0
    private var reason: String? = null
    /**
     * Clip played when the last staggered animator ends; onDismiss clears it.
     */
    private var voice: String? = null
    /**
     * Shrinks the reason text; kept in a field so onDismiss can stop it.
     */
    private var animator: ValueAnimator? = null
    private var starAnimator: ValueAnimator? = null
    /**
     * Cleared after its first call in dismissDialog, so it is notified once.
     */
    private var listener: StarCoinDialogDismissListener? = null
    /**
     * Called with this dialog once FileCacheUtils reports the pre-cache finished.
     */
    private var cacheLottieCallBack: ((StarCoinDialog) -> Unit)? = null

    /**
     * Stores the callback before starting the cache so the completion block can invoke it; the
     * coin values here are used only for choosing files to cache.
     */
    constructor(starCoinType: Int, coinAmount: Int, coinCount: Int, cacheLottieCallBack: (d: StarCoinDialog) -> Unit) : this() {
        this.cacheLottieCallBack = cacheLottieCallBack
        loadLottieResources(starCoinType, coinAmount,coinCount)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the dialog theme without a title bar; setStyle has to run before the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.StarCoinDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates through data binding so the layout can take the shop list via setBeans.
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_star_coin, container, false)
        return binding?.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Covers removals that bypass the buttons; a button that already dismissed has dropped the
        // listener, so no second notification follows.
        dismissDialog(true)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Listeners are removed before cancel because cancel delivers onAnimationEnd, which would
        // otherwise hide the reason and start the enter animation on a dismissed dialog.
        if (animator != null && animator!!.isRunning) {
            animator!!.removeAllListeners()
            animator!!.cancel()
        }
        if (starAnimator != null && starAnimator!!.isRunning) {
            starAnimator!!.cancel()
        }
        binding?.gearLottie?.cancelAnimation()
        // The last star animator reads this field when it ends, so clearing it replaces the clip
        // it would pass to the player.
        voice = ""
        VoicePlayer.getInstance().stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_show")
        // initViewModel must run first: it fills coinAmount, coinCount, reason and voice, which
        // setupViews reads right away.
        initViewModel()
        setupViews()
        bindClickListeners()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Adds the fragment with a plain transaction instead of the base show(); commit runs
        // asynchronously, so the view is created later.
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commit()
    }

    /**
     * Runs six one-shot animators with staggered delays: item images and sparkles scale up from
     * 300, 400 and 500 ms, and the three task views fade in with the same keyframes from 600, 700
     * and 800 ms. Each view is made visible only in onAnimationStart so it does not appear at full
     * size during its delay. With 500 ms durations the last one ends 1300 ms after start and then
     * plays the voice clip.
     */
    private fun startStarAnimators() {
        // Four keyframes over 500 ms put 0.5 at about 167 ms and 0.8 at about 333 ms, so growth
        // slows as it nears full size.
        val animator = ValueAnimator.ofFloat(0f, 1 / 2f, 8 / 10f, 1f)
        animator.duration = 500L
        animator.startDelay = 300L
        animator.repeatCount = 0
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                binding?.starIconOne?.setVisibility(View.VISIBLE)
                binding?.firstItemImage?.setVisibility(View.VISIBLE)
            }
        })
        animator.addUpdateListener { valueAnimator ->
            binding?.starIconOne?.setScaleX(valueAnimator.animatedValue as Float)
            binding?.starIconOne?.setScaleY(valueAnimator.animatedValue as Float)
            binding?.firstItemImage?.setScaleX(valueAnimator.animatedValue as Float)
            binding?.firstItemImage?.setScaleY(valueAnimator.animatedValue as Float)
        }
        animator.start()

        val secondStarAnimator = ValueAnimator.ofFloat(0f, 1 / 2f, 8 / 10f, 1f)
        secondStarAnimator.duration = 500L
        secondStarAnimator.startDelay = 400L
        secondStarAnimator.repeatCount = 0
        secondStarAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                binding?.sparkleOne?.setVisibility(View.VISIBLE)
                binding?.secondItemImage?.setVisibility(View.VISIBLE)
            }
        })
        secondStarAnimator.addUpdateListener { valueAnimator ->
            binding?.sparkleOne?.setScaleX(valueAnimator.animatedValue as Float)
            binding?.sparkleOne?.setScaleY(valueAnimator.animatedValue as Float)
            binding?.secondItemImage?.setScaleX(valueAnimator.animatedValue as Float)
            binding?.secondItemImage?.setScaleY(valueAnimator.animatedValue as Float)
        }
        secondStarAnimator.start()

        val thirdStarAnimator = ValueAnimator.ofFloat(0f, 1 / 2f, 8 / 10f, 1f)
        thirdStarAnimator.duration = 500L
        thirdStarAnimator.startDelay = 600L
        thirdStarAnimator.repeatCount = 0
        thirdStarAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                binding?.firstTaskView?.setVisibility(View.VISIBLE)
            }
        })
        thirdStarAnimator.addUpdateListener { valueAnimator ->
            binding?.firstTaskView?.setAlpha(valueAnimator.animatedValue as Float)
        }
        thirdStarAnimator.start()

        val fourStarAnimator = ValueAnimator.ofFloat(0f, 1 / 2f, 8 / 10f, 1f)
        fourStarAnimator.duration = 500L
        fourStarAnimator.startDelay = 700L
        fourStarAnimator.repeatCount = 0
        fourStarAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                binding?.secondTaskView?.setVisibility(View.VISIBLE)
            }
        })
        fourStarAnimator.addUpdateListener { valueAnimator ->
            binding?.secondTaskView?.setAlpha(valueAnimator.animatedValue as Float)
        }
        fourStarAnimator.start()

        val fiveStarAnimator = ValueAnimator.ofFloat(0f, 1 / 2f, 8 / 10f, 1f)
        fiveStarAnimator.duration = 500L
        // Starts at 500 ms, after the first two items, so the third item image follows them before
        // any task view fades in.
        fiveStarAnimator.startDelay = 500L
        fiveStarAnimator.repeatCount = 0
        fiveStarAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                binding?.sparkleTwo?.setVisibility(View.VISIBLE)
                binding?.thirdItemImage?.setVisibility(View.VISIBLE)
            }
        })
        fiveStarAnimator.addUpdateListener { valueAnimator ->
            binding?.sparkleTwo?.setScaleX(valueAnimator.animatedValue as Float)
            binding?.sparkleTwo?.setScaleY(valueAnimator.animatedValue as Float)
            binding?.thirdItemImage?.setScaleX(valueAnimator.animatedValue as Float)
            binding?.thirdItemImage?.setScaleY(valueAnimator.animatedValue as Float)
        }
        fiveStarAnimator.start()

        val sixStarAnimator = ValueAnimator.ofFloat(0f, 1 / 2f, 8 / 10f, 1f)
        sixStarAnimator.duration = 500L
        sixStarAnimator.startDelay = 800L
        sixStarAnimator.repeatCount = 0
        sixStarAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                binding?.thirdTaskView?.setVisibility(View.VISIBLE)
            }

            override fun onAnimationEnd(animation: Animator) {
                // Guards against the fragment having been detached during the delay, when context
                // is null.
                if( context != null ) {
                    VoicePlayer.getInstance().play(context, voice?: "")
                }
            }
        })
        sixStarAnimator.addUpdateListener { valueAnimator ->
            binding?.thirdTaskView?.setAlpha(valueAnimator.animatedValue as Float)
        }
        sixStarAnimator.start()
    }

    // Pre-caches the lottie files that will be needed for the given orientation and coin progress
    private fun loadLottieResources(starCoinType: Int, amount: Int, coins: Int) {
        val urlList = ArrayList<String>()
        // Shadows the field: this is the difference between the totals, e.g. amount 8000 and coins
        // 3000 give 5000, which fails the first ≤5000 test (amount over 5000) and matches the
        // second, caching one file.
        val coinAmount = amount - coins
        // Type 1 caches the same set the portrait branch of playGearAnimation plays; any other
        // type caches the landscape set.
        if (starCoinType == 1) {
            // Tiers go by the difference and then by whether the total exceeds the tier's cap: a
            // total at or under the cap caches a base gear plus a static gear, over it a single
            // gear. A negative difference passes the first ≤5000 test.
            if (coinAmount == 0) {
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_gear1.json")
            } else if (coinAmount <= 5000 && amount <= 5000) {
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_gear0.json")
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_static_gear1.json")
            } else if (coinAmount <= 5000 && amount > 5000) {
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_gear2.json")
            } else if (coinAmount <= 10000 && amount <= 10000) {
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_gear0.json")
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_static_gear2.json")
            } else if (coinAmount <= 10000 && amount > 10000) {
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_gear3.json")
            } else if (coinAmount <= 20000 && amount <= 20000) {
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_gear0.json")
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_static_gear3.json")
            } else if (coinAmount <= 20000 && amount > 20000) {
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_gear4.json")
            } else {
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_gear0.json")
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_static_gear4.json")
            }
        } else {
            if (coinAmount == 0) {
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_gear1_load.json")
            } else if (coinAmount <= 5000 && amount <= 5000) {
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_gear0_load.json")
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_static_gear1_land.json")
            } else if (coinAmount <= 5000 && amount > 5000) {
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_gear2_load.json")
            } else if (coinAmount <= 10000 && amount <= 10000) {
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_gear0_load.json")
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_static_gear2_land.json")
            } else if (coinAmount <= 10000 && amount > 10000) {
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_gear3_load.json")
            } else if (coinAmount <= 20000 && amount <= 20000) {
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_gear0_load.json")
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_static_gear3_land.json")
            } else if (coinAmount <= 20000 && amount > 20000) {
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_gear4_load.json")
            } else {
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_gear0_load.json")
                urlList.add("https://cdn.example/static/starcoin/lottie/star_join_static_gear4_land.json")
            }
        }

        // Hands this dialog to the stored callback once the listed files are synced.
        FileCacheUtils.syncResource(urlList) {
            cacheLottieCallBack?.invoke(this)
        }
    }

    private fun initViewModel() {
        // Requires context to be an Activity; the shop list is requested here and arrives through
        // the LiveData observed in setupViews.
        viewModel = RendaVelViewModel.get((context as Activity).application, this, StarCoinViewModel::class.java)
        viewModel?.loadShopList()
        if (arguments != null) {
            // A missing key yields 0 from getInt, while reason and voice stay null when absent.
            coinAmount = arguments?.getInt("coinamount") ?: 0
            coinCount = arguments?.getInt("cn") ?: 0
            reason = arguments?.getString("reason")
            voice = arguments?.getString("voice")
        }
    }

    private fun setupViews() {
        // Expects at least three entries: items 0, 1 and 2 fill the three images and task views.
        // The click listeners are set again on each emission so they route to the latest list.
        viewModel?.shopList?.observe(getViewLifecycleOwner(), Observer { parentShopListLiveData ->
            binding?.setBeans(parentShopListLiveData)
            ImageLoadUtil.getImageLoader().displayImage(parentShopListLiveData?.get(0)?.pic, binding?.firstItemImage)
            ImageLoadUtil.getImageLoader().displayImage(parentShopListLiveData?.get(1)?.pic, binding?.secondItemImage)
            ImageLoadUtil.getImageLoader().displayImage(parentShopListLiveData?.get(2)?.pic, binding?.thirdItemImage)

            binding?.firstTaskView?.setOnClickListener { view ->
                UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_gotask_one")
                openRoute(parentShopListLiveData?.get(0)?.route)
            }

            binding?.secondTaskView?.setOnClickListener {
                UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_gotask_two")
                openRoute(parentShopListLiveData?.get(1)?.route)
            }

            binding?.thirdTaskView?.setOnClickListener {
                UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_gotask_three")
                openRoute(parentShopListLiveData?.get(2)?.route)
            }
        })

        // Reason text followed by the formatted count; this is the view that later shrinks away.
        binding?.reasonText?.text = reason + resources.getString(R.string.star_coin_reason_format, coinCount)
        // Starts with the difference, e.g. coinAmount 8000 and coinCount 300 show 7700, then
        // switches to the total 8000 when the animator starts.
        binding?.coinDiffText?.setText((coinAmount - coinCount).toString() + "")

        // Seven keyframes over 1000 ms give six steps of about 167 ms: scale holds 1 until 500 ms,
        // then drops to 0.8 at about 667 ms, 0.5 at 833 ms and 0 at 1000 ms. With the 2300 ms
        // delay the text is gone 3300 ms after setup.
        animator = ValueAnimator.ofFloat(1f, 1f, 1f, 1f, 0.8f, 0.5f, 0f)
        animator?.duration = 1000
        animator?.startDelay = 2300
        animator?.repeatCount = 0
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                binding?.coinDiffText?.setText("" + coinAmount)
            }

            // Swaps the shrunken reason for the coin view and starts the reveal only while the
            // activity is not finishing.
            override fun onAnimationEnd(animation: Animator) {
                binding?.reasonText?.setVisibility(View.GONE)
                binding?.coinView?.setVisibility(View.VISIBLE)
                if(context != null ) {
                    val activity = context as Activity
                    if(!activity.isFinishing) {
                        playEnterAnimation()
                    }
                }
            }
        })
        animator?.addUpdateListener(ValueAnimator.AnimatorUpdateListener { valueAnimator ->
            binding?.reasonText?.setScaleX(valueAnimator.getAnimatedValue() as Float)
            binding?.reasonText?.setScaleY(valueAnimator.getAnimatedValue() as Float)
        })
        animator?.start()
        // The collect sound and the gear animation start at once while the reason text waits out
        // its delay.
        PlaySoundUtil.play(context, R.raw.star_coin_collect)

        playGearAnimation()
    }

    // Picks the gear lottie (and optional static gear) for the orientation and coin progress, then plays them
    private fun playGearAnimation() {
        // Difference between totals; e.g. coinAmount 15000 and coinCount 2000 give 13000, over
        // 10000 but within 20000 with the total at or under 20000, so base gear plus static gear 3
        // play.
        val coinDiff = coinAmount - coinCount
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Only the portrait branch hides the static gear first; the landscape branches leave
            // its visibility as the layout set it unless a tier shows it.
            binding?.staticGearView?.setVisibility(View.GONE)
            if (coinDiff == 0) {
                binding?.gearLottie?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_gear1.json") }
            } else if (coinDiff <= 5000 && coinAmount <= 5000) {
                binding?.staticGearView?.setVisibility(View.VISIBLE)
                binding?.gearLottie?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_gear0.json") }
                binding?.staticGearView?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_static_gear1.json") }
            } else if (coinDiff <= 5000 && coinAmount > 5000) {
                binding?.gearLottie?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_gear2.json") }
            } else if (coinDiff <= 10000 && coinAmount <= 10000) {
                binding?.staticGearView?.setVisibility(View.VISIBLE)
                binding?.gearLottie?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_gear0.json") }
                binding?.staticGearView?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_static_gear2.json") }
            } else if (coinDiff <= 10000 && coinAmount > 10000) {
                binding?.gearLottie?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_gear3.json") }
            } else if (coinDiff <= 20000 && coinAmount <= 20000) {
                binding?.staticGearView?.setVisibility(View.VISIBLE)
                binding?.gearLottie?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_gear0.json") }
                binding?.staticGearView?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_static_gear3.json") }
            } else if (coinDiff <= 20000 && coinAmount > 20000) {
                binding?.gearLottie?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_gear4.json") }
            } else {
                binding?.staticGearView?.setVisibility(View.VISIBLE)
                binding?.gearLottie?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_gear0.json") }
                binding?.staticGearView?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_static_gear4.json") }
            }
        } else if (coinDiff == 0) {
            binding?.gearLottie?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_gear1_load.json") }
        } else if (coinDiff <= 5000 && coinAmount <= 5000) {
            binding?.staticGearView?.setVisibility(View.VISIBLE)
            binding?.gearLottie?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_gear0_load.json") }
            binding?.staticGearView?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_static_gear1_land.json") }
        } else if (coinDiff <= 5000 && coinAmount > 5000) {
            binding?.gearLottie?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_gear2_load.json") }
        } else if (coinDiff <= 10000 && coinAmount <= 10000) {
            binding?.staticGearView?.setVisibility(View.VISIBLE)
            binding?.gearLottie?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_gear0_load.json") }
            binding?.staticGearView?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_static_gear2_land.json") }
        } else if (coinDiff <= 10000 && coinAmount > 10000) {
            binding?.gearLottie?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_gear3_load.json") }
        } else if (coinDiff <= 20000 && coinAmount <= 20000) {
            binding?.staticGearView?.setVisibility(View.VISIBLE)
            binding?.gearLottie?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_gear0_load.json") }
            binding?.staticGearView?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_static_gear3_land.json") }
        } else if (coinDiff <= 20000 && coinAmount > 20000) {
            binding?.gearLottie?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_gear4_load.json") }
        } else {
            binding?.staticGearView?.setVisibility(View.VISIBLE)
            binding?.gearLottie?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_gear0_load.json") }
            binding?.staticGearView?.let { it.playLottieFromUrl("https://cdn.example/static/starcoin/lottie/star_join_static_gear4_land.json") }
        }

        // The static gear plays only if it is visible at this point, so single-gear tiers in
        // portrait run just gearLottie.
        binding?.gearLottie?.playAnimation()
        if (binding?.staticGearView?.getVisibility() == View.VISIBLE)
            binding?.staticGearView?.playAnimation()
    }

    private fun playEnterAnimation() {
        // Returns when the fragment is detached, so the reveal, stars and sound are not started
        // for a dialog no longer shown.
        if (isDetached()) {
            return
        }
        PlaySoundUtil.play(getContext(), R.raw.star_coin_reveal)
        // Posted to the view's queue so the reveal is built after pending layout, when width and
        // height are set.
        binding?.revealView?.post { revealCircle() }
        startStarAnimators()
        // The shop button scales up through 1.1 and settles back to 1.0 over 600 ms, an overshoot
        // of 10 percent.
        val valueAnimator = ValueAnimator.ofFloat(0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f, 1.1f, 1.0f)
        valueAnimator.duration = 600
        valueAnimator.repeatCount = 0
        valueAnimator.addUpdateListener { valueAnimator2 ->
            binding?.shopButton?.setScaleX(valueAnimator2.animatedValue as Float)
            binding?.shopButton?.setScaleY(valueAnimator2.animatedValue as Float)
        }
        valueAnimator.start()
    }

    private fun revealCircle() {
        // createCircularReveal throws on a detached view, and the posted call may run after the
        // view is gone.
        if (binding?.revealView?.isAttachedToWindow() == true) {
            val width = binding?.revealView?.width ?: 0
            val height = binding?.revealView?.height ?: 0
            // Grows from the centre to a radius equal to the full width.
            val createCircularReveal = ViewAnimationUtils.createCircularReveal(binding?.revealView, width / 2, height / 2, 0f, width * 1.0f)
            // Evaluates to 888 ms: 1776 * 1 is 1776, divided by 2 as a Long.
            createCircularReveal.duration = 1776 * 1 / 2L
            createCircularReveal.interpolator = LinearInterpolator()
            createCircularReveal.start()
        }
    }

    private fun bindClickListeners() {
        binding?.closeButton?.setOnClickListener { view ->
            UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_close")
            // Passes true while the navigation paths below pass false, so the listener can tell a
            // plain close from leaving for another page.
            dismissDialog(true)
        }

        binding?.shopButton?.setOnClickListener { view ->
            UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_goshop_click")
            RouterConstants.openWebUrl(context as Activity, RendaVelAppUrlSuffix.kStarShoppingUrl.buildUrl())
            dismissDialog(false)
        }

        binding?.coinDiffText?.setOnClickListener { view ->
            UMAnalyticsHelper.onEvent(context, "star_coin_jar", "starpot_detail_click")
            RouterConstants.openWebUrl(context as Activity, RendaVelAppUrlSuffix.kStarRecord.buildUrl())
            dismissDialog(false)
        }
    }

    private fun dismissDialog(callListener: Boolean) {
        // Allowing state loss lets a dismissal from a click or onDestroyView proceed after the
        // activity has saved its state.
        dismissAllowingStateLoss()
        listener?.onDismiss(callListener)
        // Dropping the listener makes later calls, such as the one from onDestroyView after a
        // button dismissal, skip the notification.
        listener = null
    }

    private fun openRoute(route: String?) {
        // A null route becomes an empty string before routing, and the dialog closes with false
        // either way.
        RouterConstants.openRoute(context as Activity, route ?: "")
        dismissDialog(false)
    }

    /**
     * Replaces any earlier listener; it must be set before a dismissal to be notified.
     */
    fun setDismissListener(listener: StarCoinDialogDismissListener?) {
        this.listener = listener
    }

    companion object
}
