/*
 * Lets the user link a Payoneer account, but only after accepting the contractor agreement. The
 * agreement hint becomes a clickable link that opens the contractor protocol in the web view
 * route. Checking the box asks the shared view model to fetch the protocol: success locks the box,
 * and failure unchecks it and shows the error. The confirm and verify buttons both require the box
 * to be checked. They then ask the view model for a register URL or a login URL and open it in the
 * web view, each with its own request code.
 */
package com.obvalia.wallet.salary.payoneer

import android.text.TextUtils
import android.text.method.LinkMovementMethod
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsFragmentEditSalaryAccountPayonnerBinding
import com.obvalia.wallet.salary.viewmodel.SalaryAccountPayonnerViewModel

@Route(path = "/wallet/salary/account/edit/payonner", name = "编辑收款账号：payonner")
class SettingsEditSalaryAccountPayonnerFragment : BaseFragment<SettingsFragmentEditSalaryAccountPayonnerBinding>() {
    /**
     * Stays null if initData runs with no attached activity, and every use goes through ?., so the
     * buttons and checkbox then silently do nothing.
     */
    private var viewModel: SalaryAccountPayonnerViewModel? = null

    override fun getLayoutResId(): Int {
        return R.layout.settings_fragment_edit_salary_account_payonner
    }

    override fun initData(): Boolean {
        activity?.let {
            viewModel = RendaVelViewModel
                .get(it.application, it, SalaryAccountPayonnerViewModel::class.java, activity)
        }
        return true
    }

    override fun initViews() {
        val brand = getString(R.string.contractor_agreement)
        val agreementString = getString(R.string.contractor_agreement_read_hint, brand)
        // Without LinkMovementMethod the TextView would not dispatch clicks to the span, and the
        // link would be inert.
        dataBindingView.agreementText.movementMethod = LinkMovementMethod.getInstance()
        // The span starts at the first occurrence of the brand inside the formatted hint; for
        // example, a 20-character brand found at index 15 makes characters 15 to 34 clickable.
        dataBindingView.agreementText.text = SpanUtils.applyClickable(
            agreementString.indexOf(brand),
            brand.length,
            agreementString,
            ResourcesUtils.getColor(activity, R.color.agreement_link_color),
            false
        ) {
            val builder = ARouter.getInstance().build("/webview/web/webview")
            builder.withString("url", RendaVelAppUrlSuffix.kContractorProtocol.buildUrl())
            builder.navigation()
        }
        dataBindingView.confirmButton.setOnClickListener {
            if (checkAgreement()) {
                // The first callback receives the URL and the second receives an error message; an
                // empty URL is ignored without feedback.
                viewModel?.registerPayoneer({
                    if (!TextUtils.isEmpty(it)) {
                        val builder = ARouter.getInstance().build("/webview/web/webview")
                        builder.withString("url", it)
                        // Request code 1004 keeps the register result apart from the verify flow,
                        // which uses 1005.
                        builder.navigation(activity, 1004)
                    }
                }, {
                    RendavelToastUtils.instance.showLongToast(it)
                })
            }
        }
        dataBindingView.verifyButton.setOnClickListener {
            if (checkAgreement()) {
                viewModel?.loginPayoneer({
                    if (!TextUtils.isEmpty(it)) {
                        // Unlike the confirm flow, this one navigates only when the fragment still
                        // has an activity to launch from.
                        activity?.let { activity ->
                            val builder = ARouter.getInstance().build("/webview/web/webview")
                            builder.withString("url", it)
                            builder.navigation(activity, 1005)
                        }

                    }
                }, {
                    RendavelToastUtils.instance.showLongToast(it)
                })
            }
        }
        // Unchecking does nothing. Once the fetch succeeds, the box is made non-clickable so the
        // acceptance cannot be withdrawn; on failure, resetting isChecked re-enters this listener
        // with false, which is a no-op.
        dataBindingView.agreementCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                viewModel?.fetchContractorProtocol({
                    dataBindingView.agreementCheckBox.isClickable = false
                }, {
                    dataBindingView.agreementCheckBox.isChecked = false
                    RendavelToastUtils.instance.showLongToast(it)
                })
            }
        }
    }

    /**
     * Returns the checkbox state. When it is unchecked, it shows a toast that names the agreement
     * so the caller can simply abort.
     */
    private fun checkAgreement():Boolean {
        val ret = dataBindingView.agreementCheckBox.isChecked
        if (!ret) {
            RendavelToastUtils.instance.showLongToast(
                getString(
                    R.string.contractor_agreement_unchecked_tip,
                    getString(
                        R.string.contractor_agreement
                    )
                )
            )
        }
        return ret
    }
}
