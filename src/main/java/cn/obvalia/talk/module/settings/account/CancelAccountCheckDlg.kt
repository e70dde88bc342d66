/*
 * An overlay view that goes into the activity's decor view in place of a Dialog. It shows the
 * result of the eligibility check and reports the user's choice as one boolean. The companion's
 * show either reuses the instance it finds by id or inflates and attaches a new one, fills in the
 * texts, sets up the buttons for the success and force flags, and then installs the listener.
 * Every way out (a button, a tap outside the card, or dismissIfShowing on back) goes through
 * dismiss, which notifies the listener and then removes the view from its parent.
 */
package cn.obvalia.talk.module.settings.account

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import cn.obvalia.talk.AppResources

class CancelAccountCheckDlg : FrameLayout {
    /**
     * The card's bounds separate inside taps from outside taps; onTouchEvent dereferences it with
     * !!, so it must be found before any touch arrives.
     */
    private var contentContainer: View? = null
    private var tipText: TextView? = null
    private var messageText: TextView? = null
    private var confirmButton: TextView? = null
    private var cancelButton: TextView? = null

    /**
     * Each call to show replaces this, so only the latest caller hears the result.
     */
    private var dismissListener: CheckDlgHelper.DismissListener? = null

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int,
        defRes: Int
    ) : super(context, attrs, defStyle, defRes) {
    }

    /**
     * The child lookups run once inflation has finished; until then the fields are null and the
     * safe-call setters in showCheckResult do nothing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        getViews()
    }

    private fun getViews() {
        contentContainer = findViewById(AppResources.Id.rl_item_container)
        tipText = findViewById(AppResources.Id.text_check_tip)
        messageText = findViewById(AppResources.Id.text_check_message)
        cancelButton = findViewById(AppResources.Id.text_check_cancel)
        confirmButton = findViewById(AppResources.Id.text_check_confirm)
    }

    /**
     * There are three layouts. On a pass, both buttons show, the message is hidden, and confirm
     * reports true. On a failure with a forced option, both buttons show, confirm is relabelled
     * and reports true, and the message shows. On a failure without one, only confirm shows, and
     * since success is false it reports false, so the user just acknowledges.
     */
    fun showCheckResult(success: Boolean, forceCancel: Boolean, failMessage: String, tip: String) {
        tipText?.text = tip
        messageText?.text = failMessage

        if (success) {
            cancelButton?.visibility = View.VISIBLE
            cancelButton?.setOnClickListener() {
                dismiss(false)
            }
            confirmButton?.setOnClickListener() {
                dismiss(true)
            }
            messageText?.visibility = View.GONE
        } else {
            if (forceCancel) {
                cancelButton?.visibility = View.VISIBLE
                cancelButton?.setOnClickListener() {
                    dismiss(false)
                }
                confirmButton?.text = context.getString(AppResources.StringRes.cancel_account_force_cancel)
                confirmButton?.setOnClickListener() {
                    dismiss(true)
                }
            } else {
                cancelButton?.visibility = View.GONE
                confirmButton?.setOnClickListener() {
                    dismiss(success)
                }
            }
            messageText?.visibility = View.VISIBLE
        }
    }


    /**
     * A DOWN whose raw coordinates fall outside the container's global visible rectangle counts as
     * a cancel. Returning true consumes every event that reaches the overlay, so the content
     * behind it gets none.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val rect = Rect()
            val touchX = event.rawX.toInt()
            val touchY = event.rawY.toInt()
            contentContainer!!.getGlobalVisibleRect(rect)
            if (!rect.contains(touchX, touchY)) {
                dismiss(false)
            }
        }
        return true
    }

    /**
     * The listener is notified before removal, and whether or not the view is visible; it is
     * detached from its parent only while VISIBLE.
     */
    fun dismiss(result: Boolean) {
        dismissListener?.onResult(result)
        if (visibility == View.VISIBLE) {
            val parent = parent as? ViewGroup
            parent?.removeView(this)
        }
    }

    companion object CheckDlgHelper {
        fun show(
            activity: Activity,
            success: Boolean,
            forceCancel: Boolean,
            failMessage: String,
            tip: String,
            onDismiss: DismissListener
        ): CancelAccountCheckDlg {
            val inflater = LayoutInflater.from(activity)
            // Adding the overlay to the decor view puts it above all of the activity's content;
            // the cast assumes the decor is a FrameLayout.
            val decorView = activity.window.decorView as FrameLayout
            // Looking the view up by id means repeated checks reuse one overlay and do not stack;
            // the lookup only works if the layout root has this id.
            var view =
                decorView.findViewById<CancelAccountCheckDlg>(AppResources.Id.view_cancel_account_check)
            if (view == null) {
                // Inflating against the decor but without attaching gives the root FrameLayout
                // layout params; the view is then added explicitly on the next line.
                view = inflater.inflate(
                    AppResources.Layout.dlg_cancel_account_check,
                    decorView,
                    false
                ) as CancelAccountCheckDlg
                decorView.addView(view)
            }
            view.showCheckResult(success, forceCancel, failMessage, tip)
            view.dismissListener = onDismiss
            return view
        }

        /**
         * Returns true when an overlay was found and dismissed with false, so the caller knows the
         * back press was used up.
         */
        fun dismissIfShowing(activity: Activity): Boolean {
            val decorView = activity.window.decorView as FrameLayout
            var view =
                decorView.findViewById<CancelAccountCheckDlg>(AppResources.Id.view_cancel_account_check)
            if (view != null) {
                view.dismiss(false)
                return true
            }
            return false
        }

        /**
         * True means the user confirmed, or chose the forced logoff. False covers cancel, an
         * outside tap, back, and acknowledging a failure.
         */
        interface DismissListener {
            fun onResult(ok: Boolean)
        }
    }
}
