package com.rendavel.chat.groupannouncement

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * The injector ARouter's compiler makes for the activity's @Autowired field (the tree held none):
 * a missing extra keeps the field's value.
 */
class `GroupAnnouncementListActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as GroupAnnouncementListActivity
        substitute.dialogId = substitute.intent.getLongExtra("dialogId", substitute.dialogId)
    }
}
