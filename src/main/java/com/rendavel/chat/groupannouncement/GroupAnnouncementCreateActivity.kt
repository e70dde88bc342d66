/*
 * Hosts the screen for creating a group announcement for one dialog, found at an ARouter route.
 * initData injects dialogId and an optional draftContent and accepts only a positive dialogId. On
 * composition the activity places a routed fragment into the content area inside the global theme.
 * The fragment is built lazily from the injected fields, so it gets the right arguments only if
 * injection has already run.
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

@Route(path = "/message/activity/group/announcement/create")
class GroupAnnouncementCreateActivity : RendaVelBaseComposeActivity() {

    companion object {

        /**
         * create sub fragment
         */
        private fun createFragment(activity: GroupAnnouncementCreateActivity): Fragment {
            // dialogId is always passed, even when it is still the default 0.
            val fragment = ARouter.getInstance().build("/message/fragment/group/announcement/create")
                .withLong("dialogId", activity.dialogId)

            // A null or empty draft is left out, so the fragment gets no draftContent key at all.
            if (!activity.draftContent.isNullOrEmpty()) {
                fragment.withString("draftContent", activity.draftContent)
            }
            // The cast throws if the route returns null or something that is not a Fragment.
            return fragment.navigation() as Fragment
        }
    }

    @Autowired(name = "dialogId")
    @JvmField
    var dialogId: Long = 0

    @Autowired(name = "draftContent")
    @JvmField
    var draftContent: String? = null

    /**
     * Created once on first access, so every recomposition passes the same fragment instance.
     */
    private val fragment by lazy {
        createFragment(this)
    }

    @Composable
    override fun SetComposeContent() {
        GlobalTheme {
            showNativeFragment(android.R.id.content, fragment)
        }
    }


    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        // Fields keep their defaults when extras are missing. For example, a missing dialogId
        // leaves 0, so this returns false, and any positive id returns true.
        return dialogId > 0
    }
}
