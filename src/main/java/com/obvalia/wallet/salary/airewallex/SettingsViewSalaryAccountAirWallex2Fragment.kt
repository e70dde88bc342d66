/*
 * Read-only screen for a salary payout account. ARouter injects userName and account in initData.
 * initViews then shows the name as is and the account with part of its local part starred out by
 * maskEmail.
 */
package com.obvalia.wallet.salary.airewallex

import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.talk.baseservice.util.PhoneNumberUtil
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsFragmentViewSalaryAccountAirwallex2Binding
import kotlin.jvm.JvmField

/**
 * 收款账号 空中云汇查看住页面
 */
@Route(path = "/wallet/salary/account/view/airwallex", name = "查看空中云汇账号")
class SettingsViewSalaryAccountAirWallex2Fragment : BaseFragment<SettingsFragmentViewSalaryAccountAirwallex2Binding>(){

    /**
     * Both fields default to empty, so an argument the caller leaves out shows as blank text.
     */
    @JvmField
    @Autowired(name = "username", desc = "空中云汇账号用户名，必填项")
    var userName: String = ""
    @JvmField
    @Autowired(name = "account", desc = "空中云汇账号")
    var account: String = ""

    override fun getLayoutResId(): Int {
        return R.layout.settings_fragment_view_salary_account_airwallex2
    }

    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        return true
    }

    override fun initViews() {
        dataBindingView.statusText.text = userName
        dataBindingView.labelText.text = maskEmail(account)

    }

    // Masks the first half of the part before "@", keeping the rest visible
    private fun maskEmail(email: String?): String {
        if (TextUtils.isEmpty(email)) {
            return ""
        }
        val id = email!!.indexOf("@", 0)
        if (id <= 0) return email

        val end = email.substring(id)
        val pro = email.substring(id / 2, id)
        return PhoneNumberUtil.repeatStar(id - pro.length) + pro + end
    }
}
