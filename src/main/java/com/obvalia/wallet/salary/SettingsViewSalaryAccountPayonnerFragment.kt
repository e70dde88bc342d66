/*
 * Shows a Payoneer account's user name and a masked account email taken from route arguments, and
 * lets the user remove that account. initData runs first: it injects the route arguments and gets
 * the view model scoped to the hosting activity. initViews then reads the injected fields and
 * wires the remove button. Removal goes from the confirmation dialog to onRemoveConfirmed and then
 * to the view model's removeAccount. On success it opens the account edit route and finishes the
 * activity, and on failure it only shows a toast.
 */
package com.obvalia.wallet.salary

import android.text.TextUtils

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.fragment.BaseFragment
import com.belrano.baselogic.popup.dialog.SimpleAlert
import com.obvalia.talk.baseservice.util.PhoneNumberUtil
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.autosize.RendaVelAdapt
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsFragmentViewSalaryAccountPayonnerBinding
import com.obvalia.wallet.salary.viewmodel.SalaryAccountPayonnerViewModel

@Route(name = "查看payonner账号", path = "/wallet/salary/account/view/payonner")
class SettingsViewSalaryAccountPayonnerFragment : BaseFragment<SettingsFragmentViewSalaryAccountPayonnerBinding>(),RendaVelAdapt {

    @JvmField
    @Autowired(name = "username", desc = "payonner账号用户名，必填项")
    var userName: String = ""

    @JvmField
    @Autowired(name = "account", desc = "payonner账号")
    var account: String = ""

    private var viewModel: SalaryAccountPayonnerViewModel? = null

    // Masks the leading half of the part before '@'
    private fun maskEmail(email:String):String {
        if (TextUtils.isEmpty(email)) {
            return ""
        }

        val index = email.indexOf("@")
        // Returns the email unchanged when indexOf gives -1 (no '@') or 0 ('@' first).
        if (index <= 0) {
            return email
        }

        val emailSuffix = email.substring(index)
        val maskNum = (index / 2)
        val prefix = email.substring(maskNum, index)

        return PhoneNumberUtil.getMaskString(index - prefix.length) + prefix + emailSuffix
    }

    override fun getLayoutResId(): Int {
        return R.layout.settings_fragment_view_salary_account_payonner
    }

    override fun initData(): Boolean {
        // The fields must be injected before initViews reads userName and account.
        ARouter.getInstance().inject(this)
        // When the fragment has no activity, viewModel stays null and confirming removal later
        // does nothing, because of the safe call in onRemoveConfirmed.
        if (activity != null) viewModel = RendaVelViewModel.getViewModel(
                activity!!.application,
                activity!!,
                SalaryAccountPayonnerViewModel::class.java,
                activity)
        return true
    }

    override fun initViews() {
        dataBindingView.tvUserName.text = userName
        dataBindingView.tvAccount.text = maskEmail(account)
        dataBindingView.btnRemove.setOnClickListener {
            SimpleAlert.Builder(activity!!).setMessage("Are you sure you want to remove this Payoneer " +
                    "account from Tutorly？")
                    .setConfirmText(getString(R.string.server_account_info_remove_salary_account))
                    .setConfirmColor(R.color.main_green)
                    .setListener(this::onRemoveConfirmed).show()
        }
    }

    private fun onRemoveConfirmed(status:SimpleAlert.SimpleAlertStatus) {
        // Any status other than kConfirm closes the dialog without removing anything.
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            viewModel?.removeAccount { success ->
                if (success) {
                    RendavelToastUtils.show("Removed successfully!")
                    // The edit route is opened before this activity finishes, so the user lands on
                    // the edit screen.
                    ARouter.getInstance().build("/wallet/salary/account/edit").navigation()
                    if (activity != null) activity!!.finish()
                } else RendavelToastUtils.show("Failed to remove. Please try later.")
            }
        }
    }

}
