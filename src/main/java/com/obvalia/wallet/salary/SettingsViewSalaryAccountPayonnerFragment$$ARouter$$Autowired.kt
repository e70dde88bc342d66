/*
 * Fills the fragment's userName and account fields from its arguments Bundle, using an empty
 * string when a key is missing or null.
 */
package com.obvalia.wallet.salary

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the route arguments into the fragment's @Autowired fields.
 */
class `SettingsViewSalaryAccountPayonnerFragment$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    var substitute = target as com.obvalia.wallet.salary.SettingsViewSalaryAccountPayonnerFragment
    // The fragment must have an arguments Bundle by now, because a fragment created without one
    // throws here.
    substitute.userName = substitute.arguments!!.getString("username") ?: ""
    substitute.account = substitute.arguments!!.getString("account") ?: ""
  }
}
