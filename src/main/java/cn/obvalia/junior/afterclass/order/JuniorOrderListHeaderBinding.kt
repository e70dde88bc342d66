/*
 * Gives one view-lookup object over either of the two generated header bindings, global or
 * standard. Each constructor copies the same set of view references from its binding, and the
 * getters hand them to JuniorOrderListHeader, so that header never touches a generated binding
 * type directly. The getters do not all return the field named like them; the notes below record
 * which view each one returns.
 */
package cn.obvalia.junior.afterclass.order

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import cn.obvalia.junior.afterclass.databinding.AfterClassHeaderBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassHeaderGlobalBinding

class JuniorOrderListHeaderBinding {
    /**
     * Each field is filled once in a constructor and never reassigned afterwards.
     */
    private var rootView:View?
    private var cardView: View?
    private var leftNumText: TextView?
    private var buttonImage: ImageView?
    private var progressBar: ProgressBar?
    private var shareView: View?
    private var shareIcon: ImageView?
    private var iconImage: ImageView?
    private var rewardText: TextView?
    private var alertText: TextView?

    constructor(dataBinding: AfterClassHeaderGlobalBinding) {
        rootView = dataBinding.root
        cardView = dataBinding.cardLesson
        leftNumText = dataBinding.tvLeftNum
        buttonImage = dataBinding.ivButton
        progressBar = dataBinding.progressBar
        shareView = dataBinding.cardShare
        shareIcon = dataBinding.ivSharePhoto
        rewardText = dataBinding.tvReward
        alertText = dataBinding.tvAlert
        iconImage = dataBinding.ivShareIcon
    }

    constructor(dataBinding: AfterClassHeaderBinding) {
        rootView = dataBinding.root
        cardView = dataBinding.cardLesson
        leftNumText = dataBinding.tvLeftNum
        buttonImage = dataBinding.ivButton
        progressBar = dataBinding.progressBar
        shareView = dataBinding.cardShare
        shareIcon = dataBinding.ivSharePhoto
        iconImage = dataBinding.ivShareIcon
        rewardText = dataBinding.tvReward
        alertText = dataBinding.tvAlert
    }

    fun getCardView(): View? {
        return cardView
    }

    fun getShareView(): View? {
        return shareView
    }

    /**
     * This returns the view from ivSharePhoto, which the header uses as the target for the skin
     * icon.
     */
    fun getButtonImage(): ImageView? {
        return shareIcon
    }

    /**
     * This returns the view from ivButton, which the header loads the lesson button image into and
     * animates.
     */
    fun getIconImageView(): ImageView? {
        return buttonImage
    }

    /**
     * This returns the view from ivShareIcon, which the header hides when a skin icon loads.
     */
    fun getShareIconImage(): ImageView? {
        return iconImage
    }

    fun getProgressBar(): ProgressBar? {
        return progressBar
    }

    fun getRootLayout(): View? {
        return rootView
    }

    fun getRewardText(): TextView? {
        return rewardText
    }

    fun getAlertText(): TextView? {
        return alertText
    }

    fun getLeftNumText(): TextView? {
        return leftNumText
    }
}
