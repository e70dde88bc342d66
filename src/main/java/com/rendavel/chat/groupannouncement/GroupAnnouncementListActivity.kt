/*
 * Lists a dialog's group announcements. The dialog id is injected from the route, checked, and
 * then passed as a long argument to a routed list fragment that fills the content view.
 */
package com.rendavel.chat.groupannouncement

import androidx.compose.runtime.Composable
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import com.obvalia.compose.activity.showNativeFragment
import com.obvalia.compose.theme.GlobalTheme

@Route(path = "/message/activity/group/announcement/list")
class GroupAnnouncementListActivity : RendaVelBaseComposeActivity() {

    @JvmField
    @Autowired(name = "dialogId")
    var dialogId: Long = 0

    /**
     * A dialog id of zero, the field's initial value, counts as invalid, and so does any negative
     * id.
     */
    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        return dialogId > 0
    }

    @Composable
    override fun SetComposeContent() {
        GlobalTheme {
            showNativeFragment(android.R.id.content, listFragment)
        }
    }

    /**
     * Built once, on first access.
     */
    private val listFragment: Fragment by lazy {
        createFragment()
    }

    private fun createFragment(): Fragment {
        return ARouter.getInstance()
            .build("/message/fragment/group/announcement/list")
            .withLong("dialogId", dialogId)
            .navigation() as Fragment
    }
}
