/*
 * Shows one group announcement by reading the announcement and its user from the launching route,
 * then hosting a routed fragment that gets both as serializable arguments. initData must run
 * before the fragment is first built, because the lazy property copies whatever the injected
 * fields hold at that moment.
 */
package com.rendavel.chat.groupannouncement

import androidx.compose.runtime.Composable
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.groupannouncement.model.GroupAnnouncement
import com.rendavel.chat.groupannouncement.model.GroupAnnouncementUser
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import com.obvalia.compose.activity.showNativeFragment
import com.obvalia.compose.theme.GlobalTheme

@Route(path = "/message/activity/group/announcement/detail")
class GroupAnnouncementDetailActivity : RendaVelBaseComposeActivity() {

    @JvmField
    @Autowired(name = "announcement")
    var announcement: GroupAnnouncement? = null

    @JvmField
    @Autowired(name = "user")
    var user: GroupAnnouncementUser? = null

    /**
     * Fills the fields from the route extras and reports success only when both objects are
     * present.
     */
    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        return announcement != null && user != null
    }

    @Composable
    override fun SetComposeContent() {
        GlobalTheme {
            showNativeFragment(android.R.id.content, detailFragment)
        }
    }

    /**
     * Lazy, so every recomposition reuses the same fragment instance.
     */
    private val detailFragment: Fragment by lazy {
        createFragment()
    }

    private fun createFragment(): Fragment {
        return ARouter.getInstance()
            .build("/message/fragment/group/announcement/detail")
            .withSerializable("announcement", announcement)
            .withSerializable("user", user)
            .navigation() as Fragment
    }
}
