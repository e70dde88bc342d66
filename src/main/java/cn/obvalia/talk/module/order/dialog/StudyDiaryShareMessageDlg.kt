/*
 * Shows a paged dialog of share messages; the user copies one to the clipboard, and the outcome
 * goes to a ShareResultListener. show() first fills the companion list messages, then inflates the
 * view. The view's onFinishInflate builds the pager and one position tag per message from that
 * list. The dialog is then shown with a DismissCallback, and the view gets a wrapping listener
 * that marks the callback as succeeded before passing each result on. A copy click sends the
 * current message's id to the listener and dismisses the dialog; a dismissal with no earlier
 * success reports false with id 0.
 */
package cn.obvalia.talk.module.order.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import cn.cydevex.ResourceUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.module.order.model.share.ShareMessage
import cn.obvalia.talk.utils.DialogFactory
import com.gcssloop.widget.PagerGridLayoutManager
import com.gcssloop.widget.PagerGridSnapHelper
import com.obvalia.talk.baseui.utils.clipboard.ClipboardUtil
import com.obvalia.talk.baseui.utils.span.SpanBuilder
import com.obvalia.utils.dialog.AppDialog
import com.obvalia.utils.dialog.ShareDialog
import java.util.Locale

class StudyDiaryShareMessageDlg : FrameLayout {
    companion object {
        /**
         * Held in the companion object, so one list is shared by every instance; each show() call
         * replaces its contents, and setupPager, setCallbacks and the click handler all read it.
         */
        val messages = ArrayList<ShareMessage>()
        fun show(activity: Activity,
                 start: Int,
                 shareMessages: ArrayList<ShareMessage>,
                 listener: StudyDiaryShareMessageDlg.ShareResultListener): ShareDialog {
            // Must run before inflation, because onFinishInflate calls setupPager, which creates
            // one position tag per entry of messages.
            setMessages(shareMessages)
            val view = LayoutInflater.from(activity).inflate(R.layout.dlg_study_diary_share_message,
                    activity.window.decorView as FrameLayout, false) as StudyDiaryShareMessageDlg
            // The button reference is only assigned when inflation runs getViews, so the star text
            // can be set only at this point.
            view.setStarCount(start)
            val dismissCallback = DismissCallback(listener)
            val dlg = DialogFactory.DialogBuilder.create(activity, view,
                    dismissCallback)
                    .show()
            // Set after show() because finishWithResult needs the dialog to dismiss it; the
            // wrapper sets succeeded before forwarding, so the dismissal that follows does not add
            // a failure report.
            view.setCallbacks(object : StudyDiaryShareMessageDlg.ShareResultListener {
                override fun onResult(success: Boolean, id: Int) {
                    if (success) dismissCallback.succeeded = true
                    listener.onResult(success, id)
                }
            }, dlg)
            return dlg
        }

        private fun setMessages(sMessages: ArrayList<ShareMessage>) {
            messages.clear()
            messages.addAll(sMessages)
        }

        private class DismissCallback(private val listener: StudyDiaryShareMessageDlg.ShareResultListener) : AppDialog.OnDismissListener {
            /**
             * Set only by the wrapping listener in show(), when a successful result passes through
             * it.
             */
            var succeeded = false

            override fun onDismiss(dialog: AppDialog) {
                // A dismissal reports failure with id 0 unless a successful result has already
                // been reported.
                if (!succeeded) {
                    listener.onResult(false, 0)
                }
            }
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    private var itemContainer: View? = null
    private var positionTagContainer: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var copyAndShareButton: Button? = null

    private var listener: ShareResultListener? = null
    private var dialog: ShareDialog? = null

    /**
     * Index of the page now shown; it starts at 0, is updated from the pager's a callback, and
     * picks the message the copy button copies.
     */
    private var currentPosition = 0
    private val positionTags = ArrayList<ImageView>()

    override fun onFinishInflate() {
        super.onFinishInflate()
        getViews()
        setupPager()
        setupCopyButton()
    }

    /**
     * Compares each tag's index with position; with 3 tags and position 1, only the middle tag
     * gets the selected drawable and the other two get the normal one.
     */
    private fun setCurrentPosition(position: Int) {
        currentPosition = position
        positionTags.forEach { imageView ->
            if (positionTags.indexOf(imageView) == position) {
                imageView.setImageResource(R.drawable.study_diary_share_message_selector_selected)
            } else {
                imageView.setImageResource(R.drawable.study_diary_share_message_selector_normal)
            }
        }
    }

    private fun getViews() {
        itemContainer = findViewById(R.id.rl_item_container)
        positionTagContainer = findViewById(R.id.ll_share_message_position_tag)
        recyclerView = findViewById(R.id.recycler_share_message)
        copyAndShareButton = findViewById(R.id.btn_copy_and_share)
    }

    @SuppressLint("SetTextI18n")
    private fun setupPager() {
        val pagerGridLayoutManager = PagerGridLayoutManager(
                1, 1, 1)
        recyclerView?.layoutManager = pagerGridLayoutManager

        pagerGridLayoutManager.setPageListener(object : PagerGridLayoutManager.PageListener {
            override fun a(selectedPage: Int) {
                setCurrentPosition(selectedPage)
            }

            override fun b(selectedPage: Int) {

            }
        })

        PagerGridSnapHelper().attachToRecyclerView(recyclerView)

        recyclerView?.adapter = ShareMessageAdapter(context)

        // Cleared before rebuilding so that tags from an earlier setup are not kept next to the
        // new ones.
        positionTags.clear()

        positionTagContainer?.removeAllViews()

        val count = messages.size
        // Tags are built only when there are at least two messages; with one or none the container
        // is hidden, positionTags stays empty and setCurrentPosition is not called here.
        positionTagContainer?.visibility = if (count > 1) {
            messages.forEach {
                val aTag = ImageView(context)
                val imageViewWidth = ResourceUtils.getDimension(context,
                        R.dimen.space_18).toInt()
                val imageViewHeight = ResourceUtils.getDimension(context,
                        R.dimen.space_10).toInt()
                // Every tag gets the same space_18 by space_10 size, converted to whole pixels.
                aTag.layoutParams = ViewGroup.LayoutParams(imageViewWidth, imageViewHeight)
                aTag.scaleType = ImageView.ScaleType.FIT_CENTER
                positionTags.add(aTag)
                positionTagContainer?.addView(aTag)
            }
            setCurrentPosition(0)
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun setCallbacks(listener: ShareResultListener, dlg: ShareDialog) {
        this.listener = listener
        this.dialog = dlg

        // When there is nothing to share, failure with id 0 is reported at once instead of waiting
        // for a click.
        if (messages.isEmpty()) {
            listener.onResult(false, 0)
        }
    }

    private fun setupCopyButton() {
        copyAndShareButton?.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.track(view)
                // The bounds check keeps a click from indexing messages when the list is empty or
                // the position is past its end; such a click reports false with id 0.
                if (currentPosition >= 0 && currentPosition < messages.size) {
                    ClipboardUtil.copy(context, messages[currentPosition].content)
                    // The result goes to the listener before the dialog is dismissed, so no
                    // failure report follows it on dismissal.
                    finishWithResult(true, messages[currentPosition].id)
                } else {
                    finishWithResult(false, 0)
                }
            }
        })
    }

    private fun setStarCount(starNum: Int) {
        // Zero or negative counts show the plain button string without an image. Example: if the
        // string were "Copy" and starNum were 5, s is "Copy{ICON}+5", start is 4 and end is 10, so
        // the image span covers exactly the placeholder.
        if (starNum > 0) {
            // "{ICON}" marks where the star coin image is placed in the text
            val s = String.format(Locale.getDefault(), "%s%s+%d",
                    context.resources.getString(
                            R.string.study_diary_share_message_button),
                    "{ICON}", starNum)
            val start = s.indexOf("{ICON}")
            val end = start + "{ICON}".length
            copyAndShareButton?.text = SpanBuilder.imageSpan(context, s, start, end,
                    R.drawable.star_coin_small)
            copyAndShareButton?.textSize = 16f
        } else {
            copyAndShareButton?.text = context.resources.getString(
                    R.string.study_diary_share_message_button)
        }
    }

    fun finishWithResult(result: Boolean, id: Int) {
        // The listener is called before the dismiss; both calls are skipped while setCallbacks has
        // not yet run.
        listener?.onResult(result, id)
        dialog?.dismiss()
    }

    interface ShareResultListener {
        fun onResult(success: Boolean, id: Int)
    }
}
