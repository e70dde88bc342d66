/*
 * Shows a non-cancelable dialog that steps through a list of share messages and lets the user copy
 * the current one, then calls WeiXinHelper.openWeChat. Only the companion's show creates an
 * instance. Its init sizes the dialog from the screen orientation, and showDialog then inflates
 * the layout. The view binder stores the found views in fields before wiring clicks, because
 * refreshMessage and the click handlers read those fields. messageIndex is the one piece of state
 * shared by the "next" handler and refreshMessage.
 */
package cn.obvalia.junior.afterclass.highlight

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import cn.obvalia.junior.afterclass.R
import com.obvalia.baselogic.social.WeiXinHelper
import com.obvalia.baselogic.utils.ClipboardUtil
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.dialog.BYDialog

/**
 * The constructor is private, so showing a dialog always goes through the companion's show.
 */
class HighLightShareDialog private constructor(
    private val activity: Activity,
    private val shareMessages: ArrayList<String>
) {

    /**
     * width and height have no initializer; the init block sets both on every path.
     */
    private var width: Int
    private var height: Int
    private var messageView: TextView? = null
    private var copyButton: TextView? = null
    private var shareButton: TextView? = null
    private var nextButton: TextView? = null
    /**
     * Starts at 0 and, with a non-empty list, stays between 0 and size minus 1 because the next
     * handler wraps it.
     */
    private var messageIndex: Int = 0
    /**
     * The bounds check means an empty list leaves the text view at its layout default instead of
     * throwing.
     */
    private fun refreshMessage() {
        if (messageIndex < shareMessages.size) {
            val message = shareMessages[messageIndex]
            messageView?.text = message
        }
    }

    init {
        // In landscape the long side is given to width and the short side to height; otherwise the
        // two are swapped.
        val orientation = activity.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = AndroidPlatformUtil.getScreenLongSide(activity)
            height = AndroidPlatformUtil.getScreenShortSide(activity)
        } else {
            height = AndroidPlatformUtil.getScreenLongSide(activity)
            width = AndroidPlatformUtil.getScreenShortSide(activity)
        }
    }

    private fun showDialog() {
        BYDialog.Builder(activity)
            .setLayoutId(R.layout.dialog_high_light_share)
            .setDimAmount(0.6f)
            .setWidthScale(1f)
            .setHeightScale(1f)
            .setCancelable(false)
            .setWidth(width)
            .setHeight(height)
            .setViewBinder { dialog, view, _ ->
                val closeView: View? = view.findViewById(R.id.view_close)
                messageView = view.findViewById(R.id.tv_share_message)
                copyButton = view.findViewById(R.id.tv_copy)
                shareButton = view.findViewById(R.id.tv_share)
                nextButton = view.findViewById(R.id.tv_next)
                // This runs after messageView is assigned, so the first message appears as soon as
                // the dialog is bound.
                refreshMessage()
                nextButton?.setOnClickListener {
                    // The index wraps around: with three messages, index 2 goes to 3, which is
                    // reset to 0. With an empty list it resets to 0 every time.
                    messageIndex++
                    if (messageIndex >= shareMessages.size) {
                        messageIndex = 0
                    }
                    refreshMessage()
                }
                // The dialog closes first, then the currently shown text (not shareMessages by
                // index) is copied, an analytics event is logged and the chat app is opened.
                copyButton?.setOnClickListener {
                    dialog?.dismiss()
                    ClipboardUtil.copyText(activity, messageView?.text)
                    UMAnalyticsHelper.onEvent(
                        activity,
                        "Call_Replay_Page",
                        "分享文案复制"
                    )
                    WeiXinHelper.openWeChat(activity)
                }
                // This handler runs exactly the same steps as the copy button, including the same
                // analytics event name.
                shareButton?.setOnClickListener {
                    dialog?.dismiss()
                    ClipboardUtil.copyText(activity, messageView?.text)
                    UMAnalyticsHelper.onEvent(
                        activity,
                        "Call_Replay_Page",
                        "分享文案复制"
                    )
                    WeiXinHelper.openWeChat(activity)
                }
                closeView?.setOnClickListener {
                    dialog?.dismiss()
                }
            }.show()
    }

    companion object {
        fun show(activity: Activity, shareMessages: ArrayList<String>) {
            HighLightShareDialog(activity, shareMessages).showDialog()
        }
    }
}
