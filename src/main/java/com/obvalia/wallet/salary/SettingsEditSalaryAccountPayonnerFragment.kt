/*
 * Shows the screen for editing a Payonner salary account, where both action buttons stay blocked
 * until the contractor agreement checkbox is ticked. initData gets a
 * SalaryAccountPayonnerViewModel built from the host activity. initViews then wires the clickable
 * agreement link, the two buttons and the checkbox to that view model. Each button first runs
 * checkAgreed, then asks the view model for a URL and opens it in the web view route for a result;
 * errors from the view model are shown as toasts. Ticking the checkbox reports agreement through
 * the view model and locks the box on success.
 */
package com.obvalia.wallet.salary

import android.text.method.LinkMovementMethod

import cn.cydevex.ResourcesUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.constants.RendaVelAppUrlSuffix
import com.belrano.baselogic.fragment.BaseFragment
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsFragmentEditSalaryAccountPayonnerBinding
import com.obvalia.wallet.salary.viewmodel.SalaryAccountPayonnerViewModel

@Route(
    path = "/wallet/salary/account/edit/payonner",
    name = "编辑收款账号：payonner"
)
class SettingsEditSalaryAccountPayonnerFragment :
    BaseFragment<SettingsFragmentEditSalaryAccountPayonnerBinding>() {

    /**
     * Stays null if the fragment has no activity during initData; every later use goes through ?.
     * so taps then do nothing.
     */
    private var payonnerViewModel: SalaryAccountPayonnerViewModel? = null

    override fun getLayoutResId(): Int {
        return R.layout.settings_fragment_edit_salary_account_payonner
    }

    override fun initData(): Boolean {
        // Built from the host activity and its application, and skipped entirely when the fragment
        // is not attached.
        activity?.let {
            payonnerViewModel = RendaVelViewModel.get(
                it.application,
                it,
                SalaryAccountPayonnerViewModel::class.java,
                activity
            )
        }

        return true
    }

    override fun initViews() {
        val key = getString(R.string.salary_account_payonner_contractor)
        val text = getString(R.string.user_privacy_user_agreement_link, key)
        // Without LinkMovementMethod a TextView does not deliver taps to a ClickableSpan, so the
        // agreement link would not respond.
        dataBindingView.textContractor.movementMethod = LinkMovementMethod.getInstance()
        // The span covers only the contractor name inside the formatted sentence: it starts where
        // key is found in text and runs for key's length.
        dataBindingView.textContractor.text = SpanUtils.buildClickableSpan(
            text.indexOf(key),
            key.length,
            text,
            ResourcesUtils.getColor(
                activity,
                R.color.text_color_clickable
            ),
            false
        ) {
            // Opens the contractor protocol page in the in-app web view; unlike the buttons below,
            // no result is awaited.
            ARouter.getInstance().build("/webview/web/webview")
                .withString("url", RendaVelAppUrlSuffix.kContractorProtocol.buildUrl())
                .navigation()
        }

        dataBindingView.buttonEditAccount.setOnClickListener {
            if (!checkAgreed()) {
                return@setOnClickListener
            }

            // An empty URL is ignored silently; a non-empty one is opened with request code 1004
            // so the host activity can receive the result.
            payonnerViewModel?.requestEditAccountUrl({ url ->
                if (url.isEmpty()) {
                    return@requestEditAccountUrl
                }

                ARouter.getInstance().build("/webview/web/webview")
                    .withString("url", url)
                    .navigation(
                        activity,
                        1004
                    )
            }, {
                RendavelToastUtils.show(it)
            })
        }

        dataBindingView.buttonLimits.setOnClickListener {
            if (!checkAgreed()) {
                return@setOnClickListener
            }

            // Same flow as the edit button, but with request code 1005, and it also gives up when
            // the fragment has lost its activity.
            payonnerViewModel?.requestLimitsUrl({ url ->
                if (url.isEmpty() || activity == null) {
                    return@requestLimitsUrl
                }

                ARouter.getInstance().build("/webview/web/webview")
                    .withString("url", url)
                    .navigation(
                        activity,
                        1005
                    )
            }, {
                RendavelToastUtils.show(it)
            })
        }

        // Only a change to checked calls the view model. Setting isChecked back to false on
        // failure fires this listener again with false, which does nothing, so there is no loop.
        dataBindingView.checkboxContractor.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Once the agreement is accepted the checkbox is locked; on failure it is unchecked again
                payonnerViewModel?.agreeContractor({
                    dataBindingView.checkboxContractor.isClickable = false
                }, {
                    dataBindingView.checkboxContractor.isChecked = false
                    RendavelToastUtils.show(it)
                })
            }
        }
    }

    /**
     * Returns the box state and, when it is unchecked, toasts a tip naming the contractor
     * agreement, so callers only need to return.
     */
    private fun checkAgreed(): Boolean {
        val isChecked = dataBindingView.checkboxContractor.isChecked
        if (!isChecked) {
            RendavelToastUtils.show(
                getString(
                    R.string.user_privacy_user_agreement_tip,
                    getString(R.string.salary_account_payonner_contractor)
                )
            )
        }
        return isChecked
    }
}
