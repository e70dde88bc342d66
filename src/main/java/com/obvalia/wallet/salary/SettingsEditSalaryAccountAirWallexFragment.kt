/*
 * Screen for entering Airwallex salary account details: it builds one input view per rule loaded
 * for the chosen collection location, collects the inputs into a JSONArray, and saves them after a
 * confirm dialog. Two view models are obtained with the hosting activity as owner.
 * SalaryAccountEditViewModel supplies the location. SalaryAccountAirwallexViewModel loads the
 * rules, signs the contractor agreement and saves the account. Submission runs in a fixed order:
 * per-input checks, then the agreement check, then the confirm dialog, then saveData.
 */
package com.obvalia.wallet.salary

import android.text.method.LinkMovementMethod
import android.widget.CompoundButton

import androidx.lifecycle.Observer

import cn.cydevex.ResourcesUtils
import com.obvalia.utils.dialog.SDAlertDlg
import cn.cydevex.ui.widget.XCProgressHUD

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsFragmentEditSalaryAccountAirwallexBinding
import com.obvalia.wallet.salary.model.AirewallexRule
import com.obvalia.wallet.salary.view.AirwallexDataInputView
import com.obvalia.wallet.salary.viewmodel.SalaryAccountAirwallexViewModel
import com.obvalia.wallet.salary.viewmodel.SalaryAccountEditViewModel

import org.json.JSONArray

/**
 * ARouter registers this fragment under this path, and other screens open it by building the same
 * path string.
 */
