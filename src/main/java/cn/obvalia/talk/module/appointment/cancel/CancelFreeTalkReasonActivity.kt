/*
 * Shows a form where the user types a reason for cancelling a booked free Talk, checks the reason
 * and submits it with CancelAppointmentOperation.tryUnsubscribe. Callers open it through start,
 * which stores the teacher id, student id and stamp as intent extras. initData reads those extras
 * back, and the views found in getViews are later wired by initViews and registerListeners. A
 * successful cancel returns RESULT_OK to the caller. Pressing back after typing asks for
 * confirmation before leaving.
 */
package cn.obvalia.talk.module.appointment.cancel

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import cn.cydevex.ui.widget.SDAlertDlg
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity

import com.belrano.baselogic.base.BaseApp
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.FormatUtils

/**
 * 取消免费Talk课程
 */
class CancelFreeTalkReasonActivity : BaseActivity() {

    private var teacherId: Long = 0
    private var studentId: Long = 0
    private var stamp: Long = 0
    private lateinit var etComment: EditText
    private lateinit var bnConfirm: Button
    private lateinit var cbCloseSchedule: CheckBox

    override fun onBackPressed() {
        if (!etComment.text.isNullOrEmpty()) {
            SDAlertDlg.show(
                    getString(R.string.prompt),
                    getString(R.string.appointment_cancel_return),
                    this) { result -> onExitConfirmed(result) }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Empty text is rejected first. In the teacher app the reason must also reach 30 as counted by
     * FormatUtils.getTextLength; a length of 12 shows a prompt saying 18 more are needed. Only
     * after both checks does it submit, passing the close-schedule flag.
     */
    private var onConfirmClick = View.OnClickListener { v ->
        if (etComment.text.isEmpty()) {
            RendavelToastUtils.showPrompt(getString(R.string.cancel_appointment_reason_hint))
            return@OnClickListener
        }
        // the reason must have at least 30 characters here
        if (BaseApp.isTeacherApp()) {
            val lenght = FormatUtils.getTextLength(etComment.text)

            if (lenght < 30) {
                RendavelToastUtils.showPrompt(getString(R.string.cancel_appointment_reason_hint_count_tip, 30 - lenght))
                return@OnClickListener
            }
        }

        val comment = etComment.text.toString()
        CancelAppointmentOperation.tryUnsubscribe(
                this, teacherId, stamp, studentId, comment, cbCloseSchedule.isChecked
        ) { task -> onCancelResult(task) }
    }

    /**
     * On success the caller gets RESULT_OK and this screen closes; on failure it stays open and
     * shows the server error.
     */
    private fun onCancelResult(task: HttpTask) {
        if (task.result.isOK) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            RendavelToastUtils.showError(task.result.errorMessage())
        }
    }

    private fun onExitConfirmed(ok: Boolean) {
        if (ok) {
            finish()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_cancel_freetalk_reason
    }

    override fun getViews() {
        etComment = findViewById(R.id.etComment) as EditText
        bnConfirm = findViewById(R.id.bnConfirm) as Button
        val tvTip = findViewById(R.id.tvPrompt) as TextView
        cbCloseSchedule = findViewById(R.id.cbCloseSchedule) as CheckBox
    }

    override fun initData(): Boolean {
        teacherId = intent.getLongExtra(TEACHER_ID, 0)
        studentId = intent.getLongExtra(STUDENT_ID, 0)
        stamp = intent.getLongExtra(STAMP, 0)
        // Reports failure when any extra is missing or zero, since its default of 0 makes the
        // product 0.
        return teacherId * studentId * stamp != 0L

    }

    override fun initViews() {
        // Outside the teacher app the checkbox is hidden and forced unchecked, so the submitted
        // close-schedule flag is false.
        if (!BaseApp.isTeacherApp()) {
            cbCloseSchedule.visibility = View.GONE
            cbCloseSchedule.isChecked = false
        }
    }

    override fun registerListeners() {
        bnConfirm.setOnClickListener(onConfirmClick)
    }

    companion object {

        private val TEACHER_ID = "teacher_id"
        private val STUDENT_ID = "student_id"
        private val STAMP = "stamp"

        /**
         * The extras are written under the same keys initData reads, whatever order the parameters
         * come in.
         */
        fun start(context: Activity, teacherId: Long, stamp: Long, studentId: Long, requestCode: Int) {
            val intent = Intent(context, CancelFreeTalkReasonActivity::class.java)
            intent.putExtra(TEACHER_ID, teacherId)
            intent.putExtra(STUDENT_ID, studentId)
            intent.putExtra(STAMP, stamp)
            context.startActivityForResult(intent, requestCode)
        }
    }

}
