/*
 * Shows a saved bank salary account read-only. initData gets two view models from the host
 * activity. SalaryAccountBankViewModel is asked to load the country, currency and bank lists, and
 * SalaryAccountViewViewModel holds the account in salaryAccountLiveData. initViews reads the
 * current account once and fills the text fields, turning the country and currency codes into
 * names through the bank view model. Only then does it make the info layout visible.
 */
package com.obvalia.wallet.salary

import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.belrano.baselogic.fragment.BaseFragment
import com.obvalia.talk.baseservice.util.PhoneNumberUtil
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsFragmentViewSalaryAccountBankBinding
import com.obvalia.wallet.salary.viewmodel.SalaryAccountBankViewModel
import com.obvalia.wallet.salary.viewmodel.SalaryAccountViewViewModel

@Route(
    path = "/wallet/salary/account/view/bank",
    name = "查看银行卡账号"
)
class SettingsViewSalaryAccountBankFragment
    :
    BaseFragment<SettingsFragmentViewSalaryAccountBankBinding>() {

    private var bankViewModel: SalaryAccountBankViewModel? = null
    private var accountViewModel: SalaryAccountViewViewModel? = null

    override fun getLayoutResId(): Int {
        return R.layout.settings_fragment_view_salary_account_bank
    }

    override fun initData(): Boolean {
        activity?.let {
            bankViewModel = RendaVelViewModel.get(
                it.application,
                it,
                SalaryAccountBankViewModel::class.java,
                activity
            )
            accountViewModel = RendaVelViewModel.get(
                it.application,
                it,
                SalaryAccountViewViewModel::class.java,
                activity
            )
        }

        // Starts the lookup list loads right after the view models are obtained; they do nothing
        // if no activity was attached.
        bankViewModel?.requestCountryList()
        bankViewModel?.requestCurrencyList()
        bankViewModel?.requestBankList()
        return true
    }

    override fun initViews() {
        // Read once through value rather than observed; when it is null nothing is filled and the
        // layout's visibility is left unchanged.
        val account = accountViewModel?.salaryAccountLiveData?.value

        account?.let {
            dataBindingView.textBankName.text = it.bankName
            dataBindingView.textAccountName.text = it.accountName
            dataBindingView.textBankAddress.text = it.bankAddress
            dataBindingView.textAccountNumber.text = maskAccountNumber(it.accountNumber)
            // The stored code is shown as a name looked up in the bank view model's lists.
            dataBindingView.textCountry.text = bankViewModel?.getCountryName(it.countryCode)
            dataBindingView.textSwiftCode.text = it.swiftCode
            dataBindingView.textBranchName.text = it.branchName
            dataBindingView.textCurrency.text = bankViewModel?.getCurrencyName(it.currencyCode)
            dataBindingView.layoutAccountInfo.visibility = View.VISIBLE
        }
    }

    // Hides the first half of the account number behind a mask
    private fun maskAccountNumber(account: String?): String {
        // Null or empty input returns an empty string, so substring below never sees a null or
        // zero-length value.
        if (account.isNullOrEmpty()) {
            return ""
        }

        // length / 2 rounds down, so the visible tail is the longer half. For 9 characters it
        // keeps the last 5 and masks 4; for 8 characters it keeps 4 and masks 4.
        val endAccount = account.substring(account.length / 2)
        // The mask length is the number of hidden characters, so the result is always as long as
        // the input.
        val mask = PhoneNumberUtil.getMask(account.length - endAccount.length)
        return "$mask$endAccount"
    }
}
