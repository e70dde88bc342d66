/*
 * Fills PrivacyWebActivity's url and title from the "url" and "title" intent extras when ARouter
 * injection runs. The serialization service is looked up first, and a missing extra leaves the
 * field null.
 */
package com.obvalia.web.privacy

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PrivacyWebActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any other target type makes this cast throw ClassCastException.
        val substitute = target as PrivacyWebActivity
        substitute.url = substitute.intent.getStringExtra("url")
        substitute.title = substitute.intent.getStringExtra("title")
    }
}
