/*
 * Builds and opens a confirmation dialog from the view_make_appointment_dlg layout, showing a
 * message, an optional checkbox and two buttons, and reports through l which button was tapped and
 * the checkbox state. Each ViewHolder subclass is tied to one view id, and its b override
 * configures that view. The checkbox holder stores its view in the shared local checkBox, so the
 * button listeners, which run later on a tap, can read its state.
 */
package cn.obvalia.talk.module.schedule.dialog

import android.app.Activity
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import cn.obvalia.talk.R

import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

import kotlin.jvm.JvmOverloads

class MakeAppointmentDlg {
    companion object {
        /**
         * JvmOverloads lets Java callers leave out the trailing defaulted parameters; l has no
         * default, so every generated overload still takes it.
         */
        @JvmOverloads
        fun showDlg(
            message: CharSequence,
            activity: Activity,
            confirmColorRes: Int = R.color.text_color_22,
            cancelColorRes: Int = R.color.text_color_80,
            confirmTextRes: Int = R.string.confirm,
            cancelTextRes: Int = R.string.cancel,
            checked: Boolean = false,
            disableCheckListener: Boolean = false,
            text: CharSequence = "",
            l: (isConfirm: Boolean, checked: Boolean) -> Unit,
        ) {
            // Stays null until the checkbox holder's b runs; until then the button listeners fall
            // back to false.
            var checkBox: CheckBox? = null
            object : RendaVelDialog(activity, R.layout.view_make_appointment_dlg) {}
                .c(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.textMessage) {
                    override fun b(dialog: RendaVelDialog?, textMessage: TextView) {
                        textMessage.text = message
                    }

                })
                .c(object : RendaVelDialog.Companion.ViewHolder<CheckBox>(R.id.checkBox) {
                    override fun b(dialog: RendaVelDialog?, view: CheckBox) {
                        checkBox = view
                        // Hidden first, so when text is empty the checkbox stays invisible,
                        // checked is never applied, and the callback reports whatever state the
                        // layout gives it.
                        checkBox?.visibility = View.GONE
                        // Lets link spans inside text respond to taps on the checkbox label.
                        checkBox?.movementMethod = LinkMovementMethod.getInstance()
                        if (!TextUtils.isEmpty(text)) {
                            checkBox?.isChecked = checked
                            // With disableCheckListener true the user may toggle freely and the
                            // callback reports the new state; otherwise every tap is reverted at
                            // once, so l receives the initial checked value.
                            if (!disableCheckListener) {
                                // Keeps the checkbox locked to its initial state
                                checkBox?.setOnCheckedChangeListener { _, isChecked ->
                                    checkBox?.isChecked = checked
                                }
                            }
                            checkBox?.text = text
                            checkBox?.visibility = View.VISIBLE
                        }
                    }

                })
                .c(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.bnConfirm) {
                    override fun b(dialog: RendaVelDialog?, btnConfirm: TextView) {
                        btnConfirm.text = activity.getString(confirmTextRes)
                        btnConfirm.setTextColor(activity.resources.getColor(confirmColorRes))
                        btnConfirm.setOnClickListener {
                            // Calls d before the callback; for example, with checked = true and
                            // the reverting listener active, a tap here yields l(true, true).
                            dialog?.d(true)
                            l(true, checkBox?.isChecked ?: false)
                        }
                    }
                })
                .c(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.bnCancel) {
                    override fun b(dialog: RendaVelDialog?, btnCancel: TextView) {
                        btnCancel.text = activity.getString(cancelTextRes)
                        btnCancel.setTextColor(activity.resources.getColor(cancelColorRes))
                        btnCancel.setOnClickListener {
                            dialog?.d(true)
                            // Same order as confirm, but the first argument is false.
                            l(false, checkBox?.isChecked ?: false)
                        }
                    }
                })
                .c(object : RendaVelDialog.Companion.ViewHolder<FrameLayout>(R.id.frameLayout) {
                    override fun b(dialog: RendaVelDialog?, view: FrameLayout) {
                        // Tapping the frame calls d without invoking l, so the caller gets no
                        // callback in that case.
                        view.setOnClickListener {
                            dialog?.d(true)
                        }
                    }

                })
                .h(true)
                .g(true)
                .m()
        }
    }
}
