package com.rendavel.chat.groupannouncement

import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import cn.obvalia.talk_junior.Application
import cn.obvalia.talk_junior.StartTestSupport
import cn.obvalia.talk_junior.host.ScreenUser
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication
import standin.apiserver.ApiServer

/**
 * A group's announcements (/message/activity/group/announcement/list, with the group's dialogId):
 * after a signed-in start the screen asks the server for the group's announcements
 * (/imapi/im/group/announcement/list) and its list holds the one the seed holds for group 3000001
 * (the list's rows are keyed by announcement id); its row opens the announcement's page, which shows
 * its text and writer. The route comes from the route table of group "message".
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application::class, shadows = [ShadowLogisticsCenter::class],
    instrumentedPackages = ["com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"])
class GroupAnnouncementListActivityTest {
    private lateinit var server: ApiServer
    private lateinit var host: StartHost

    @Before
    fun setUp() {
        server = StartTestSupport.startServer()
        host = StartHost()
        assertTrue(host.startSignedIn())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The list index of the row keyed {@code key} in the screen's lazy list, -1 when it holds none. */
    private fun indexOfKey(screen: android.app.Activity, key: Any): Int =
        ScreenUser.semanticsNodes(screen)
            .mapNotNull { node -> node.config.getOrNull(SemanticsProperties.IndexForKey)?.invoke(key) }
            .maxOrNull() ?: -1

    @Test
    fun theGroupsAnnouncementIsListedAndOpens() {
        ARouter.getInstance().build("/message/activity/group/announcement/list")
            .withLong("dialogId", 3000001L)
            .navigation(host.topActivity())
        val screen = host.waitFor(GroupAnnouncementListActivity::class.java, 10000)
        host.waitUntil(60000) { indexOfKey(screen, 101L) >= 0 }
        assertEquals(0, indexOfKey(screen, 101L))

        // under Robolectric the views get no new layout pass once the list holds the row (its lazy list composes
        // no item until then): the test asks for one, as a device's next frame does (RecommendTabTest)
        ScreenUser.views(screen.window.decorView).forEach { it.requestLayout() }
        host.run(1000)
        // the row opens the announcement's page (GroupAnnouncementListFragment.kt:123, :274) with its writer
        val content = "Our class group reads one picture book together every Friday."
        ScreenUser.views(screen.window.decorView).filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
            .first { node -> node.config.contains(SemanticsActions.OnClick) &&
                node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == content } == true }
            .config[SemanticsActions.OnClick].action!!.invoke()
        val detail = host.waitFor(GroupAnnouncementDetailActivity::class.java, 10000)
        host.waitUntil(10000) { ScreenUser.composeTexts(detail).contains(content) }
        assertTrue(ScreenUser.composeTexts(detail).containsAll(listOf(content, "Anna Lee")))
    }
}
