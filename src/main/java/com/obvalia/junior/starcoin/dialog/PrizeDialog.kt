/*
 * Shows a reward popup for a prize record in one of two layouts: a money reward with an animation
 * chosen by bounty, or a physical gift with its picture, name and count. Views are filled in
 * ViewHolder callbacks that receive the shown dialog, and the action button logs a click, opens
 * the record's route and closes the popup. An optional voice clip starts before the dialog is
 * built and is stopped from the dismiss listener, which then hands control back to the caller.
 */
package com.obvalia.junior.starcoin.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.junior.starcoin.R
import com.obvalia.junior.starcoin.bean.PrizeDialogContent
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.talk.baseui.dialog.base.PopupDismissListener
import com.obvalia.talk.baseui.ext.playLottieFromUrl
import com.obvalia.talk.baseui.utils.voice.VoicePlayer
import com.obvalia.utils.TimeUtil

object PrizeDialog {

    /**
     * Pulses the view uniformly: scaleX and scaleY both run 1 → 1.1 → 1 over 800 ms, linearly and
     * repeating forever. playTogether starts both axes at once, so the text grows evenly instead
     * of stretching.
     */
    private fun TextView.startScaleAnimation() {
        val animatorPrizeSet = AnimatorSet()
        val animatorList: MutableList<Animator> = ArrayList()

        val scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.1f, 1f)
        scaleXAnimator.duration = 800
        scaleXAnimator.repeatCount = ObjectAnimator.INFINITE
        scaleXAnimator.interpolator = LinearInterpolator()
        animatorList.add(scaleXAnimator)

