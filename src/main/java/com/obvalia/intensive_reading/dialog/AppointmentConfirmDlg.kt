/*
 * Shows a confirmation overlay as a child view of the activity's decor view, with at most one
 * instance per decor view. show looks for an existing AppointmentConfirmDlg under R.id.b1 and
 * inflates and attaches one only if none is found. It then sets the time stamp and the listener.
 * The confirm button reports true and detaches the view. A touch outside the frame, or
 * dismissExisting, detaches it without calling the listener.
 */
package com.obvalia.intensive_reading.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import cn.cydevex.util.GeneralTimeUtil
import com.obvalia.intensive_reading.R

class AppointmentConfirmDlg : FrameLayout {

    interface OnConfirm {
        fun onConfirm(confirm: Boolean)
    }

    private lateinit var alertDlgFrame: View
    private lateinit var textTime: TextView
    private lateinit var btnConfirm: Button

    private var listener: OnConfirm? = null

    /**
     * Only the XML constructor exists, so the view comes from inflation, and onFinishInflate must
     * run before setStamp or the lateinit fields throw.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The !! and the casts throw at once if the layout lacks these ids or holds other view
        // types there.
        alertDlgFrame = findViewById<View>(R.id.a)!!
        textTime = findViewById<View>(R.id.P0) as TextView
        btnConfirm = findViewById<View>(R.id.c) as Button
        btnConfirm.setOnClickListener {
            listener?.onConfirm(true)
            dismiss()
        }
    }

    /**
     * stamp is in seconds and is scaled to milliseconds for the formatter, so 90 becomes 90000.
     */
    private fun setStamp(stamp: Long) {
        textTime.text =
            GeneralTimeUtil.formatDateTimeWithWeekday(context, stamp * 1000)
    }

    private fun setListener(l: OnConfirm?) {
        this.listener = l
    }

    companion object {

        fun dismissExisting(activity: Activity) : Boolean {
            return removeExisting(activity)
        }

        fun show(activity: Activity, stamp: Long, l: OnConfirm?) : AppointmentConfirmDlg {
            val layoutInflater = LayoutInflater.from(activity)
            val root = activity.window.decorView as FrameLayout

            // Reusing the view found here keeps one dialog per decor view; a repeated show only
            // replaces the stamp and the listener.
            var restView = root.findViewById<View>(R.id.b1) as? AppointmentConfirmDlg

            if (restView == null) {
                restView = layoutInflater.inflate(R.layout.f, root, false) as AppointmentConfirmDlg
                root.addView(restView)
            }
            restView.setStamp(stamp)
            restView.setListener(l)
            return restView
        }

        private fun removeExisting(activity: Activity) : Boolean {
            var consumed = false
            val root = activity.window.decorView as FrameLayout
            var existView = root.findViewById<View>(R.id.b1) as? AppointmentConfirmDlg
            if (existView != null) {
                consumed = true
                existView.dismiss()
            }

            return consumed
        }
    }

    // A touch that starts outside the dialog frame dismisses the dialog
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val dlgFrame = Rect()
            val x = event.rawX.toInt()
            val y = event.rawY.toInt()
            alertDlgFrame.getGlobalVisibleRect(dlgFrame)
            if (!dlgFrame.contains(x, y)) {
                dismiss()
            }
        }
        // Returning true consumes every touch, so views underneath get none while the overlay is
        // attached.
        return true
    }

    fun dismiss() {
        val parentViewGroup = parent as? ViewGroup
        parentViewGroup?.removeView(this)
    }

}
