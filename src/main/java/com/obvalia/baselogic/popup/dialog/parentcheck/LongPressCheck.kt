/*
 * Shows a parent-check dialog that passes only after the parent holds a finger on its root layout
 * for three one-second ticks. A touch down resets the count and posts pressRunnable on the
 * main-looper handler. Each tick raises pressCount and refreshes the countdown, and the third tick
 * dismisses the dialog, logs an analytics event and reports 0 to the listener. Lifting or
 * cancelling the touch earlier removes the pending tick and restores the hint, while the optional
 * close button dismisses and reports 1. The shared state lives in fields set by showDlg and
 * onGetView, so the views must be bound before the runnable or the view helpers can act.
 */
package com.obvalia.baselogic.popup.dialog.parentcheck

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import java.util.Locale

class LongPressCheck : IParentCheck {
    private var context: Context? = null
    private var dialog: RendaVelDialog? = null
    private var hintView: TextView? = null
    private var countView: TextView? = null
    /**
     * Whole seconds held in the current press; it is reset to 0 on every touch down and release.
     */
    private var pressCount = 0
    private var dismissListener: ParentCheckDlg.OnParentCheckDialogDismiss? = null
    /**
     * Bound to the main looper so that ticks run on the UI thread and can update the views
     * directly.
     */
    private val handler = Handler(Looper.getMainLooper())
    override fun showDlg(
        activity: Activity?,
        showCanCel: Boolean,
        dismiss: ParentCheckDlg.OnParentCheckDialogDismiss?
    ) {
        context = activity
        // Reset here so that a reused instance starts from a fresh count.
        pressCount = 0
        dismissListener = dismiss
        // activity!! throws NullPointerException when showDlg is called with a null activity.
        val dialog = object :
            RendaVelDialog(activity!!, R.layout.Y) {}.addViewHolder(object :
            RendaVelDialog.Companion.ViewHolder<LinearLayout>(R.id.C0) {
            @SuppressLint("ClickableViewAccessibility")
            override fun onGetView(dialog: RendaVelDialog?, root: LinearLayout) {
                // Kept in the field so that pressRunnable, which runs outside this callback, can
                // dismiss the dialog.
                this@LongPressCheck.dialog = dialog
                countView = dialog?.findViewById(R.id.i1)
                hintView = dialog?.findViewById(R.id.g1)
                countView?.visibility = View.GONE
                hintView?.setText(R.string.H)
                hintView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.d, 0, 0, 0)
                root.setOnTouchListener(fun(_: View?, event: MotionEvent): Boolean {
                    when (event.action) {
                        // Returning true claims the gesture so that the later UP or CANCEL events
                        // reach this listener; the first tick comes one second after the touch
                        // down.
                        MotionEvent.ACTION_DOWN -> {
                            pressCount = 0
                            showCountdown()
                            handler.postDelayed(pressRunnable, POST_DELAY_TIME)
                            return true
                        }
                        // A release before the third tick clears the countdown and drops the
                        // pending tick, so the next press restarts from 3.
                        MotionEvent.ACTION_UP -> {
                            if (pressCount > 0 && pressCount > 3 && dialog != null) {
                                dialog.dismiss(true)
                            }
                            resetViews()
                            handler.removeCallbacks(pressRunnable)
                            return true
                        }
                        MotionEvent.ACTION_CANCEL -> {
                            resetViews()
                            handler.removeCallbacks(pressRunnable)
                        }
                    }
                    // Other actions, such as moves, are not consumed.
                    return false
                })
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.I) {
            override fun onGetView(dialog: RendaVelDialog?, root: ImageView) {
                // This only turns the button on; when showCanCel is false, the layout's own
                // visibility is left as it is.
                if (showCanCel) {
                    root.visibility = View.VISIBLE
                }
                root.setOnClickListener { onCancelClick(dialog, it) }
            }

            private fun onCancelClick(dialog: RendaVelDialog?, view: View) {
                dialog?.dismiss(true)
                dismissListener?.onDismiss(1)
            }
        })
        dialog.show()
    }

    // Ticks once per second while pressed; the check passes after three ticks.
    private val pressRunnable: Runnable = object : Runnable {
        override fun run() {
            // Clears any duplicate post so that at most one tick is pending.
            handler.removeCallbacks(this)
            pressCount++
            showCountdown()
            // Example: a touch down shows 3, then the ticks at 1s, 2s and 3s show 2, 1 and 0; the
            // 3s tick passes the check and reports 0.
            if (pressCount == 3) {
                dialog?.dismiss(true)
                UMAnalyticsHelper.onEventGlobal("Book_Mini_Class", "家长验证通过")
                dismissListener?.onDismiss(0)
            } else {
                handler.postDelayed(this, POST_DELAY_TIME)
            }
        }
    }

    private fun resetViews() {
        // The views are null until onGetView has run, so both helpers do nothing before the dialog
        // is bound.
        if (countView == null || hintView == null) {
            return
        }
        countView?.visibility = View.GONE
        hintView?.setText(R.string.H)
        hintView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.d, 0, 0, 0)
        pressCount = 0
    }

    private fun showCountdown() {
        if (countView == null || hintView == null) {
            return
        }
        countView?.visibility = View.VISIBLE
        // Shows the seconds left, which is 3 minus the ticks so far.
        countView?.text = String.format(Locale.getDefault(), "%d", 3 - pressCount)
        hintView?.setText(R.string.I)
        hintView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    companion object {
        private const val POST_DELAY_TIME = 1000L
    }
}
