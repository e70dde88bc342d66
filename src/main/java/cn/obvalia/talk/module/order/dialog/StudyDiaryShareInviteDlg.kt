/*
 * Shows a reward overlay added straight onto the activity's decor view, with a coin count, a
 * highlighted task list and share buttons. The companion's show finds an existing instance by id
 * or inflates and adds one, then renders the content and stores the dismiss listener.
 * onFinishInflate must already have bound the child views, because renderContent dereferences them
 * with !!. The share buttons, the close button and a touch on the close area all go through
 * dismiss, which notifies the listener and then detaches the view. buildHighlightHtml produces
 * similar markup with caller-chosen colors and never touches a view.
 */
package cn.obvalia.talk.module.order.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper

import cn.obvalia.talk.R

import com.obvalia.share.ShareConfig

class StudyDiaryShareInviteDlg : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Share buttons report shared as true with their channel; the close paths report false and
     * null.
     */
    interface OnDismissListener {
        fun onDismiss(shared: Boolean, platform: ShareConfig.Channel?)
    }

    /**
     * These stay null until getViews runs inside onFinishInflate, so renderContent only works on
     * an inflated instance.
     */
    private var itemContainer: View? = null
    private var coinCountText: TextView? = null
    private var shareTipsText: TextView? = null
    private var momentShareButton: ImageView? = null
    private var wechatShareButton: ImageView? = null
    private var closeButton: ImageView? = null

    /**
     * Replaced on every show call, so only the most recent caller is notified.
     */
    private var dismissListener: OnDismissListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Views must be bound before listeners are attached, or the safe calls on null buttons
        // attach nothing.
        getViews()
        setupTexts()
        setClickListeners()
    }

    private fun getViews() {
        itemContainer = findViewById(R.id.rl_item_container)
        coinCountText = findViewById(R.id.tvCoinCont)
        shareTipsText = findViewById(R.id.tvShareTips)
        momentShareButton = findViewById(R.id.ivShareMoment)
        wechatShareButton = findViewById(R.id.ivShareWechat)
        closeButton = findViewById(R.id.ivClose)
    }

    @SuppressLint("SetTextI18n")
    private fun setupTexts() {
    }

    /**
     * Private, so the listener can be set only through the companion's show.
     */
    private fun setOnDismiss(listener: OnDismissListener) {
        dismissListener = listener
    }

    private fun setClickListeners() {
        momentShareButton?.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.trackClick(view)
                dismiss(true, ShareConfig.Channel.kWeiXinCircle)
            }
        })
        wechatShareButton?.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.trackClick(view)
                dismiss(true, ShareConfig.Channel.kWeiXin)
            }
        })
        closeButton?.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.trackClick(view)
                dismiss(false, null)
            }
        })
    }

    // Consumes every touch; a press inside the close button's area dismisses the dialog.
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the press is checked: raw screen coordinates are tested against the close button's
        // global visible rect.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val content = Rect()
            val x = event.rawX.toInt()
            val y = event.rawY.toInt()
            closeButton!!.getGlobalVisibleRect(content)
            if (content.contains(x, y)) {
                dismiss(false, null)
            }
        }
        // Returning true for every event stops touches from reaching views under the overlay.
        return true
    }

    @SuppressLint("SetTextI18n")
    private fun renderContent(coinCount: Int,
                              todoList: List<String>?,
                              filterArea: List<String>?) {
        // For example, 30 is shown as "+30".
        coinCountText!!.text = "+$coinCount"

        val builder = StringBuilder()

        todoList?.let {
            for (i in it.indices) {
                // The filter loop does not break, so the last matching term wins; with item "read
                // 3 pages" and terms ["3", "pages"], the tag becomes "pages".
                var hasFilterArea = false
                var subStringTag = ""
                if (filterArea != null) {
                    for (j in filterArea.indices) {
                        if (it[i].contains(filterArea[j])) {
                            subStringTag = filterArea[j]
                            hasFilterArea = true
                        }
                    }
                }
                if (hasFilterArea) {
                    // The item is split at the first occurrence of the tag. "read 3 pages" gives
                    // "read 3 " in grey, then "pages" in red, then an empty suffix.
                    builder.append("<font color=\"#434343\">${it[i].substring(0, it[i].indexOf(subStringTag))}</font>")
                            .append("<font color=\"#ff4747\">$subStringTag</font>")
                            .append("<font color=\"#434343\">${it[i].substring(it[i].indexOf(subStringTag) + subStringTag.length)}")
                } else {
                    builder.append("<font color=\"#434343\">${it[i]}</font>")
                }

                // Line breaks go between items only, never after the last one.
                if (i != it.size - 1) {
                    builder.append("<br/>")
                }
            }
        }

        // The coin image is appended only for counts under 100. Its src carries the resource id,
        // but the getter below ignores the source.
        if (coinCount < 100) {
            builder.append("<img src='${R.mipmap.star_coin_small}'>")
        }

        val text = Html.fromHtml(builder.toString(), { source ->

            val drawable = resources.getDrawable(R.mipmap.star_coin_small)
            // Bounds are set to the intrinsic size because ImageSpan measures and draws from the
            // drawable's bounds.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            drawable
        }, null)

        // Each ImageSpan is swapped for a CoinImageSpan over the same range, so the custom
        // vertical placement governs drawing.
        if (text is SpannableStringBuilder) {
            text.getSpans(0, text.length, ImageSpan::class.java).forEach {
                val start = text.getSpanStart(it)
                val end = text.getSpanEnd(it)
                val drawable = it.drawable
                text.setSpan(CoinImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                text.removeSpan(it)
            }
        }

        shareTipsText!!.text = text
    }


    /**
     * The listener runs on every call, including repeated calls after the view has gone. Removal
     * happens only while the view is VISIBLE and still has a ViewGroup parent.
     */
    fun dismiss(shared: Boolean, platform: ShareConfig.Channel?) {
        dismissListener?.onDismiss(shared, platform)
        if (this.visibility == View.VISIBLE) {
            (this.parent as? ViewGroup)?.removeView(this)
        }
    }

    companion object {

        /**
         * A second call re-renders the existing instance instead of adding another, and the
         * listener is replaced.
         */
        fun show(activity: Activity,
                 coinCount: Int,
                 todoList: List<String>?,
                 filterArea: List<String>?,
                 onDismiss: OnDismissListener): StudyDiaryShareInviteDlg {
            val inflater = LayoutInflater.from(activity as Context)

            // The decor view is cast to FrameLayout, so the overlay is layered over the whole
            // window content.
            val rootView = activity.window.decorView as FrameLayout
            var self = rootView.findViewById<StudyDiaryShareInviteDlg>(R.id.view_study_diary_share_invite)
            if (self == null) {
                // Inflating with attachToRoot false returns the layout root itself, which is why
                // the cast works. Reuse later depends on that root carrying the id searched for
                // above.
                self = inflater.inflate(R.layout.dlg_study_diary_share_invite, rootView, false) as StudyDiaryShareInviteDlg
                rootView.addView(self)
            }
            self.renderContent(coinCount, todoList, filterArea)
            self.setOnDismiss(onDismiss)
            return self
        }

        /**
         * Returns true only when an instance was found and dismissed.
         */
        fun dismissExisting(activity: Activity): Boolean {
            val rootView = activity.window.decorView as FrameLayout
            val self = rootView.findViewById<StudyDiaryShareInviteDlg>(R.id.view_study_diary_share_invite)
            return if (self != null) {
                self.dismiss(false, null)
                true
            } else {
                false
            }
        }

        /**
         * Uses the same term-splitting as renderContent, but the highlighted term is wrapped in
         * big and no coin image is added. With a null filterArea, every item is plain.
         */
        fun buildHighlightHtml(todoList: List<String>?,
                               filterArea: List<String>?,
                               firstColor: String,
                               secondColor: String): String {
            val builder = StringBuilder()

            todoList?.let {
                for (i in it.indices) {
                    if (filterArea != null) {
                        var hasFilterArea = false
                        var subStringTag = ""
                        for (j in filterArea.indices) {
                            if (it[i].contains(filterArea[j])) {
                                subStringTag = filterArea[j]
                                hasFilterArea = true
                            }
                        }
                        if (hasFilterArea) {
                            builder.append("<font color=\"$firstColor\">${it[i].substring(0, it[i].indexOf(subStringTag))}</font>")
                                    .append("<big><font color=\"$secondColor\">$subStringTag</font></big>")
                                    .append("<font color=\"$firstColor\">${it[i].substring(it[i].indexOf(subStringTag) + subStringTag.length)}")
                        } else {
                            builder.append("<font color=\"$firstColor\">${it[i]}</font>")
                        }
                    } else {
                        builder.append("<font color=\"$firstColor\">${it[i]}</font>")
                    }

                    if (i != it.size - 1) {
                        builder.append("<br/>")
                    }
                }
            }
            return builder.toString()
        }
    }

    /**
     * Replaces ImageSpan's vertical placement with one based on the line bottom and the font
     * descent.
     */
    class CoinImageSpan(drawable: Drawable, verticalAlignment: Int) : ImageSpan(drawable, verticalAlignment) {

        // Draws the drawable at the line bottom, lifted by the font descent when the text holds letters or digits.
        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {

            val b = drawable
            // Save and restore keep the translation from leaking into later drawing on the same
            // canvas.
            canvas.save()

            // For example, a bottom of 60 with a bounds bottom of 40 gives 20. A descent of 8 then
            // lifts the image to 12.
            var transY = bottom - b.bounds.bottom
            if (mVerticalAlignment == ALIGN_BASELINE) {
                // The whole text is scanned, not just the span's range, so any letter or digit in
                // the text triggers the lift.
                for (i in text.indices) {
                    if (Character.isLetterOrDigit(text[i])) {
                        transY -= paint.fontMetricsInt.descent
                        break
                    }
                }
            }

            canvas.translate(x, transY.toFloat())
            b.draw(canvas)
            canvas.restore()
        }
    }
}
