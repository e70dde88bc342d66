/*
 * Sets the activity's count from the launching intent's "count" extra. If the extra is absent, the
 * field keeps its current value.
 */
package com.obvalia.junior.badge.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `JuniorBadgeAwardListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
                SerializationService::class.java)
        // The cast throws if the target is any other type.
        val t = target as JuniorBadgeAwardListActivity
        t.count = t.intent.getIntExtra("count", t.count)
    }
}
