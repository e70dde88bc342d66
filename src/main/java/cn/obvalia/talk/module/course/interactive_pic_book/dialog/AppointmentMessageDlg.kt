/*
 * Shows a message overlay with one confirm button by attaching itself straight to the activity's
 * decor view instead of a dialog window. The companion show reuses an instance already found there
 * under the message id, or inflates and adds a new one, and then sets the text, the button label
 * and the listener on it. Confirming reports true to the listener and then detaches the view. A
 * touch that starts outside the inner frame detaches it without calling the listener.
 */
package cn.obvalia.talk.module.course.interactive_pic_book.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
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
import cn.obvalia.talk.R

class AppointmentMessageDlg : FrameLayout {
    /**
     * Every show call overwrites this, even with null, so a reused instance never keeps an earlier
     * caller's listener.
     */
    private var listener: ConfirmListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    @RequiresApi
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes)


    private lateinit var alertDlgFrame: View
    private lateinit var textContent: TextView
    private lateinit var btnConfirm: Button

    /**
     * Child lookups happen only here, so the lateinit fields and the button handler exist only for
     * instances inflated from a layout holding these ids, and the setters must not run before
     * that.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        alertDlgFrame = findViewById(R.id.alert_dialog_frame)
        textContent = findViewById<View>(R.id.text_content) as TextView
        btnConfirm = findViewById<View>(R.id.btn_confirm) as Button

        btnConfirm.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.onClick(view)
                // The listener runs before removal, so the view is still attached when it is
                // called.
                listener?.onConfirm(true)
                dismiss()
            }
        })

    }

    fun dismiss() {
        if (parent != null && parent is ViewGroup){
            (parent as ViewGroup).removeView(this)
        }
    }

    // A touch that starts outside the dialog frame closes the dialog
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val rect = Rect()
            val x = event.getRawX().toInt()
            val y = event.getRawY().toInt()
            alertDlgFrame.getGlobalVisibleRect(rect)
            // For example, with the frame at left 100, top 400, right 980 and bottom 1200, a press
            // at 50, 300 dismisses the dialog, while a press at 500, 800 does not.
            if (!rect.contains(x, y)) {
                dismiss()
            }
        }
        // Returning true for every event keeps touches from reaching the views under the overlay,
        // and it keeps the rest of each gesture arriving here.
        return true
    }

    private fun setContent(content: String) {
        textContent.text = content
    }

    private fun setConfirmText(confirmText: String) {
        btnConfirm.text = confirmText
    }

    private fun setListener(listener: ConfirmListener?) {
        this.listener = listener
    }

    interface ConfirmListener{
        fun onConfirm(confirmed: Boolean)
    }

    companion object {
        fun show(activity: Activity, content: String, confirmText: String, listener: ConfirmListener? = null) : AppointmentMessageDlg{
            val li = LayoutInflater.from(activity)
            // The decor view is passed only for layout params and is not attached here; apply adds
            // a fresh instance once, so repeated calls reuse the overlay that is found by this id.
            val dlg = ((activity.window.decorView as FrameLayout)
                    .findViewById<View>(R.id.view_appointment_message) as? AppointmentMessageDlg) ?: (li.inflate(R.layout.dlg_appointment_message,activity.window.decorView as ViewGroup,false) as AppointmentMessageDlg).apply {
                (activity.window.decorView as FrameLayout).addView(this)
            }

            dlg.setContent(content)
            dlg.setConfirmText(confirmText)
            dlg.setListener(listener)
            return dlg
        }

        fun dismiss(activity: Activity) : Boolean{
            return removeFromWindow(activity)
        }

        private fun removeFromWindow(activity: Activity) : Boolean{
            (activity.window.decorView as FrameLayout).findViewById<View>(R.id.view_appointment_message)?.let {
                (it as? AppointmentMessageDlg)?.let {dlg->
                    dlg.dismiss()
                    return true
                }
            }
            // This is reached when no view has the message id or when the view found is of another
            // type.
            return false
        }
    }

}
