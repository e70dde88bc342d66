/*
 * Runs the account cancellation screen: tapping the button asks CancelAccountViewModel for an
 * eligibility check, and the outcome is shown in a CancelAccountCheckDlg overlay whose
 * confirmation sends the logoff request. The activity caches the pending lesson count and the
 * force-logoff flag from their LiveData, because the fail-reasons observer needs both when it
 * builds the tip text. Those values arrive in a fixed order: the view model sets forceCancelable
 * before failReasons in the same callback. Apps of type 3 may first put the check behind a
 * parent-check dialog.
 */
package cn.obvalia.talk.module.settings.account

import android.arch.lifecycle.Observer
import android.databinding.DataBindingUtil
import android.view.View
import cn.obvalia.talk.AppResources
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.common.dialogs.ParentCheckDlg
import cn.obvalia.talk.databinding.CancelAccountActivityBinding
import cn.obvalia.talk.module.base.BaseActivity
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.toast.ToastUtil

class CancelAccountActivity : BaseActivity() {
    private lateinit var viewModel: CancelAccountViewModel
    /**
     * Only chooses the tip wording a servicer sees; stays 0 until the count loads, and a null
     * count is also stored as 0.
     */
    private var pendingLessonCount: Long = 0

    /**
     * Mirrors the server's canforcelogoff flag. LiveData setValue notifies active observers at
     * once, and the view model sets this flag before failReasons, so the value is current when the
     * fail-reasons observer reads it.
     */
    private var forceCancel = false

    /**
     * The binding is lateinit, so initViews and registerListeners throw if they run before this
     * assignment.
     */
    override fun bindDataViews() {
        binding =
            DataBindingUtil.setContentView(this, AppResources.Layout.activity_cancel_account)
    }

    private lateinit var binding: CancelAccountActivityBinding

    override fun supportDataBinding(): Boolean {
        return true
    }

    override fun initViewModel() {
        viewModel = RendaVelViewModel
            .createViewModel(application, this, CancelAccountViewModel::class.java)
    }

    override fun initObserver() {
        viewModel.getErrorMessage().observe(this, ToastObserver)
        viewModel.getPendingLessonCount().observe(this, Observer {
            pendingLessonCount = it ?: 0
        })

        viewModel.getForceCancelable().observe(this, Observer {
            forceCancel = it ?: false
        })

        viewModel.getFailReasons().observe(this, Observer {
            // A null or empty list counts as passed, unless a forced logoff is on offer: then the
            // check failed without usable reasons.
            var success = (it == null || it.isEmpty()) && !forceCancel
            // A passed check shows the success tip. Otherwise a role-specific sentence goes into
            // the failed tip: juniors get write_off_toast, servicers get write_off_toast when they
            // have pending lessons and write_off_toast3 when they have none, and everyone else
            // gets write_off_toast2. For example, a servicer with pendingLessonCount 2 gets
            // write_off_toast.
            var tip =
                if (success) getString(AppResources.StringRes.cancel_account_check_success_tip) else {
                    val tipStr = if (AppController.isJunior()) {
                        getString(AppResources.StringRes.write_off_toast)
                    } else if (AppController.isServicer()) {
                        //带课老师说不同
                        if (pendingLessonCount > 0) getString(AppResources.StringRes.write_off_toast) else getString(
                            AppResources.StringRes.write_off_toast3
                        )
                    } else getString(AppResources.StringRes.write_off_toast2)
                    getString(AppResources.StringRes.cancel_account_check_failed_tip, tipStr)
                }
            // 将未通过的原因拼成带序号的多行文本
            var message = if (it?.isNotEmpty() == true) {
                // Example: for the reasons ["A", "B", "C"], the reduce step builds "A\n2. B\n3.
                // C", and the prefix makes it "\n1. A\n2. B\n3. C". Each number comes from the
                // reason's indexOf in the list. A single-item list reduces to just that item.
                getString(
                    AppResources.StringRes.cancel_account_check_failed_message,
                    "\n1. " + it?.reduce { acc, s -> acc + "\n" + ((it?.indexOf(s) ?: 0) + 1) + ". " + s })
            } else {
                ""
            }

            // Only a true result sends the logoff, and forceCancel is passed on so the request's
            // logoff type matches the option the dialog offered.
            CancelAccountCheckDlg.show(this, success, forceCancel, message, tip, object : CancelAccountCheckDlg.CheckDlgHelper.DismissListener {
                override fun onResult(result: Boolean) {
                    if (result) {
                        viewModel.requestLogoff(forceCancel)
                    }
                }

            })
        })
    }

    /**
     * This only fetches the pending lesson count; the fail reasons arrive later, from
     * checkLogoffEligibility after the button is tapped.
     */
    override fun initData(): Boolean {
        viewModel.loadFailReasons()
        return true
    }

    /**
     * Servicers get teacher wording in the first three items, and items 4 and 5 are hidden along
     * with their index labels; other roles keep the text from the layout.
     */
    override fun initViews() {
        if (AppController.isServicer()) {
            binding.textContent1.text =
                getString(AppResources.StringRes.cancel_account_content_teacher_1)
            binding.textContent2.text =
                getString(AppResources.StringRes.cancel_account_content_teacher_2)
            binding.textContent3.text =
                getString(AppResources.StringRes.cancel_account_content_teacher_3)
            binding.textContent4.visibility = View.GONE
            binding.textContent5.visibility = View.GONE
            binding.textIndex4.visibility = View.GONE
            binding.textIndex5.visibility = View.GONE
        }
    }

    override fun registerListeners() {
        binding.btnCancelAccount.setOnClickListener() {
            // The preference defaults to true, so the parent check is on when the key has never
            // been written. For app type 3, the eligibility check runs only when the parent dialog
            // dismisses with 0; any other value abandons the tap.
            val parentCheckOpen = AppInstances.getPreferences().getBoolean("open_parent_check", true)
            if (AppController.appType() == 3 && parentCheckOpen) {
                ParentCheckDlg.show(this,
                    object : ParentCheckDlg.OnDismissListener {
                        override fun onDismiss(i: Int) {
                            if (i == 0) {
                                viewModel.checkLogoffEligibility()
                            }
                        }
                    }).showCloseButton()
            } else {
                viewModel.checkLogoffEligibility()
            }
        }
    }

    /**
     * A stateless singleton that shows every error message the view model posts as a toast.
     */
    private object ToastObserver: Observer<String> {
        override fun onChanged(it: String?) {
            ToastUtil.show(it)
        }
    }

    /**
     * Back first closes the check overlay if one is attached, which reports a false result; only
     * when there is no overlay does the activity handle back itself.
     */
    override fun onBackPressed() {
        if (!CancelAccountCheckDlg.dismissIfShowing(this)) {
            super.onBackPressed()
        }
    }

}
