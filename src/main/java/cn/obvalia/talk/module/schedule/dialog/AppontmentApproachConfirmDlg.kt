/*
 * Shows a confirmation dialog about an appointment being pushed back, with a title built from the
 * push-back count, a time line where only the time is coloured, and cancel and confirm buttons.
 * The show function chains view holders onto an anonymous RendaVelDialog, and each holder's
 * bindView fills in or wires up the view with the matching id. The confirm path runs the caller's
 * callback and then dismisses the dialog. The cancel path only dismisses.
 */
package cn.obvalia.talk.module.schedule.dialog

import android.app.Activity
import android.content.Context
import android.text.SpannableString
import android.view.View
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import cn.obvalia.talk.R
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import kotlin.jvm.JvmStatic

/**
 * 预约顺延提示窗
 */
object AppontmentApproachConfirmDlg {

    /**
     * The context is cast to Activity, so passing null or a non-Activity context throws at that
     * cast before any dialog exists.
     */
    @JvmStatic
    fun show(
            context: Context?,
            approachCount: Int,
            appontmentTime: String,
            clickListener: () -> Unit
    ) {
        object : RendaVelDialog(context as Activity, R.layout.appointment_dialog_fix_approach_confirm) {}
                .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvContent1) {
                    override fun bindView(holderDialog: RendaVelDialog?, view: TextView) {
                        // approachCount is turned into a string before it fills the format
                        // argument, so a count of 3 arrives as "3".
                        view.text = context.getString(R.string.confirm_appointment_approach_title, approachCount.toString())
                    }
                })
                .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvAppontmentTime) {
                    override fun bindView(holderDialog: RendaVelDialog?, view: TextView) {
                        view.text = formatAppointmentTime(context, appontmentTime)
                    }
                })
                .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.btnCancel) {
                    override fun bindView(holderDialog: RendaVelDialog?, view: TextView) {
                        view.setOnClickListener { v -> onCancelClick(holderDialog, v) }
                    }

                    // Cancel closes the dialog without invoking clickListener.
                    private fun onCancelClick(dialog: RendaVelDialog?, v: View) {
                        // 取消按钮的点击事件
                        dialog?.dismiss(true)
                    }
                }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.btnConfirm) {
                    override fun bindView(holderDialog: RendaVelDialog?, view: TextView) {
                        view.setOnClickListener { v -> onConfirmClick(clickListener, holderDialog, v) }
                    }

                    private fun onConfirmClick(listener: () -> Unit, dialog: RendaVelDialog?, v: View) {
                        // The callback runs before the dismiss, so it executes while the dialog is
                        // still on screen.
                        listener()
                        dialog?.dismiss(true)
                    }
                })
                .show()
    }


    /**
     * Finds where the time appears inside the localized sentence and passes that start index, its
     * length, the full text and the colour to SpanUtils. For example, in "Moved to 10:00" with the
     * time "10:00", the start is 9 and the length is 5.
     */
    fun formatAppointmentTime(activity: Context, appontmentTime: String): SpannableString {
        val text = activity.getString(R.string.confirm_appointment_approach_time, appontmentTime)

        // indexOf takes the first match, so if the template text itself contains the same
        // characters earlier, that earlier span is the one passed on.
        return SpanUtils.getColoredText(
                text.indexOf(appontmentTime),
                appontmentTime.length,
                text,
                ResourcesUtils.getColor(activity, R.color.c_ff5532)
        )
    }

}
