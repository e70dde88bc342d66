package com.rendavel.chat.groupannouncement

import com.alibaba.android.arouter.facade.template.ISyringe
import com.rendavel.chat.groupannouncement.model.GroupAnnouncement
import com.rendavel.chat.groupannouncement.model.GroupAnnouncementUser

/**
 * The injector ARouter's compiler makes for the activity's @Autowired fields (the tree held none):
 * the two serializable extras, null when missing.
 */
class `GroupAnnouncementDetailActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as GroupAnnouncementDetailActivity
        substitute.announcement = substitute.intent.getSerializableExtra("announcement") as GroupAnnouncement?
        substitute.user = substitute.intent.getSerializableExtra("user") as GroupAnnouncementUser?
    }
}
