/*
 * Injects route arguments into a GroupAnnouncementDetailFragment: inject reads the "announcement"
 * and "user" entries from its arguments bundle and assigns them to the fragment's fields.
 */
package com.rendavel.chat.groupannouncement

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.groupannouncement.model.GroupAnnouncement
import com.rendavel.chat.groupannouncement.model.GroupAnnouncementUser

class `GroupAnnouncementDetailFragment$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null;

    override fun inject(target : Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as GroupAnnouncementDetailFragment;
        // Throws if the fragment has no arguments bundle; an absent key yields null, which the
        // nullable cast passes through, leaving the field null.
        substitute.announcement = substitute.arguments!!.getSerializable("announcement") as GroupAnnouncement?
        substitute.user = substitute.arguments!!.getSerializable("user") as GroupAnnouncementUser?
    }
}
