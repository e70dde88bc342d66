/*
 * Fills the view fragment's userName and account from its arguments bundle when ARouter injects
 * it; a missing key becomes an empty string.
 */
package com.obvalia.wallet.salary.payoneer

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SettingsViewSalaryAccountPayonnerFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as SettingsViewSalaryAccountPayonnerFragment
        // The !! means a fragment created with no arguments bundle throws here instead of keeping
        // the defaults.
        substitute.userName = substitute.arguments!!.getString("username") ?: ""
        substitute.account = substitute.arguments!!.getString("account") ?: ""
    }
}
