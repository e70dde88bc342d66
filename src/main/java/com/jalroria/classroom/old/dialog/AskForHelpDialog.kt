/*
 * Builds and shows a modal dialog where the user picks a problem type from a list and types a
 * description, then reports the outcome through a callback. show() inflates a RendaVelDialog and
 * chains view holders keyed by view id; each holder's onGetView wires one part of the layout. The
 * list holder also wires the confirm and cancel buttons, because all three share one local
 * selected key. The finished dialog is kept in currentDialog so that dismiss() can close it later.
 */
package com.jalroria.classroom.old.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import cn.cydevex.ui.widget.list.ListViewInScrollView
import com.jalroria.classroom.R
import com.jalroria.classroom.old.adapter.ProblemTypeAdapter
import com.jalroria.classroom.old.model.ProblemType
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.talk.baseui.toast.RendavelToastUtils

class AskForHelpDialog {
    /**
     * Holds the dialog from the latest show() call and is replaced on each call, so dismiss() only
     * closes the most recent one; before any show() it is null and dismiss() does nothing.
     */
    private var currentDialog: RendaVelDialog? = null

    fun dismiss() {
        currentDialog?.dismiss(true)
    }

    /**
     * dismissOnTap controls both whether confirm closes the dialog and whether tapping the y1
     * frame closes it; an empty problemTypes hides the selector row and skips the type check on
     * confirm.
     */
    fun show(
        activity: Activity,
        title: String,
        hint: String,
        emptyTip: String,
        problemTypes: ArrayList<ProblemType>,
        confirmTextRes: Int = R.string.e,
        showGeneralIssuesVisible: Boolean = false,
        dismissOnTap: Boolean = true,
        onConfirmQuestion: (isConfirm: Boolean, problem: String?, description: String) -> Unit,
        showGeneralIssues: () -> Unit
    ) {
        val problemDialog = object : RendaVelDialog(activity, R.layout.j) {
        }
        val dialogWithReasons = problemDialog
            .addViewHolder(
                object : ViewHolder<TextView>(R.id.i1) {
                    override fun onGetView(dialog: RendaVelDialog?, tvTitle: TextView) {
                        tvTitle.text = title
                    }
                }).addViewHolder(
                object : ViewHolder<ListViewInScrollView>(R.id.l0) {
                    override fun onGetView(
                        dialog: RendaVelDialog?,
                        lvReasons: ListViewInScrollView
                    ) {
                        // Starts as an empty string and is shared by the item, confirm and cancel
                        // listeners below; confirm treats "" as nothing picked, and cancel passes
                        // it through unchanged, so cancelling before a pick reports "" rather than
                        // null.
                        var selectedType: String? = ""
                        val tvReason = dialog!!.findViewById<TextView>(R.id.e1)
                        if (problemTypes.isEmpty()) {
                            tvReason?.visibility = View.GONE
                        } else {
                            tvReason?.visibility = View.VISIBLE
                            lvReasons.adapter =
                                ProblemTypeAdapter(activity, problemTypes)
                        }
                        // The position check ignores rows past the data, so with 3 types a click
                        // at position 3 does nothing; a valid pick clears any error, shows the
                        // type's desp, stores its key and collapses the list.
                        lvReasons.onItemClickListener =
                            AdapterView.OnItemClickListener { parent, view, position, id ->
                                if (position < problemTypes.size) {
                                    tvReason?.error = null
                                    tvReason?.text = problemTypes[position].desp
                                    selectedType = problemTypes[position].key
                                    lvReasons.visibility = View.GONE
                                    tvReason?.setCompoundDrawablesWithIntrinsicBounds(
                                        0,
                                        0,
                                        R.mipmap.a,
                                        0
                                    )
                                }
                            }
                        // Tapping the selector toggles the list, with the end drawable a shown
                        // while collapsed and b while expanded.
                        tvReason?.setOnClickListener {
                            if (lvReasons.visibility == View.VISIBLE) {
                                lvReasons.visibility = View.GONE
                                tvReason.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.mipmap.a,
                                    0
                                )
                            } else {
                                lvReasons.visibility = View.VISIBLE
                                tvReason?.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.mipmap.b,
                                    0
                                )
                            }
                        }

                        // These lookups use safe calls throughout, so a view the layout does not
                        // contain is simply skipped.
                        val btnConfirm =
                            dialog.findViewById<TextView>(R.id.e)
                        val btnCancel =
                            dialog.findViewById<TextView>(R.id.d)
                        val etDescription =
                            dialog.findViewById<EditText>(R.id.p)
                        etDescription?.hint = hint
                        btnConfirm?.text = activity.getString(confirmTextRes)
                        // Checks run in a fixed order: the type first, only when types exist, then
                        // the description. For example, with types present, nothing picked and
                        // text entered, the error appears on the selector and no toast is shown.
                        btnConfirm?.setOnClickListener {
                            if (problemTypes.isNotEmpty()) {
                                if (TextUtils.isEmpty(selectedType)) {
                                    // Marks the selector with an error, using its prompt text, and
                                    // blocks the confirm when no type is picked.
                                    tvReason?.error = tvReason?.text
                                    return@setOnClickListener
                                }
                            }

                            if (TextUtils.isEmpty(etDescription?.text)) {
                                RendavelToastUtils.showToast(emptyTip)
                                return@setOnClickListener
                            }
                            // With dismissOnTap false the dialog stays open after a valid confirm,
                            // and the caller must close it via dismiss().
                            if (dismissOnTap) {
                                dialog.dismiss(true)
                            }
                            // Reports true, the picked key (or "" when there are no types) and the
                            // description text.
                            onConfirmQuestion.invoke(
                                true,
                                selectedType,
                                etDescription?.text.toString(),
                            )
                        }
                        // Cancel closes the dialog whatever dismissOnTap is, and always reports an
                        // empty description even if text was typed.
                        btnCancel?.setOnClickListener {
                            dialog.dismiss(true)
                            onConfirmQuestion.invoke(
                                false,
                                selectedType,
                                ""
                            )
                        }
                    }
                })
        currentDialog =
            dialogWithReasons
                .addViewHolder(
                    object : ViewHolder<TextView>(R.id.G0) {
                        override fun onGetView(
                            dialog: RendaVelDialog?,
                            textGeneralIssues: TextView,
                        ) {
                            // The general-issues link only calls showGeneralIssues; it does not
                            // close the dialog itself.
                            if (showGeneralIssuesVisible)
                                textGeneralIssues.visibility = View.VISIBLE
                            else
                                textGeneralIssues.visibility = View.GONE

                            textGeneralIssues.setOnClickListener {
                                showGeneralIssues.invoke()
                            }
                        }
                    })
                .addViewHolder(
                    object : ViewHolder<FrameLayout>(R.id.y1) {
                        override fun onGetView(dialog: RendaVelDialog?, view: FrameLayout) {
                            // Tapping this frame closes the dialog only when dismissOnTap is true;
                            // otherwise the tap is taken and nothing happens.
                            view.setOnClickListener {
                                if (dismissOnTap) {
                                    dialog?.dismiss(true)
                                }
                            }
                        }
                    })
                .addViewHolder(
                    object : ViewHolder<FrameLayout>(R.id.a) {
                        override fun onGetView(dialog: RendaVelDialog?, view: FrameLayout) {
                            // Consumes taps so they do not reach the views underneath
                            view.setOnClickListener {
                            }
                        }
                    })
                .setCancelAble(true)
                .setCancelableOutSide(true)

        // currentDialog was just assigned to the whole holder chain, so this shows the dialog
        // built in this call.
        currentDialog?.show()
    }

}
