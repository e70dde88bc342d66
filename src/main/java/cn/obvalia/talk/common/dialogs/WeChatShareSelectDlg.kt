/*
 * Shows a share picker as an overlay on the activity's decor view and reports the user's choice
 * once, through a listener. show() reuses an overlay already found in the decor view by id, or
 * inflates and adds one, then attaches the listener. The two share rows and any tap outside the
 * item container all go through dismiss(), which calls the listener before detaching the view.
 * dismissIfShowing() lets a caller such as a back-press handler close an open overlay with status
 * 2.
 */
package cn.obvalia.talk.common.dialogs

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
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.obvalia.talk.AppResources

class WeChatShareSelectDlg : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Area treated as inside the dialog; onTouchEvent dereferences it with !!, so the layout must
     * contain rl_item_container.
     */
    private var itemContainer: View? = null

    /**
     * Replaced on each show(), so only the latest caller is notified.
     */
    private var onDismissListener: OnDismissListener? = null

    /**
     * Click handlers are bound here because the child views exist only once inflation has
     * finished.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        getViews()
    }

    private fun getViews() {
        itemContainer = findViewById(AppResources.id.rl_item_container)

        findViewById<View?>(AppResources.id.ll_share_we_chat_circle)?.let {
            it.setOnClickListener(object : android.view.View.OnClickListener {
                @AutoClick
                override fun onClick(v: android.view.View?) {
                    AutoClickHelper.trackClick(v)
                    dismiss(1)
                }
            })
        }

        findViewById<View?>(AppResources.id.ll_share_we_chat_friend)?.let {
            it.setOnClickListener(object : android.view.View.OnClickListener {
                @AutoClick
                override fun onClick(v: android.view.View?) {
                    AutoClickHelper.trackClick(v)
                    dismiss(0)
                }
            })
        }
    }

    /**
     * The listener runs first, even when the view is not visible; the view detaches from its
     * parent only while VISIBLE, so a hidden overlay stays attached and show() can still find it.
     */
    fun dismiss(@WeChatShareDialogStatus status: Int) {
        onDismissListener?.onDismiss(status)
        if (visibility == android.view.View.VISIBLE) {
            (parent as? ViewGroup)?.removeView(this)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_DOWN is checked, comparing raw screen coordinates with the container's
        // global visible rectangle; for example, a tap at y 30 above a container whose top is at
        // 400 dismisses with status 2.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val rect = Rect()
            val x = event.rawX.toInt()
            val y = event.rawY.toInt()
            itemContainer!!.getGlobalVisibleRect(rect)
            if (!rect.contains(x, y)) {
                dismiss(2)
            }
        }
        // Every touch that reaches the overlay is consumed, including taps inside the container
        // that no child handles.
        return true
    }

    private fun setOnDismiss(dismissListener: OnDismissListener) {
        onDismissListener = dismissListener
    }

    companion object {
        fun show(activity: Activity, onDismissListener: OnDismissListener): WeChatShareSelectDlg {
            val inflater = LayoutInflater.from(activity)
            val decorView = activity.window.decorView as FrameLayout
            // The lookup only finds an existing overlay if the inflated layout's root carries
            // view_we_chat_share_select; repeated calls then reuse one instance.
            var shareSelectDlg = decorView.findViewById<WeChatShareSelectDlg?>(AppResources.id.view_we_chat_share_select)
            if (shareSelectDlg == null) {
                // Inflated with decorView for layout params but not attached, then added
                // explicitly.
                shareSelectDlg = inflater.inflate(AppResources.layout.dlg_we_chat_share, decorView, false) as WeChatShareSelectDlg
                decorView.addView(shareSelectDlg)
            }
            shareSelectDlg.setOnDismiss(onDismissListener)
            return shareSelectDlg
        }

        /**
         * Returns true when an overlay was found and dismissed with status 2, so the caller can
         * stop further back handling; returns false when none is attached.
         */
        fun dismissIfShowing(activity: Activity): Boolean {
            val decorView = activity.window.decorView as FrameLayout
            val shareSelectDlg = decorView.findViewById<WeChatShareSelectDlg?>(AppResources.id.view_we_chat_share_select)
            return if (shareSelectDlg != null) {
                shareSelectDlg.dismiss(2)
                true
            } else {
                false
            }
        }

        interface OnDismissListener {
            fun onDismiss(@WeChatShareDialogStatus status: Int)
        }
    }
}
