/*
 * Shows a dialog built from layout view holders: a message, an optional checkbox, confirm and
 * cancel buttons, and a frame that dismisses on click. The checkbox view that its holder captures
 * is shared with the button holders. That lets both buttons report the box's state to the single
 * callback l, with true for confirm and false for cancel.
 */
package com.obvalia.course.schedule

import android.app.Activity
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import com.obvalia.course.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

class MakeAppointmentDlg {
    companion object {
        fun showDlg(
            message: CharSequence,
            activity: Activity,
            confirmTextColor: Int = R.color.i,
            cancelTextColor: Int = R.color.k,
            confirmText: Int = R.string.g0,
            cancelText: Int = R.string.H,
            checkBoxChecked: Boolean = false,
            checkBoxFixed: Boolean = false,
            text: CharSequence = "",
            l: (confirmOrCancel: Boolean, checked: Boolean?) -> Unit
        ) {
            // Kept outside the holders so the confirm and cancel handlers can read the box. It
            // stays null until the checkbox holder runs, and the handlers then report false.
            var checkBox: CheckBox? = null
            val dialog = object : RendaVelDialog(activity, R.layout.y0) {}
                .addViewHolder(
                    object :
                        ViewHolder<TextView>(R.id.V0) {
                        override fun onGetView(
                            dialog: RendaVelDialog?,
                            textMessage: TextView
                        ) {
                            textMessage.text = message
                        }
                    })
                .addViewHolder(object : ViewHolder<CheckBox>(R.id.m) {
                    override fun onGetView(dialog: RendaVelDialog?, view: CheckBox) {
                        checkBox = view
                        // Hidden first so that an empty text leaves no checkbox on screen. It
                        // becomes visible only after its text and checked state are set.
                        checkBox?.visibility = View.GONE
                        // LinkMovementMethod lets clickable spans inside the checkbox label
                        // respond to taps.
                        checkBox?.movementMethod = LinkMovementMethod.getInstance()
                        if (!TextUtils.isEmpty(text)) {
                            checkBox?.isChecked = checkBoxChecked
                            // When checkBoxFixed is false, every toggle calls restoreChecked,
                            // which sets the box back to checkBoxChecked. For example, with
                            // checkBoxChecked false, a tap checks the box, the listener unchecks
                            // it, and the listener then runs again with nothing left to change.
                            if (!checkBoxFixed) {
                                checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
                                    restoreChecked(checkBoxChecked, buttonView, isChecked)
                                }
                            }
                            checkBox?.text = text
                            checkBox?.visibility = View.VISIBLE
                        }
                    }

                    private fun restoreChecked(
                        checked: Boolean,
                        buttonView: CompoundButton,
                        isChecked: Boolean
                    ) {
                        checkBox?.isChecked = checked
                    }
                })
                .addViewHolder(object : ViewHolder<TextView>(R.id.d) {
                    override fun onGetView(dialog: RendaVelDialog?, btnConfirm: TextView) {
                        btnConfirm.text = activity.getString(confirmText)
                        // getColor receives a resource id, so confirmTextColor and cancelTextColor
                        // must be R.color ids, not packed color ints.
                        btnConfirm.setTextColor(activity.resources.getColor(confirmTextColor))
                        btnConfirm.setOnClickListener { view ->
                            onConfirmClick(dialog, view)
                        }
                    }

                    private fun onConfirmClick(
                        dialog: RendaVelDialog?,
                        view: View
                    ) {
                        // Dismissal is requested before l runs. The true argument is passed
                        // through to RendaVelDialog.dismiss.
                        dialog?.let { dialog.dismiss(true) }
                        // Confirm passes true together with the box's current state, or false if
                        // no checkbox view was bound.
                        l(true, checkBox?.isChecked ?: false)
                    }
                })
                .addViewHolder(object : ViewHolder<TextView>(R.id.c) {
                    override fun onGetView(dialog: RendaVelDialog?, btnCancel: TextView) {
                        btnCancel.text = activity.getString(cancelText)
                        btnCancel.setTextColor(activity.resources.getColor(cancelTextColor))
                        btnCancel.setOnClickListener { view ->
                            onCancelClick(dialog, view)
                        }
                    }

                    private fun onCancelClick(
                        dialog: RendaVelDialog?,
                        view: View
                    ) {
                        dialog?.run { dialog.dismiss(true) }
                        // Cancel keeps the same order as confirm but passes false as the first
                        // argument.
                        l(false, checkBox?.isChecked ?: false)
                    }
                })
                .addViewHolder(object : ViewHolder<FrameLayout>(R.id.w) {
                    override fun onGetView(dialog: RendaVelDialog?, view: FrameLayout) {
                        view.run {
                            // Clicking this frame only dismisses the dialog and never calls l, so
                            // callers get no result for this path.
                            setOnClickListener { view -> dismissOnClick(dialog, view) }
                        }
                    }

                    private fun dismissOnClick(dialog: RendaVelDialog?, view: View) {
                        dialog?.run { dialog.dismiss(true) }
                    }
                })
            // Outside touches and back presses are also allowed to close the dialog, and this code
            // attaches no call to l for either of them.
            dialog.setCancelableOutSide(true).setCancelAble(true).show()
        }
    }
}
