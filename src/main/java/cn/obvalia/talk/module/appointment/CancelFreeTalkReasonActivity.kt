/*
 * Collects a typed reason for cancelling a free talk and submits it with the ids passed in by the
 * caller. Launcher.start packs the teacher id, student id and stamp into the intent and starts the
 * screen for a result. initData reads those extras back, and the confirm button validates the
 * reason before calling FreeTalkCancelRequest.cancelFreeTalk. A successful request returns
 * RESULT_OK to the caller and closes the screen.
 */
package cn.obvalia.talk.module.appointment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.ui.widget.AlertDialog
import cn.cydevex.ui.widget.AlertDialog.AlertDialogListener
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.module.appointment.operation.FreeTalkCancelRequest
import cn.obvalia.talk.module.base.BaseActivity
import com.obvalia.network.NetworkResponse
import com.obvalia.network.NetworkResponse.TaskCallback
import com.obvalia.utils.PriceUtils
import com.obvalia.utils.toast.ToastUtil

class CancelFreeTalkReasonActivity : BaseActivity() {

    private lateinit var etComment: EditText
    private lateinit var bnConfirm: Button
    private lateinit var tvPrompt: TextView
    private lateinit var cbCloseSchedule: CheckBox
    private var teacherId: Long = 0L
    private var studentId: Long = 0L
    /**
     * Sent to the cancel request along with both ids; like them, it defaults to 0 when the extra
     * is absent.
     */
    private var stamp = 0L

    override fun getLayoutResId(): Int {
        return R.layout.activity_cancel_freetalk_reason
    }

    /**
     * Returns false whenever getLongExtra falls back to its default of 0 for any extra.
     */
    override fun initData(): Boolean {
        teacherId = intent.getLongExtra("teacher_id", 0L)
        studentId = intent.getLongExtra("student_id", 0L)
        stamp = intent.getLongExtra("stamp", 0L)
        // All three extras must be present and non-zero
        return teacherId * studentId * stamp != 0L
    }

    override fun getViews() {
        etComment = findViewById(R.id.etComment)
        bnConfirm = findViewById(R.id.bnConfirm)
        tvPrompt = findViewById(R.id.tvPrompt)
        cbCloseSchedule = findViewById(R.id.cbCloseSchedule)
    }

    override fun initViews() {
        // For anyone who is not a servicer, the checkbox is hidden and forced unchecked, so
        // cancelFreeTalk receives false for it.
        if (!AppController.isServicer()) {
            cbCloseSchedule.isChecked = false
            cbCloseSchedule.visibility = View.GONE
        }
    }

    /**
     * If a reason has been typed, leaving needs confirmation: only a confirm click calls finish,
     * and declining keeps the screen and the text.
     */
    override fun onBackPressed() {
        if (!TextUtils.isEmpty(etComment.text)) {
            AlertDialog.showDialog(getString(R.string.prompt), getString(R.string.appointment_cancel_return), this, object : AlertDialogListener{
                override fun onAlertDlgClicked(confirm: Boolean) {
                    if (confirm) {
                        finish()
                    }
                }
            })
        } else {
            super.onBackPressed()
        }
    }

    override fun registerListeners() {
        bnConfirm.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.trackClick(view)
                // An empty reason shows a hint and sends no request.
                if (TextUtils.isEmpty(etComment.text)) {
                    ToastUtil.showHint(getString(R.string.cancel_appointment_reason_hint))
                } else {
                    if (AppController.isServicer()) {
                        // Servicers must give a reason of at least 30 characters
                        val count = PriceUtils.countCharacters(etComment.text)
                        // The tip reports how many characters are still missing: a 12-character
                        // reason shows 30 - 12 = 18.
                        if (count < 30) {
                            ToastUtil.showHint(getString(R.string.cancel_appointment_reason_hint_count_tip, 30 - count))
                            return
                        }
                    }
                    // The cancelFreeTalk arguments run teacherId, stamp, studentId, which differs
                    // from the order the extras are stored in.
                    FreeTalkCancelRequest.cancelFreeTalk(this@CancelFreeTalkReasonActivity, teacherId, stamp, studentId,
                            etComment.text.toString(), cbCloseSchedule.isChecked,
                            object : TaskCallback {
                                override fun onTaskFinish(response: NetworkResponse) {
                                    // On failure the error is shown and the screen stays open with
                                    // the typed reason, so the user can retry.
                                    if (response.result.success) {
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                    } else {
                                        ToastUtil.showError(response.result.errorMessage())
                                    }
                                }
                            })

                }
            }
        })
    }

    /**
     * Takes an Activity because it calls startActivityForResult, so the caller receives the
     * RESULT_OK set on success under requestCode.
     */
    companion object Launcher {
        fun start(context: Activity, teacherId: Long, stamp: Long,
                  studentId: Long, requestCode: Int) {
            val intent = Intent(context, CancelFreeTalkReasonActivity::class.java)
            intent.putExtra("teacher_id", teacherId)
            intent.putExtra("student_id", studentId)
            intent.putExtra("stamp", stamp)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
