/*
 * Builds and shows a two-button dialog on the given activity from layout l, wiring its views
 * through a chain of view holders before calling show. The checkbox holder stores its view in the
 * shared local checkBox, and the confirm and cancel handlers, created later in the chain, read it
 * only when clicked. Confirm and cancel both dismiss the dialog and then call l with ok true or
 * false plus the checkbox's current state, or false if checkBox was never set. The frame holder
 * only dismisses and never calls l.
 */
package com.obvalia.base.appointment.dialog

import android.app.Activity
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import com.obvalia.base.appointment.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class MakeAppointmentDlg {
    companion object {
        fun showDlg(
            message: CharSequence,
            activity: Activity,
            confirmColor: Int = R.color.r,
            cancelColor: Int = R.color.v,
            confirmText: Int = R.string.E,
            cancelText: Int = R.string.z,
            isChecked: Boolean = false,
            isCheckLocked: Boolean = false,
            text: CharSequence = "",
            l: ((ok: Boolean, idSpeMinuteCard: Boolean) -> Unit)
        ) {
            // Declared outside the holders so the button handlers can reach the checkbox; it stays
            // null until the checkbox holder's onGetView runs.
            var checkBox: CheckBox? = null
            object : RendaVelDialog(activity, R.layout.l) {}
                    .addViewHolder(object: RendaVelDialog.Companion.ViewHolder<TextView>(R.id.t) {
                        override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                            view.text = message
                        }
                    })
                    .addViewHolder(object: RendaVelDialog.Companion.ViewHolder<CheckBox>(R.id.g) {
                        override fun onGetView(dialog: RendaVelDialog?, view: CheckBox) {
                            checkBox = view
                            // Hidden by default and shown only when text is non-empty, so a caller
                            // that keeps the default empty text gets no visible checkbox.
                            checkBox?.visibility = View.GONE
                            // Lets clickable spans inside text respond to taps instead of only
                            // toggling the box.
                            checkBox?.movementMethod = LinkMovementMethod.getInstance()
                            if (!TextUtils.isEmpty(text)) {
                                // Assigned before the lock listener is attached, so setting the
                                // initial value does not trigger that listener.
                                checkBox?.isChecked  = isChecked
                                if (isCheckLocked) {
                                    // When locked, every change snaps back to isChecked. For
                                    // example, with isChecked true the user can never untick it,
                                    // and the callbacks always report true.
                                    checkBox?.setOnCheckedChangeListener { _, p1 ->
                                        checkBox?.isChecked = isChecked
                                    }
                                }
                                checkBox?.text = text
                                checkBox?.visibility = View.VISIBLE
                            }
                        }
                    })
                    .addViewHolder(object: RendaVelDialog.Companion.ViewHolder<TextView>(R.id.b) {
                        override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                            view.text = activity.getString(confirmText)
                            // confirmColor is a color resource id and is resolved here, not passed
                            // as a color value.
                            view.setTextColor(activity.resources.getColor(confirmColor))
                            view.setOnClickListener {
                                onConfirmClick(dialog, l, it)
                            }
                        }

                        private fun onConfirmClick(dialog: RendaVelDialog?, callback: ((ok: Boolean, idSpeMinuteCard: Boolean) -> Unit), it: View) {
                            // Dismisses first and then reports. The checkbox is read at click
                            // time, so a box the user ticked gives l(true, true).
                            dialog?.dismiss(true)
                            callback(true, checkBox?.isChecked ?: false)
                        }
                    })
                    .addViewHolder(object: RendaVelDialog.Companion.ViewHolder<TextView>(R.id.a) {
                        override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                            view.text = activity.getString(cancelText)
                            view.setTextColor(activity.resources.getColor(cancelColor))
                            view.setOnClickListener {
                                onCancelClick(dialog, l, it)
                            }
                        }

                        private fun onCancelClick(dialog: RendaVelDialog?, callback: ((ok: Boolean, idSpeMinuteCard: Boolean) -> Unit), it: View) {
                            dialog?.dismiss(true)
                            // Same order as confirm but with ok false; the checkbox state is still
                            // passed, so callers get it on cancel as well.
                            callback(false, checkBox?.isChecked ?: false)
                        }
                    })
                    .addViewHolder(object: RendaVelDialog.Companion.ViewHolder<FrameLayout>(R.id.h) {
                        override fun onGetView(dialog: RendaVelDialog?, view: FrameLayout) {
                            view.setOnClickListener {
                                onDismissClick(dialog, it)
                            }
                        }

                        private fun onDismissClick(dialog: RendaVelDialog?, it: View) {
                            // Closes without calling l, so a dismissal through this frame gives
                            // the caller no result.
                            dialog?.dismiss(true)
                        }

                    })
                    .setCancelableOutSide(true)
                    .setCancelAble(true)
                    .show()
        }
    }
}
