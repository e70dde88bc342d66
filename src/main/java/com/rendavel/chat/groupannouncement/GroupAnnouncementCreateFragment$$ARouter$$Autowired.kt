package com.rendavel.chat.groupannouncement

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * The injector ARouter's compiler makes for the fragment's @Autowired fields (the tree held none; without it the
 * fragment's dialogId stays 0, initData fails and the create screen finishes as it opens): the route's arguments.
 */
class `GroupAnnouncementCreateFragment$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as GroupAnnouncementCreateFragment
        substitute.dialogId = substitute.arguments!!.getLong("dialogId", substitute.dialogId)
        substitute.draftContent = substitute.arguments!!.getString("draftContent", substitute.draftContent)
    }
}