@Route(path = "/wallet/salary/account/edit/airwallex", name = "编辑收款账号：空中云汇")
class SettingsEditSalaryAccountAirWallexFragment :
    BaseFragment<SettingsFragmentEditSalaryAccountAirwallexBinding>() {
    /**
     * Set in initData with the hosting activity passed as owner; it stays null if no activity is
     * attached, and then the ?.run blocks below are skipped.
     */
    private var airwallexViewModel: SalaryAccountAirwallexViewModel? = null
    /**
     * Supplies the collection location, which is read once when loading rules and again when
     * saving.
     */
    private var editViewModel: SalaryAccountEditViewModel? = null

    override fun getLayoutResId(): Int {
        return R.layout.settings_fragment_edit_salary_account_airwallex
    }

    override fun initData(): Boolean {
        activity?.run {
            airwallexViewModel = RendaVelViewModel.get(
                application,
                this,
                SalaryAccountAirwallexViewModel::class.java,
                this
            )
            editViewModel = RendaVelViewModel.get(
                application,
                this,
                SalaryAccountEditViewModel::class.java,
                this
            )
        }
        // Returns true even when no activity was attached and both view models remain null.
        return true
    }

    override fun initViews() {
        // The title is formatted into a longer sentence, and its position is found later with
        // indexOf so that only the title is highlighted and clickable.
        val contractorPolicyTitle = getString(R.string.salary_account_payonner_contractor)
        val contractorPolicy = getString(
            R.string.user_privacy_user_agreement_link,
            contractorPolicyTitle
        )

        val ruleUrl = getString(R.string.settings_salary_account_airwallex_rule_url)
        val rule = getString(
            R.string.settings_salary_account_airwallex_rule_url_title,
            ruleUrl
        )
        // applyColor colours ruleUrl.length characters starting where ruleUrl first appears in
        // rule.
        dataBindingView.tvAirwallexRuleUrl.text =
            SpanUtils.applyColor(
                rule.indexOf(ruleUrl),
                ruleUrl.length,
                rule,
                ResourcesUtils.getColor(activity, R.color.c_32d1ff)
            )

        // Taps anywhere on the text view open the guide, not just on the coloured URL.
        dataBindingView.tvAirwallexRuleUrl.setOnClickListener { openAirwallexGuide() }

        // LinkMovementMethod lets the clickable span receive taps; without it the span is drawn
        // but does not respond.
        dataBindingView.tvContractorPolicy.movementMethod = LinkMovementMethod.getInstance()
        dataBindingView.tvContractorPolicy.text = SpanUtils.applyClickable(
            contractorPolicy.indexOf(contractorPolicyTitle),
            contractorPolicyTitle.length,
            contractorPolicy,
            ResourcesUtils.getColor(activity, R.color.text_color_clickable),
            false
        ) { openContractorProtocol() }

        // The observer is tied to this fragment's lifecycle, and each non-empty delivery rebuilds
        // the whole input list.
        airwallexViewModel?.run {
            val dataListener = this.getAirwallexRules()
            dataListener?.observe(this@SettingsEditSalaryAccountAirWallexFragment, Observer { showAirwallexRules(it) })
        }

        // Reads the current location only once; if it is not set yet, no rules are requested, the
        // form stays empty, and a submit sends an empty array.
        val collectionLocation = editViewModel
            ?.getCreateLocation()
            ?.value

        if (collectionLocation != null) {
            airwallexViewModel?.run {
                this.loadAirwallexRules(collectionLocation.countryName(), collectionLocation.currency)
            }
        }

        dataBindingView.btnSubmit.setOnClickListener { onSubmitClick() }
        // Forwards to onAgreementCheckedChange, which acts only when the box becomes checked.
        dataBindingView.cbContractorPolicy.setOnCheckedChangeListener { buttonView, isChecked ->
            onAgreementCheckedChange(buttonView, isChecked)
        }
    }

    /**
     * A null or empty list leaves the existing inputs in place; a non-empty list replaces them all
     * with one AirwallexDataInputView per rule, in list order.
     */
    private fun showAirwallexRules(rules: ArrayList<AirewallexRule>?) {
        if (rules != null && rules.isNotEmpty()) {
            dataBindingView.llAirwallexDataContainer.removeAllViews()
            rules.forEach {
                val rule = AirwallexDataInputView(activity!!)
                rule.setAirwallexData(it)
                dataBindingView.llAirwallexDataContainer.addView(rule)
            }
        }
    }

    /**
     * Collects inputs in container order, so three valid inputs give a three-element array. The
     * first input that fails its check stops submission before the agreement check or the dialog.
     */
    private fun onSubmitClick() {
        val airwallexDatas = JSONArray()
        val count = dataBindingView.llAirwallexDataContainer.childCount
        if (count > 0) {
            // every input view has to pass its own check before anything is submitted
            for (i in 0 until count) {
                val input = dataBindingView.llAirwallexDataContainer.getChildAt(i)
                // Children that are not AirwallexDataInputView are skipped and add nothing to the
                // array.
                if (input is AirwallexDataInputView) {
                    if (input.checkInput()) {
                        airwallexDatas.put(input.getInputData())
                    } else {
                        // Later inputs are not checked once one has failed, and the partly filled
                        // array is dropped.
                        return
                    }
                }
            }
        }


        // The agreement tip is shown only after every input has passed its check.
        if (!isAgreementChecked()) {
            return
        }

        // The dialog text is built only while attached; when detached, confirmText is null and no
        // dialog appears.
        val confirmText = if (activity != null) {
            getString(R.string.settings_salary_account_airwallex_confirm_dialog_content)
        } else {
            null
        }

        confirmText?.run {
            SDAlertDlg.showMessageDialog(this, activity) { withSave ->
                onConfirmResult(airwallexDatas, withSave)
            }
                ?.setConfirmText(getString(R.string.settings_salary_account_airwallex_confirm_dialog_confirm))
                ?.setCancelText(getString(R.string.settings_salary_account_airwallex_confirm_dialog_cancel))
        }
    }

    /**
     * Only a true result from the dialog leads to saveData; false leaves the form as it was
     * filled.
     */
    private fun onConfirmResult(airwallexDatas: JSONArray?, withSave: Boolean) {
        if (withSave) {
            saveData(airwallexDatas)
        }
    }

    /**
     * Only checking the box starts signing. On success the box is made unclickable so it cannot be
     * unchecked here. On failure it is unchecked again, which calls this method with false and
     * does nothing, and the error is shown.
     */
    private fun onAgreementCheckedChange(button: CompoundButton, checked: Boolean) {
        if (checked) {
            airwallexViewModel?.signContractorAgreement({ dataBindingView.cbContractorPolicy.isClickable = false }, {
                dataBindingView.cbContractorPolicy.isChecked = false
                RendavelToastUtils.instance.showShortToast(it)
            })
        }
    }

    /**
     * Returns the checkbox state, and when it is unchecked, shows a tip that names the contractor
     * agreement.
     */
    private fun isAgreementChecked(): Boolean {
        val checked = dataBindingView.cbContractorPolicy.isChecked
        if (!checked) {
            val contractorProtocolTitle = getString(R.string.salary_account_payonner_contractor)
            RendavelToastUtils.instance.showShortToast(
                getString(
                    R.string.user_privacy_user_agreement_tip,
                    contractorProtocolTitle
                )
            )
        }
        return checked
    }

    /**
     * Shows a progress HUD before the request; both callbacks dismiss it only if the fragment is
     * still attached.
     */
    private fun saveData(airwallexDatas: JSONArray?) {
        XCProgressHUD.show(activity)
        airwallexViewModel?.run {
            // The location is read again at save time, so it reflects any change since the rules
            // were loaded, and it may be null.
            val collectionLocation = editViewModel
                ?.getCreateLocation()
                ?.value

            saveAccount(collectionLocation, airwallexDatas, {
                if (activity != null) XCProgressHUD.dismiss(activity)
                RendavelToastUtils.instance.showShortRes(R.string.success)
                // On success it opens the account view route and finishes the hosting activity,
                // which closes this screen.
                ARouter.getInstance()
                    .build("/wallet/salary/account/view")
                    .navigation()
                activity?.finish()
            }, {
                if (activity != null) XCProgressHUD.dismiss(activity)
                RendavelToastUtils.instance.showShortToast(it)
            })
        }
    }

    /**
     * Opens a fixed external payout guide through the app's web URL helper.
     */
    private fun openAirwallexGuide() {
        RouterConstants.openWebUrl(
            mActivity,
            "https://www.airwallex.com/guides/payout"
        )
    }

    /**
     * Opens the in-app web view route with the contractor protocol URL built from the app's URL
     * suffix constant.
     */
    private fun openContractorProtocol() {
        ARouter.getInstance().build("/webview/web/webview")
            .withString("url", RendaVelAppUrlSuffix.kContractorProtocol.buildUrl())
            .navigation()
    }
}
