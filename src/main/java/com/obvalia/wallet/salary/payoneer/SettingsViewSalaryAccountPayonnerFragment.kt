/*
 * Shows a linked Payoneer account, with the username as the hint and a masked email as the label,
 * plus a button to remove it. The fields read by initViews are filled by ARouter injection in
 * initData, so that call must come first. Removal asks for confirmation in an alert, then has the
 * view model unbind the account. On success it toasts, opens the edit route and finishes the host
 * activity; on failure it only toasts.
 */
package com.obvalia.wallet.salary.payoneer

import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.talk.baseservice.util.PhoneNumberUtil
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsFragmentViewSalaryAccountPayonnerBinding
import com.obvalia.wallet.salary.viewmodel.SalaryAccountPayonnerViewModel

/**
 * payonner账号页面
 */
@Route(path = "/wallet/salary/account/view/payonner", name = "查看payonner账号")
class SettingsViewSalaryAccountPayonnerFragment : BaseFragment<SettingsFragmentViewSalaryAccountPayonnerBinding>() {
    private var viewModel: SalaryAccountPayonnerViewModel? = null

    /**
     * Keeps its empty default when the route is opened without this argument.
     */
    @JvmField
    @Autowired(name = "account", desc = "payonner账号")
    var account = ""

    @JvmField
    @Autowired(name = "username", desc = "payonner账号用户名，必填项")
    var userName = ""

    override fun getLayoutResId(): Int {
        return R.layout.settings_fragment_view_salary_account_payonner
    }

    override fun initData(): Boolean {
        // Runs the generated Autowired class, which copies the username and account arguments into
        // the fields below.
        ARouter.getInstance().inject(this)
        activity?.let {
            viewModel = RendaVelViewModel
                .get(requireActivity().application, requireActivity(), SalaryAccountPayonnerViewModel::class.java, activity)
        }
        return true
    }

    override fun initViews() {
        dataBindingView.hintText.text = userName
        dataBindingView.labelText.text = maskEmail(account)
        dataBindingView.actionButton.setOnClickListener {
            // The !! throws if the button is tapped after the fragment has detached.
            SimpleAlert.Builder(activity!!)
                .setMessage("Are you sure you want to remove this Payoneer account from RendaVel？")
                .setConfirmText(getString(R.string.remove))
                .setConfirmTextColor(R.color.remove_confirm_text_color)
                .setListener { status ->
                    if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                        // The callback gets a single success flag, with no error detail.
                        viewModel?.unbindPayoneer {
                            if (it) {
                                RendavelToastUtils.instance.showLongToast("Removed successfully!")
                                // The edit page is opened before the current activity finishes, so
                                // the user lands on the linking flow again.
                                ARouter.getInstance().build("/wallet/salary/account/edit").navigation()
                                activity?.finish()
                            } else {
                                RendavelToastUtils.instance.showLongToast("Failed to remove. Please try later.")
                            }
                        }
                    }
                }.show()
        }
    }

    /**
     * 对邮箱进行掩码处理
     * @param email 掩码要处理的邮箱地址
     */
    private fun maskEmail(email: String): String {
        // An empty address yields an empty label instead of a masked one.
        if (TextUtils.isEmpty(email)) {
            return ""
        }
        val num = email.indexOf("@")
        // With no "@" (-1) or a leading "@" (0), there is nothing to mask, so the address is shown
        // unchanged.
        if (num <= 0) {
            return email
        }
        val rear = email.substring(num)
        val front = email.substring(num / 2, num)
        val maskEmail = PhoneNumberUtil.repeatStar(num - front.length) + front + rear
        return maskEmail
    }
}
