package com.obvalia.junior.badge.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Written (ARouter's annotation processor makes it, and the tree lacks it): the "count" extra into
 * JuniorCertificateAwardListActivity, as the award list's injector does.
 */
class `JuniorCertificateAwardListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
                SerializationService::class.java)
        val t = target as JuniorCertificateAwardListActivity
        t.count = t.intent.getIntExtra("count", t.count)
    }
}
