/*
 * Shows an overlay on the activity's decor view with one gift's image, name, description and star
 * count, plus exchange and close controls. The companion show finds or inflates the single
 * instance, fills it, attaches it and fades it in over 300 ms. dismiss fades it out and detaches
 * it when the fade ends. The hidden flag lets dismiss run once per show, and the one listener gets
 * true for the exchange tap and false for every closing click.
 */
package cn.obvalia.talk.module.gifts.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.gifts.model.Gift
import com.obvalia.image.glide.ImageLoaderImpl

@Suppress("NoMoreKotlin")
class GiftDetailDialog : FrameLayout, View.OnClickListener {
    private lateinit var currentGift: Gift
    /**
     * Set false by show and back to true at the start of dismiss, so a second dismiss during the
     * fade-out returns early.
     */
    private var hidden: Boolean = true

    private lateinit var avatarView: ImageView
    private lateinit var closeView: ImageView
    private lateinit var nameView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var starCountView: TextView
    private lateinit var exchangeView: TextView
    private var exchangeListener: GiftExchangeConfirmListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Clears the listener and swaps in an empty Gift before fading, so clicks during the fade
     * report nothing and the old gift is no longer held.
     */
    private fun dismiss() {
        if (hidden) {
            return
        }

        hidden = true
        exchangeListener = null
        currentGift = Gift()

        animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        val parent: ViewGroup = this@GiftDetailDialog.parent as ViewGroup
                        parent.removeView(this@GiftDetailDialog)
                    }
                }).start()
    }

    private fun setHiding(hiding: Boolean) {
        hidden = hiding
    }

    /**
     * Children are looked up after inflation, so setGift only works on instances inflated from a
     * layout with these ids.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        avatarView = findViewById<View>(R.id.avatar) as ImageView
        closeView = findViewById<View>(R.id.ivClose) as ImageView
        nameView = findViewById<View>(R.id.tvName) as TextView
        exchangeView = findViewById<View>(R.id.tvExchange) as TextView
        starCountView = findViewById<View>(R.id.tvStarCount) as TextView
        descriptionView = findViewById<View>(R.id.tvDescription) as TextView

        exchangeView.setOnClickListener(this)
        closeView.setOnClickListener(this)
        setOnClickListener(this)
    }

    fun setGift(gift: Gift) {
        currentGift = gift
        ImageLoaderImpl.instance.displayImage(gift.imageUrl, avatarView)
        nameView.text = gift.name
        descriptionView.text = gift.description
        starCountView.text = "${gift.starCount}"
    }

    override fun onClick(v: View?) {
        // A null view maps to id 0 and falls to else. Only the exchange tap reports true and keeps
        // the overlay open; every other click reports false and then dismisses, so after a confirm
        // the caller decides when to close.
        when (v?.id ?: 0) {
            R.id.imvClose -> {
                exchangeListener?.onExchangeConfirm(false, currentGift)
                dismiss()
            }
            R.id.tvExchange -> {
                exchangeListener?.onExchangeConfirm(true, currentGift)
            }
            else -> {
                exchangeListener?.onExchangeConfirm(false, currentGift)
                dismiss()
            }
        }
    }

    fun setOnGiftExchangeConfirm(onGiftExchangeConfirm: GiftExchangeConfirmListener) {
        exchangeListener = onGiftExchangeConfirm
    }

    interface GiftExchangeConfirmListener {
        fun onExchangeConfirm(confirmed: Boolean, gift: Gift)
    }

    companion object {

        /**
         * Reuses an overlay already in the decor view under viewGiftDetailDialog, which the
         * inflated root must carry to be found later. addView runs only when the view has no
         * parent, so showing twice keeps one overlay.
         */
        fun show(activity: Activity, gift: Gift, onGiftExchangeConfirm: GiftExchangeConfirmListener) {
            val layoutInflater = LayoutInflater.from(activity)
            val decoratorView = activity.window.decorView as FrameLayout
            var dlg = decoratorView.findViewById(R.id.viewGiftDetailDialog) as GiftDetailDialog?
            if (dlg == null) {
                dlg = layoutInflater.inflate(R.layout.view_gift_detail_dlg, decoratorView, false) as GiftDetailDialog
            }

            dlg.setHiding(false)
            dlg.setGift(gift)
            dlg.setOnGiftExchangeConfirm(onGiftExchangeConfirm)
            if (dlg.parent == null) {
                decoratorView.addView(dlg)
            }
            // ViewPropertyAnimator keeps its listener between animations, so setListener(null)
            // drops the removal listener from dismiss and this fade-in does not detach the view.
            dlg.alpha = 0f
            dlg.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .setListener(null)
                    .start()
        }

        /**
         * Consumes the press whenever the overlay is still in the decor view, including during its
         * fade-out.
         */
        fun handleBackPress(activity: Activity): Boolean {
            return hideIfShown(activity)
        }

        fun hideIfShown(activity: Activity): Boolean {
            val decoratorView = activity.window.decorView as FrameLayout
            val dlg = decoratorView.findViewById(R.id.viewGiftDetailDialog) as GiftDetailDialog?
            if (dlg != null) {
                dlg.dismiss()
                return true
            }
            return false
        }
    }

}
