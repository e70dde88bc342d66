package com.rendavel.chat.groupannouncement

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * The injector ARouter's compiler makes for the activity's @Autowired fields (the tree held none):
 * a missing extra keeps the field's value.
 */
class `GroupAnnouncementCreateActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as GroupAnnouncementCreateActivity
        substitute.dialogId = substitute.intent.getLongExtra("dialogId", substitute.dialogId)
        substitute.draftContent = substitute.intent.extras?.getString("draftContent", substitute.draftContent)
            ?: substitute.draftContent
    }
}
