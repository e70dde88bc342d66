/*
 * Builds and shows a help-request dialog where the user picks a problem type from a collapsible
 * list and types a question. show() creates a RendaVelDialog from a layout and attaches view
 * holders that set up the title, the problem-type list with its confirm and cancel buttons, an
 * optional general-issues link and the outer frame. The instance keeps the dialog so that
 * dismiss() can close it later. Confirm checks the selection and the text before it calls
 * onConfirmQuestion with true, and cancel calls it with false and an empty question.
 */
package cn.obvalia.talk.module.classroom.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import cn.cydevex.ui.widget.list.ListViewInScrollView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.classroom.classroom.ProblemTypeAdapter
import cn.obvalia.talk.module.classroom.classroom.classroom.ProblemType
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.talk.baseui.toast.RendavelToastUtils

class AskForHelpDialog {
    /**
     * Each show() call replaces this, so dismiss() closes only the dialog shown most recently and
     * does nothing before the first show().
     */
    private var dialog: RendaVelDialog? = null
    fun dismiss() {
        dialog?.dismiss(true)
    }

    /**
     * Java callers get overloads that drop confirmTextId, showGeneralLink and dismissOnClick,
     * starting from the rightmost of these.
     */
    @JvmOverloads
    fun show(
        activity: Activity, title: String, hint: String,
        emptyTip: String, problemTypes: ArrayList<ProblemType>,
        confirmTextId: Int = R.string.ask_for_help_button,
        showGeneralLink: Boolean = false,
        dismissOnClick: Boolean = true,
        onConfirmQuestion: (Boolean, String?, String) -> Unit,
        showGeneralIssues: () -> Unit) {
        dialog = object : RendaVelDialog(activity, R.layout.dlg_ask_for_help) {

        }.addViewHolder(object : ViewHolder<TextView>(R.id.tvTitle) {
            override fun initView(pDlg: RendaVelDialog?, view: TextView) {
                view.text = title
            }
        }).addViewHolder(object : ViewHolder<ListViewInScrollView>(R.id.lvReasons) {
            override fun initView(dlg: RendaVelDialog?, view: ListViewInScrollView) {
                // Starts empty, so confirm stays blocked until an item is picked whenever
                // problemTypes is non-empty. With no types it stays "" and goes to the callback as
                // is.
                var selectedType: String? = ""
                val tvReason = dlg!!.findViewById(R.id.tvReason) as TextView?

                if (problemTypes.isEmpty()) {
                    // With no types the reason selector is hidden and the list gets no adapter, so
                    // it shows no rows.
                    tvReason?.visibility = View.GONE
                } else {
                    tvReason?.visibility = View.VISIBLE
                    view.adapter = ProblemTypeAdapter(activity, problemTypes)
                }

                view.setOnItemClickListener { _, _, position, _ ->
                    if (position < problemTypes.size) {
                        tvReason?.error = null
                        tvReason?.text = problemTypes[position].desp
                        selectedType = problemTypes[position].key
                        // Picking an item collapses the list and resets the arrow, the same state
                        // the tvReason toggle below produces.
                        view.visibility = View.GONE
                        tvReason?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0)
                    }
                }

                tvReason?.setOnClickListener {
                    // Tapping the reason row opens or closes the list, with the arrow pointing up
                    // while it is open.
                    if (view.visibility == View.VISIBLE) {
                        view.visibility = View.GONE
                        tvReason.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0)
                    } else {
                        view.visibility = View.VISIBLE
                        tvReason.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_up, 0)
                    }
                }

                val bnConfirm = dlg.findViewById(R.id.bnConfirm) as TextView?
                val bnCancel = dlg.findViewById(R.id.bnCancel) as TextView?
                val etQuestion = dlg.findViewById(R.id.etQuestion) as EditText?
                etQuestion?.hint = hint
                bnConfirm?.text = activity.getString(confirmTextId)

                bnConfirm?.setOnClickListener {
                    if (!problemTypes.isEmpty() && TextUtils.isEmpty(selectedType)) {
                        // The row's current text, which is its prompt because nothing has been
                        // picked, becomes the error so the row is flagged in place.
                        tvReason?.error = tvReason?.text
                        return@setOnClickListener
                    }

                    if (TextUtils.isEmpty(etQuestion?.text)) {
                        RendavelToastUtils.showToast(emptyTip)
                        return@setOnClickListener
                    }

                    // When dismissOnClick is false the dialog stays open after confirm, and the
                    // caller has to call dismiss() itself.
                    if (dismissOnClick) {
                        dlg.dismiss(true)
                    }
                    onConfirmQuestion.invoke(true, selectedType, etQuestion?.text.toString())
                }
                bnCancel?.setOnClickListener {
                    // Cancel always dismisses, whatever dismissOnClick says, and still reports the
                    // current selection.
                    dlg.dismiss(true)
                    onConfirmQuestion.invoke(false, selectedType, "")
                }
            }
        }).addViewHolder(object : ViewHolder<TextView>(R.id.text_general_issues) {
            override fun initView(pDlg: RendaVelDialog?, textGeneralIssues: TextView) {
                if (showGeneralLink) {
                    textGeneralIssues.visibility = View.VISIBLE
                } else {
                    textGeneralIssues.visibility = View.GONE
                }
                textGeneralIssues.setOnClickListener {
                    showGeneralIssues()
                }
            }

        }).addViewHolder(object : ViewHolder<FrameLayout>(R.id.viewAskForHelp) {
            override fun initView(dlg: RendaVelDialog?, view: FrameLayout) {
                // Taps on the outer background close the dialog only when dismissOnClick is true.
                view.setOnClickListener {
                    if (dismissOnClick) {
                        dlg?.dismiss(true)
                    }
                }
            }
        }).addViewHolder(object : ViewHolder<FrameLayout>(R.id.alertDlgFrame) {
            override fun initView(dlg: RendaVelDialog?, view: FrameLayout) {
                // Consume clicks on the dialog frame so they don't reach the background
                view.setOnClickListener { }
            }
        }).setCancelable(true).setCanceledOnTouchOutside(true)
        // The dialog is shown only after every view holder has been added.
        dialog?.show()
    }
}
