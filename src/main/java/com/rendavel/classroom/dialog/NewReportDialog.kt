/*
 * Report dialog where the user picks a problem reason from a drop-down list, may add a remark, and
 * submits through OnConfirmQuestion. The chosen reason's key is kept in the reason field. The
 * list's selection handler writes it and the submit button reads it, so submitting without a
 * selection shows an error instead of closing. The skip view is shown only when showSkip is true
 * and calls onSkip without dismissing. The close and cancel views only dismiss.
 */
package com.rendavel.classroom.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rendavel.classroom.R
import com.rendavel.classroom.adapter.HelpListAdapter
import com.rendavel.classroom.model.ProblemType
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class NewReportDialog(activity: Activity, reasons: ArrayList<ProblemType>?, showSkip: Boolean, question: OnConfirmQuestion?) :
    RendaVelDialog(activity, R.layout.v) {
    /**
     * Key of the selected ProblemType; it stays null until an item is picked.
     */
    private var reason: String? = null

    init {
        setCancelAble(true)
        setCancelableOutSide(true)
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.C0) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    dismiss(true)
                }
            }

        })
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.u1) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.visibility = if (showSkip) View.VISIBLE else View.GONE
                view.setOnClickListener {
                    question?.onSkip()
                }
            }
        })
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.G0) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                val lv = dialog?.findViewById<RecyclerView>(R.id.c1)
                val trigonometric = dialog?.findViewById<ImageView>(R.id.u0)
                val selectText = dialog?.findViewById<TextView>(R.id.d2)
                // Toggles the list, turning the arrow to 180 degrees while the list is open and
                // back to 0 when it closes. A missing list view reads as null, not VISIBLE, so the
                // else branch runs.
                fun changeSpinner() {
                    if (lv?.visibility == View.VISIBLE) {
                        lv?.visibility = View.GONE
                        trigonometric?.rotation = 0f
                    } else {
                        lv?.visibility = View.VISIBLE
                        trigonometric?.rotation = 180f
                    }
                }
                view.setOnClickListener {
                    changeSpinner()
                }
                // Stores the key for submission, shows the description, closes the list and undoes
                // the error state left by a failed submit.
                fun selectItem(key: String, desp: String) {
                    selectText?.text = desp
                    reason = key
                    lv?.visibility = View.GONE
                    trigonometric?.visibility = View.VISIBLE
                    selectText?.error = null
                    trigonometric?.rotation = 0f
                }
                val reasonList = ObservableArrayList<ProblemType>()
                lv?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                lv?.adapter = HelpListAdapter(activity, reasonList) { key, desp ->
                    selectItem(key, desp)
                }
                // A null reasons list leaves the drop-down empty, and items are added only after
                // the adapter is attached.
                reasons?.also {
                    reasonList.addAll(reasons)
                }
            }
        })
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.f) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setOnClickListener {
                    dismiss(true)
                }
            }
        })
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.g) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setOnClickListener {
                    val trigonometric = dialog?.findViewById<ImageView>(R.id.u0)
                    val selectText = dialog?.findViewById<TextView>(R.id.d2)
                    val cetRemark = dialog?.findViewById<EditText>(R.id.B)
                    val remark = cetRemark?.text.toString()
                    // Only the reason is checked, not the remark, so an empty remark is accepted.
                    if (TextUtils.isEmpty(reason)) {
                        // Marks the selection text with an error and hides the arrow; selectItem
                        // restores both.
                        selectText?.error = "!"
                        trigonometric?.visibility = View.GONE
                    } else {
                        // The success flag is always true here, and the dialog closes only after
                        // onSubmit returns.
                        question?.onSubmit(true, reason, remark)
                        dismiss(true)
                    }
                }
            }
        })
    }

    /**
     * Callback for the report result; onSubmit receives the selected key and the remark text.
     */
    interface OnConfirmQuestion {
        fun onSubmit(success: Boolean, reason: String?, remark: String?)

        fun onSkip()
    }
}
