/*
 * Edit screen for a salary payout account that opens its web page. ARouter fills mUrl from the url
 * argument when initData calls inject. Tapping valueText opens the web view route with that url.
 * The click reads mUrl at tap time, so it uses whatever inject set.
 */
package com.obvalia.wallet.salary.airewallex

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsFragmentEditSalaryAccountAirwallex2Binding
import kotlin.jvm.JvmField

/**
 * 收款账号 空中云汇编辑住页面
 */
@Route(path = "/wallet/salary/account/edit/airwallex", name = "编辑收款账号：空中云汇")
class SettingsEditSalaryAccountAirWallex2Fragment : BaseFragment<SettingsFragmentEditSalaryAccountAirwallex2Binding>() {

    @JvmField
    @Autowired(name = "url", desc = "空中云汇账号查看编辑网址")
    var mUrl: String = ""

    override fun getLayoutResId(): Int {
        return R.layout.settings_fragment_edit_salary_account_airwallex2
    }

    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        return true
    }

    override fun initViews() {
        dataBindingView.valueText.setOnClickListener {
            // Request code 1006 starts the web view for a result, so the result goes to the host
            // activity rather than to this fragment.
            ARouter.getInstance()
                .build("/webview/web/webview")
                .withString("url", mUrl)
                .navigation(activity, 1006)
        }
    }
}
