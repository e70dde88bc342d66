/*
 * Shows a confirmation dialog for cancelling a course, built from a layout, with a caller-supplied
 * message and two buttons. Each button closes the dialog and then reports either cancel or confirm
 * to an optional callback.
 */
package cn.obvalia.junior.appointment.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import cn.obvalia.junior.appointment.R
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class CancelCourseAutoHoldDialog(
    activity: Activity,
    text: String?,
    alert: SimpleAlert.OnSimpleAlert?
) : RendaVelDialog(activity, R.layout.dialog_cancel_course_auto_hold) {
    init {
        // The message is assigned as given, so a null text leaves the view with no text.
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tv_content) {
            override fun onGetView(dialog: RendaVelDialog?, v: TextView) {
                v.text = text
            }
        })
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.btn_cancel) {
            override fun onGetView(dialog: RendaVelDialog?, v: View) {
                v.setOnClickListener {
                    // The dialog is dismissed before the callback runs. With a null alert, the
                    // button only closes the dialog.
                    dialog?.dismiss(true)
                    alert?.onResult(SimpleAlert.SimpleAlertStatus.kCancel)
                }
            }
        })
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.btn_confirm) {
            override fun onGetView(dialog: RendaVelDialog?, v: View) {
                v.setOnClickListener {
                    // Confirm follows the same order as cancel and differs only in the status it
                    // reports.
                    dialog?.dismiss(true)
                    alert?.onResult(SimpleAlert.SimpleAlertStatus.kConfirm)
                }
            }
        })
    }


}
