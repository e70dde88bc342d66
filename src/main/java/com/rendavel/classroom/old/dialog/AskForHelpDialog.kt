/*
 * Builds and shows a modal dialog where the user may pick a problem type from a list and must type
 * a reason before confirming. show() creates a RendaVelDialog from a layout and attaches view
 * holders for the title, the reason list with its confirm and cancel buttons, the general-issues
 * link and two frames. The reason-list holder keeps the chosen key in a local variable that its
 * confirm handler reads later. Results go back through onConfirmQuestion: true on a valid confirm,
 * false on cancel. The dialog is stored so dismiss() can close it, which callers need when
 * autoDismiss is false.
 */
package com.rendavel.classroom.old.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import cn.cydevex.ui.widget.list.ListViewInScrollView
import com.rendavel.classroom.R
import com.rendavel.classroom.old.adapter.ProblemTypeAdapter
import com.rendavel.classroom.old.model.ProblemType
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.toast.RendavelToastUtils

class AskForHelpDialog {
    /**
     * Holds the most recently shown dialog; each show() call replaces it.
     */
    private var dialog: RendaVelDialog? = null

    /**
     * Does nothing if show() has not been called yet.
     */
    fun dismiss() {
        dialog?.run {
            this.dismiss(true)
        }
    }

    fun show(
        activity: Activity,
        title: String,
        hint: String,
        emptyTip: String,
        problemTypes: ArrayList<ProblemType>,
        confirmTextRes: Int = R.string.e,
        generalIssuesVisible: Boolean = false,
        autoDismiss: Boolean = true,
        onConfirmQuestion: (confirmed: Boolean, reasonType: String, reasonMsg: String) -> Unit,
        showGeneralIssues: () -> Unit
    ) {
        val dialog = object : RendaVelDialog(activity, R.layout.l) {

        }.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.h2) {
            override fun onGetView(dialog: RendaVelDialog?, tvTitle: TextView) {
                tvTitle.text = title

            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ListViewInScrollView>(R.id.N0) {
            override fun onGetView(dialog: RendaVelDialog?, lvReasons: ListViewInScrollView) {
                // Shared by the item-click and confirm handlers; stays empty until a reason row is
                // tapped.
                var reasonKey = ""

                /**
                 * 选择开小差的原因
                 */
                val tvReason: TextView? = dialog!!.findViewById(R.id.d2)
                // With no problem types the reason label is hidden and the list gets no adapter,
                // so no reason is required later.
                if (problemTypes.isEmpty()) {
                    tvReason?.visibility = View.GONE
                } else {
                    tvReason?.visibility = View.VISIBLE
                    lvReasons.adapter = ProblemTypeAdapter(activity, problemTypes)
                }

                // The position check ignores any row past the problem-type list; a valid pick
                // stores the key, shows its text, clears a previous error and collapses the list.
                lvReasons.setOnItemClickListener { _, _, position, _ ->
                    if (position < problemTypes.size) {
                        tvReason?.error = null
                        tvReason?.text = problemTypes[position].desp
                        reasonKey = problemTypes[position].key
                        lvReasons.visibility = View.GONE
                        tvReason?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.a, 0)
                    }
                }

                // Tapping the label toggles the list, and the end drawable switches between the
                // two arrow images to match.
                tvReason?.setOnClickListener {
                    if (lvReasons.visibility == View.VISIBLE) {
                        lvReasons.visibility = View.GONE
                        tvReason.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.a, 0)
                    } else {
                        lvReasons.visibility = View.VISIBLE
                        tvReason.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.b, 0)
                    }
                }

                // 选择开小差原因完毕

                val tvConfirm: TextView? = dialog.findViewById(R.id.g)
                val tvCancel: TextView? = dialog.findViewById(R.id.f)
                val etReason: EditText? = dialog.findViewById(R.id.B)
                etReason?.hint = hint
                tvConfirm?.text = activity.getString(confirmTextRes)
                tvConfirm?.setOnClickListener {//确认
                    // A reason is required only when problem types were supplied.
                    if (problemTypes.isNotEmpty()) {
                        if (TextUtils.isEmpty(reasonKey)) {
                            // Marks the reason label with an error; the return blocks confirming
                            // without a reason.
                            tvReason?.error = tvReason?.text
                            return@setOnClickListener
                        }
                    }

                    // The typed text is required in every case, even after a reason is picked; an
                    // empty field only shows emptyTip and leaves the dialog open.
                    if (TextUtils.isEmpty(etReason?.text)) {
                        RendavelToastUtils.showLongToast(emptyTip)
                        return@setOnClickListener
                    }

                    // When autoDismiss is false the dialog stays open after a valid confirm, and
                    // the caller must close it with dismiss().
                    if (autoDismiss) {
                        dialog.dismiss(true)
                    }

                    // With autoDismiss set, the callback runs after the dialog has already been
                    // dismissed.
                    onConfirmQuestion(true, reasonKey, etReason?.text.toString())
                }
                tvCancel?.setOnClickListener {//取消
                    dialog.dismiss(true)
                    // Cancel dismisses whatever autoDismiss is, and it reports false with an empty
                    // message but passes on any key already picked.
                    onConfirmQuestion(false, reasonKey, "")
                }

            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.u1) {
            override fun onGetView(dialog: RendaVelDialog?, textGeneralIssues: TextView) {
                // The general-issues link shows only when the caller asks for it; tapping it just
                // runs showGeneralIssues and leaves the dialog open.
                if (generalIssuesVisible) {
                    textGeneralIssues.visibility = View.VISIBLE
                } else {
                    textGeneralIssues.visibility = View.GONE
                }
                textGeneralIssues.setOnClickListener {
                    showGeneralIssues()
                }
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<FrameLayout>(R.id.C2) {
            override fun onGetView(dialog: RendaVelDialog?, view: FrameLayout) {
                view.setOnClickListener {
                    // Tapping this frame closes the dialog only when autoDismiss is true.
                    if (autoDismiss) {
                        dialog?.dismiss(true)
                    }
                }
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<FrameLayout>(R.id.a) {
            override fun onGetView(dialog: RendaVelDialog?, view: FrameLayout) {
                // 防止点击穿透到PalFishDialog.ViewHolder<FrameLayout>(R.id.C2)
                view.setOnClickListener {
                }
            }
        }).setCancelAble(true).setCancelableOutSide(true)
        // Stored before show() so that a later dismiss() reaches this dialog.
        this.dialog = dialog
        dialog?.show()
    }
}
