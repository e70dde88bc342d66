/*
 * Collects a written reason for cancelling a booking and submits it. start passes the teacher id,
 * student id and timestamp as extras and launches for a result, and initData reads them back.
 * Submission checks the text, calls CancelAppointmentOperation.tryCancelReserve, and on success
 * returns RESULT_OK to the caller. Pressing back asks for confirmation once a reason has been
 * typed.
 */
package cn.obvalia.junior.appointment.cancel

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.ActivityCancelFreetalkReasonBinding
import cn.obvalia.junior.appointment.operation.CancelAppointmentOperation
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.FormatUtils
import com.obvalia.utils.dialog.SDAlertDlg

class CancelFreeTalkReasonActivity : BaseBindingActivity<RendaVelViewModel, ActivityCancelFreetalkReasonBinding>() {

    companion object {
        /**
         * The caller gets RESULT_OK under requestCode only after a successful cancellation. The
         * extra keys must match those read in initData.
         */
        fun start(
            context: Activity,
            teacherId: Long,
            stamp: Long,
            studentId: Long,
            requestCode: Int
        ) {
            val argument = Intent(context, CancelFreeTalkReasonActivity::class.java).apply {
                putExtra("teacher_id", teacherId)
                putExtra("student_id", studentId)
                putExtra("stamp", stamp)
            }
            context.startActivityForResult(argument, requestCode)
        }
    }

    private var teacherId = 0L
    private var studentId = 0L
    private var stamp = 0L

    override fun getLayoutResId(): Int {
        return R.layout.b
    }

    override fun initData(): Boolean {
        teacherId = intent.getLongExtra("teacher_id", 0)
        studentId = intent.getLongExtra("student_id", 0)
        stamp = intent.getLongExtra("stamp", 0)
        // All three extras are required
        return teacherId * studentId * stamp != 0L
    }

    override fun initViews() {
        if (!BaseApp.isTablet()) {
            // Unchecking before hiding means phone submissions always send false for the agreement
            // flag.
            mBindingView.agreeCheckBox.isChecked = false
            mBindingView.agreeCheckBox.visibility = View.GONE
        }
    }

    override fun registerListeners() {
        mBindingView.submitButton.setOnClickListener {
            onSubmitClicked(it)
        }
    }

    override fun onBackNavigationRequested(): Boolean {
        // A back press first closes any open dialog, and returning true consumes the event.
        if (SDAlertDlg.dismissCurrent(this)) {
            return true
        }
        // With a reason entered, a confirm dialog appears, and the screen finishes only if the
        // user confirms. With empty text, returning false lets the default back handling run.
        return if (!TextUtils.isEmpty(mBindingView.reasonEditText.text)) {
            SDAlertDlg.createAndShow(getString(R.string.Q0), getString(R.string.h), this) { confirmed ->
                onBackConfirmed(confirmed)
            }
            true
        } else {
            false
        }
    }

    private fun onBackConfirmed(confirmed: Boolean) {
        if (confirmed) {
            finish()
        }
    }

    private fun onSubmitClicked(view: View) {
        if (TextUtils.isEmpty(mBindingView.reasonEditText.text)) {
            RendavelToastUtils.showLongToast(getString(R.string.L))
            return
        }
        // On tablets the reason must reach a display width of 30, as measured by FormatUtils. For
        // example, a width of 12 shows a toast with 18 remaining and blocks submission.
        if (BaseApp.isTablet()) {
            val displayWidth = FormatUtils.getDisplayWidth(mBindingView.reasonEditText.text)
            if (displayWidth < 30) {
                RendavelToastUtils.showLongToast(getString(R.string.M, 30 - displayWidth))
                return
            }
        }
        CancelAppointmentOperation.tryCancelReserve(
            this,
            teacherId,
            stamp,
            studentId,
            mBindingView.reasonEditText.text.toString(),
            mBindingView.agreeCheckBox.isChecked
        ) {
            onCancelResponse(it)
        }
    }

    private fun onCancelResponse(task: HttpTask) {
        if (task.result.success) {
            setResult(RESULT_OK)
            finish()
        } else {
            // On failure the screen stays open and shows the server message, so the user can edit
            // and retry.
            RendavelToastUtils.showShortToast(task.result.errorMessage)
        }
    }

}
