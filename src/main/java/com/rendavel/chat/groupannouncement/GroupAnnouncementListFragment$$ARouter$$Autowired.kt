/*
 * Fills GroupAnnouncementListFragment's dialogId from its arguments bundle under the key
 * "dialogId", after first looking up a SerializationService through ARouter.
 */
package com.rendavel.chat.groupannouncement

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `GroupAnnouncementListFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as GroupAnnouncementListFragment
        // getArguments()!! throws if the fragment has no arguments, and a missing key gives 0L
        // from Bundle.getLong.
        substitute.dialogId = substitute.getArguments()!!.getLong("dialogId")
    }
}
