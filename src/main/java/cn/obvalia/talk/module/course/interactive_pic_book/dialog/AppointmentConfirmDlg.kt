/*
 * Shows a confirmation panel for a booking time as an overlay attached to the activity's decor
 * view, not as a system dialog. show reuses an overlay already attached under its id, or inflates
 * and attaches a new one, then writes the time and replaces the listener. The confirm button
 * reports to the listener and removes the overlay, while a press outside the inner frame removes
 * it silently. Every touch is consumed, so views underneath get none while the overlay is
 * attached.
 */
package cn.obvalia.talk.module.course.interactive_pic_book.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.util.DateFormatter
import cn.obvalia.talk.AppResources

/**
 * 预约确认对话框
 */
class AppointmentConfirmDlg: FrameLayout {

    companion object {
        fun show(activity: Activity, stamp: Long, confirmListener: ConfirmListener?): AppointmentConfirmDlg{
            val inflater = LayoutInflater.from(activity)
            val decorView = activity.window.decorView as FrameLayout
            // An overlay already attached under this id is reused, so repeated calls update one
            // overlay instead of stacking new ones.
            var result = decorView.findViewById<View>(AppResources.id.view_appointment_confirm) as? AppointmentConfirmDlg
            if (result == null) {
                // With attachToRoot false, inflate returns the inflated root, which the cast
                // requires to be this class; it is then added by hand.
                result = inflater.inflate(AppResources.layout.dlg_appointment_confirm, decorView, false) as AppointmentConfirmDlg
                decorView.addView(result)
            }

            // Inflation has already run onFinishInflate, so textTime is set; calling setStamp
            // before that would throw for the lateinit field.
            result.setStamp(stamp)
            result.listener = confirmListener
            return result
        }

        fun dismiss(activity: Activity): Boolean{
            return removeDialog(activity)
        }

        private fun removeDialog(activity: Activity): Boolean{
            val decorView = activity.window.decorView as FrameLayout
            val dlgView = decorView.findViewById<View>(AppResources.id.view_appointment_confirm) as? AppointmentConfirmDlg
            if (dlgView != null) {
                dlgView.dismiss()
                return true
            }
            return false
        }
    }

    interface ConfirmListener {
        fun onConfirm(confirmed: Boolean)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private lateinit var alertDlgFrame: View
    private lateinit var textTime: TextView
    private lateinit var btnConfirm: Button

    override fun onFinishInflate() {
        super.onFinishInflate()
        alertDlgFrame = findViewById(AppResources.id.alert_dialog_frame)
        textTime = findViewById(AppResources.id.text_time)
        btnConfirm = findViewById(AppResources.id.btn_confirm)
        btnConfirm.setOnClickListener(object : OnClickListener {
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.trackClick(view)
                // The listener only ever receives true here; a dismissal by an outside press makes
                // no call at all.
                listener?.onConfirm(true)
                dismiss()
            }
        })
    }

    /**
     * Replaced on every show and not cleared by dismiss.
     */
    private var listener: ConfirmListener? = null

    fun dismiss() {
        if (parent != null && parent is ViewGroup) {
            (parent as ViewGroup).removeView(this)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only a press that starts outside the inner frame dismisses; moves and releases are
        // ignored, and true is returned for every event so nothing beneath receives it.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val dstRect = Rect()
            val x = event.getRawX().toInt()
            val y = event.getRawY().toInt()
            alertDlgFrame.getGlobalVisibleRect(dstRect)
            if (!dstRect.contains(x, y)) {
                dismiss()
            }
        }
        return true
    }

    private fun setStamp(stamp: Long) {
        // The stamp is scaled by 1000 before formatting, so a stamp of 5 is passed as 5000.
        textTime.text = DateFormatter.formatTime(context, stamp * 1000)
    }
}