        val scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.1f, 1f)
        scaleYAnimator.duration = 800
        scaleYAnimator.repeatCount = ObjectAnimator.INFINITE
        scaleYAnimator.interpolator = LinearInterpolator()
        animatorList.add(scaleYAnimator)

        animatorPrizeSet.playTogether(animatorList)
        animatorPrizeSet.start()
    }

    /**
     * The layout shown is decided by prizeDialogContent.type inside the gift-label holder, not by
     * dialogType; dialogType only picks the URL added to contentIds.
     */
    fun show(context: Activity, dialogType: Int, prizeDialogContent: PrizeDialogContent, listener: OnDialogDismiss) {
        val contentIds = ArrayList<String>()

        if (dialogType == 1) {
            // Bounty values other than 250, 500 or 800 fall back to the 250 animation.
            contentIds.add(
                when (prizeDialogContent.bounty) {
                    250 -> "https://s04.cdn.example/static/starcoin/lottie/omp-upload-1604632526407-prize_money_250.json"
                    500 -> "https://s04.cdn.example/static/starcoin/lottie/omp-upload-1604632526407-prize_money_500.json"
                    800 -> "https://s04.cdn.example/static/starcoin/lottie/omp-upload-1604632526407-prize_money_800.json"
                    else -> "https://s04.cdn.example/static/starcoin/lottie/omp-upload-1604632526407-prize_money_250.json"
                }
            )
        } else {
            contentIds.add("https://s04.cdn.example/static/starcoin/lottie/omp-upload-1605844167610-reward_in_kind_animation.json")
        }

        // The clip plays from the moment show is called, even before the dialog appears.
        if (!TextUtils.isEmpty(prizeDialogContent.voiceurl)) {
            VoicePlayer.getInstance().play(context, prizeDialogContent.voiceurl)
        }

        // Each ViewHolder names a view id and gets that view in onGetView; the gift-label holder
        // also uses the shown dialog it receives to reach every other view in the layout.
        val dialog = object : RendaVelDialog(context, R.layout.dialog_prize) {}.addViewHolder(object : ViewHolder<TextView>(R.id.tv_button) {
            override fun onGetView(shownDialog: RendaVelDialog?, view: TextView) {
                view.startScaleAnimation()
            }
        }).addViewHolder(object : ViewHolder<TextView>(R.id.tv_gift_label) {
            override fun onGetView(shownDialog: RendaVelDialog?, view: TextView) {
                // type 1 is the money reward: the gift label and award image are hidden and the
                // title shows the event name.
                if (prizeDialogContent.type == 1) {
                    UMAnalyticsHelper.onEvent(
                            context,
                            "reward_obj_bonus",
                            "moneypop_show"
                    )
                    shownDialog?.findViewById<TextView>(R.id.tv_gift_label)?.visibility =
                        View.GONE
                    shownDialog?.findViewById<TextView>(R.id.tv_prize_title)?.text =
                        prizeDialogContent.eventname
                    // A repeat count of -1 loops the animation until the dialog goes away.
                    shownDialog?.findViewById<LottieAnimationView>(R.id.lottie_prize)?.repeatCount = -1
                    shownDialog?.findViewById<LottieAnimationView>(R.id.lottie_prize)?.playLottieFromUrl(
                        when (prizeDialogContent.bounty) {
                            250 -> "https://s04.cdn.example/static/starcoin/lottie/omp-upload-1604632526407-prize_money_250.json"
                            500 -> "https://s04.cdn.example/static/starcoin/lottie/omp-upload-1604632526407-prize_money_500.json"
                            800 -> "https://s04.cdn.example/static/starcoin/lottie/omp-upload-1604632526407-prize_money_800.json"
                            else -> "https://s04.cdn.example/static/starcoin/lottie/omp-upload-1604632526407-prize_money_250.json"
                        }
                    )

                    shownDialog?.findViewById<View>(R.id.img_award)?.visibility = View.GONE
                    // The description has two lines, the wechat text and then the reason, joined
                    // with the platform line separator.
                    shownDialog?.findViewById<TextView>(R.id.tv_prize_desc)?.text =
                        prizeDialogContent.wechat + System.lineSeparator() + prizeDialogContent.reason

                    // gettime holds seconds while formatTime takes milliseconds, hence the
                    // multiplication; a gettime of 90 becomes 90000 ms.
                    shownDialog?.findViewById<TextView>(R.id.tv_get_time)?.text =
                        "获得时间:" +TimeUtil.formatTime(prizeDialogContent.gettime * 1000, "yyyy.MM.dd HH:mm")

                    shownDialog?.findViewById<TextView>(R.id.tv_button)?.text =
                        prizeDialogContent.buttoncontent


                    shownDialog?.findViewById<TextView>(R.id.tv_button)?.setOnClickListener { view ->
                        onMoneyPopClick(context, prizeDialogContent, shownDialog, view)
                    }
                } else {
                    // Any type other than 1 is treated as a physical gift, with its picture shown
                    // and the label visible.
                    UMAnalyticsHelper.onEvent(
                            context,
                            "reward_obj_bonus",
                            "giftpop_show"
                    )
                    shownDialog?.findViewById<View>(R.id.img_award)?.visibility = View.VISIBLE
                    ImageLoadUtil.instance.getImageLoader().displayImage(prizeDialogContent.awardpicurl,
                            shownDialog?.findViewById<ImageView>(R.id.img_award))
                    shownDialog?.findViewById<View>(R.id.tv_gift_label)?.visibility =
                        View.VISIBLE
                    // Title is the name followed by the count, for example "Cup x2" for awardname
                    // Cup and awardnum 2.
                    shownDialog?.findViewById<TextView>(R.id.tv_prize_title)?.text =
                        prizeDialogContent.awardname + " x" + prizeDialogContent.awardnum

                    shownDialog?.findViewById<LottieAnimationView>(R.id.lottie_prize)?.repeatCount = -1
                    shownDialog?.findViewById<LottieAnimationView>(R.id.lottie_prize)?.playLottieFromUrl(
                        "https://s04.cdn.example/static/starcoin/lottie/omp-upload-1605844167610-reward_in_kind_animation.json"
                    )

                    // Here the event name moves to the description line, since the title holds the
                    // gift name.
                    shownDialog?.findViewById<TextView>(R.id.tv_prize_desc)?.text = prizeDialogContent.eventname

                    shownDialog?.findViewById<TextView>(R.id.tv_get_time)?.text =
                        "获得时间:" +TimeUtil.formatTime(prizeDialogContent.gettime * 1000, "yyyy.MM.dd HH:mm")

                    shownDialog?.findViewById<TextView>(R.id.tv_button)?.text =
                        prizeDialogContent.buttoncontent

                    // Both button branches differ only in the analytics label they log before
                    // routing and closing.
                    shownDialog?.findViewById<TextView>(R.id.tv_button)?.setOnClickListener { view ->
                        onGiftPopClick(context, prizeDialogContent, shownDialog, view)
                    }
                }
            }

            // Logs the click, opens the record's route when it is non-empty, then dismisses the
            // dialog passing true. The route opens from BaseApp.currentActivity rather than from
            // the context passed in.
            private fun onMoneyPopClick(
                    context: Activity,
                    prizeDialogContent: PrizeDialogContent,
                    shownDialog: RendaVelDialog?,
                    view: View?
            ) {
                UMAnalyticsHelper.onEvent(
                        context,
                        "reward_obj_bonus",
                        "moneypop_award_click"
                )
                if (!TextUtils.isEmpty(prizeDialogContent.route)) {
                    RouterConstants.openRoute(
                            com.obvalia.baselogic.base.BaseApp.currentActivity, prizeDialogContent.route
                    )
                }
                shownDialog?.dismiss(true)
            }

            // Same flow as onMoneyPopClick but with the gift analytics label. It takes a non-null
            // dialog because its listener is only installed through a safe call on shownDialog,
            // which already ran only when shownDialog was non-null.
            private fun onGiftPopClick(
                    context: Activity,
                    prizeDialogContent: PrizeDialogContent,
                    shownDialog: RendaVelDialog,
                    view: View?
            ) {
                UMAnalyticsHelper.onEvent(
                        context,
                        "reward_obj_bonus",
                        "giftpop_address_click"
                )
                if (!TextUtils.isEmpty(prizeDialogContent.route)) {
                    RouterConstants.openRoute(
                            com.obvalia.baselogic.base.BaseApp.currentActivity,
                            prizeDialogContent.route
                    )
                }
                shownDialog.dismiss(true)
            }
        }).setCancelAble(true).setCancelableOutSide(true)
        // Stops the voice clip first and then notifies the caller's listener, so the caller
        // resumes with no clip still playing.
        dialog.setOnPopupDismissListener(object : PopupDismissListener {
                override fun onDismiss(byFilter: Boolean) {
                    VoicePlayer.getInstance().stop()
                    listener.onDismiss()
                }
            })
        // All holders, the cancel flags and the dismiss listener are set before show, so each is
        // in place once the popup is on screen.
        dialog.show()
    }
}
