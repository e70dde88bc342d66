/*
 * ARouter injector for the homepage activity. When inject runs, it copies the launching intent's
 * "kid" long extra into the activity's courseId field.
 */
package com.obvalia.intensive_reading

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `InteractivePictureBookHomepageActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as com.obvalia.intensive_reading.InteractivePictureBookHomepageActivity
        // The field's current value is passed as the default, so a missing extra leaves courseId
        // unchanged (0 as declared).
        substitute.courseId = substitute.intent.getLongExtra("kid", substitute.courseId)
    }
}
