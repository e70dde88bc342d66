/*
 * Bank card view screen. It fetches two view models through the host activity, starts sign-status
 * queries, and fills the card fields once from the account value. The certificate number is
 * masked, and the nationality code is turned into a name. Once the fields are filled, a contract
 * check runs on accountName and certId. A false result switches the status label to unverified.
 */
package com.obvalia.wallet.salary.bank

import android.text.TextUtils
import android.view.View
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.talk.baseservice.util.PhoneNumberUtil
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsFragmentViewSalaryAccountBankBinding
import com.obvalia.wallet.salary.model.identity.IdentityDataManager
import com.obvalia.wallet.salary.viewmodel.SalaryAccountBankViewModel
import com.obvalia.wallet.viewmodel.SalaryAccountViewModel

/**
 * 查看银行卡账号
 */
@Route(path = "/wallet/salary/account/view/bank", name = "查看银行卡账号")
class SettingsViewSalaryAccountBankFragment : BaseFragment<SettingsFragmentViewSalaryAccountBankBinding>() {

    private var accountViewModel: SalaryAccountViewModel? = null
    private var bankViewModel: SalaryAccountBankViewModel? = null

    override fun getLayoutResId(): Int {
        return R.layout.settings_fragment_view_salary_account_bank
    }

    override fun initData(): Boolean {
        if (activity != null) {
            // The view models are looked up only when the fragment has an activity. Otherwise both
            // stay null, and every later ?. call, including the queries below, is skipped.
            bankViewModel = RendaVelViewModel.get(
                activity!!.application,
                activity!!,
                SalaryAccountBankViewModel::class.java,
                activity
            )
            accountViewModel = RendaVelViewModel.get(
                activity!!.application,
                activity!!,
                SalaryAccountViewModel::class.java,
                activity
            )
        }

        // These three queries are fired at init. Their results are not read in this fragment.
        bankViewModel?.queryPersonalSignStatus()
        bankViewModel?.queryCompanySignStatus()
        bankViewModel?.querySignInfo()

        return true
    }

    override fun initViews() {

        // The account value is read once with no observer. If it is null when initViews runs,
        // nothing is filled, contentView keeps its layout visibility, and later updates are not
        // shown.
        accountViewModel?.account?.value?.let {
            dataBindingView.accountNameView.text = it.accountName
            dataBindingView.accountNumberView.text = it.account
            dataBindingView.subBranchView.text = it.subBranch
            dataBindingView.certIdView.text = maskCertId(it.certId)
            dataBindingView.nationalityView.text = bankViewModel?.resolveCountryName(it.nationality)
            dataBindingView.bankNameView.text = it.bankName
            dataBindingView.cityView.text = it.cityName
            dataBindingView.certTypeView.text = IdentityDataManager.getIdentityName(it.certType)
            dataBindingView.contentView.visibility = View.VISIBLE
            // The contract check needs a non-null accountName and certId. It is skipped when
            // either is null.
            it.accountName?.let { accountName ->
                it.certId?.let { certId ->
                    bankViewModel?.fetchContractStatus(accountName, certId) {
                        // Only a false result changes the view. A true result leaves the status
                        // label as the layout defines it.
                        onAccountChecked(it)
                    }
                }
            }
        }
    }
    
    // Masks the first half of the certificate number
    private fun maskCertId(certId: String?): String {
        if (TextUtils.isEmpty(certId)) {
            return ""
        }
        // The first length/2 characters are hidden. For example, "1234567" keeps "4567" after 3
        // masked characters. A one-character id keeps its single character with nothing masked.
        val last = certId!!.substring(certId.length / 2)
        return PhoneNumberUtil.repeatStar(certId.length - last.length) + last
    }

    private fun onAccountChecked(isChecked: Boolean) {
        if (!isChecked) {
            dataBindingView.statusView.setText(R.string.account_status_unverified)
            dataBindingView.statusView.setTextColor(ResourcesUtils.getColor(getContext(), R.color.account_status_unverified_text))
        }
    }
}
