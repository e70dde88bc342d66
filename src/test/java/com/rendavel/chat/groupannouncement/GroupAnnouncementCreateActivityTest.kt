/*
 * Opens the announcement editor for group 3000002 and works its Compose content through semantics
 * actions, not touch events. It fills the text field with SetText and clicks the node that shows
 * the publish label. It then confirms with the classic-view dialog button bn_confirm. The test
 * waits until the server has the post and the screen is finishing, then checks the posted dialogid
 * and content and the last toast's text. Each test starts its own server and signs in during
 * setUp.
 */
package com.rendavel.chat.groupannouncement

import android.app.Activity
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import cn.obvalia.talk_junior.Application
import cn.obvalia.talk_junior.StartTestSupport
import cn.obvalia.talk_junior.host.ScreenUser
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.R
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
 * Writing a group announcement (/message/activity/group/announcement/create, with the group's dialogId, as the list's
 * create button opens it; in this app the list shows that button to a servicer only, isAnnouncementAllowed): the text
 * typed, the publish button and the dialog's confirm post it (/imapi/im/group/announcement/add), the server keeps it,
 * and the screen tells so and closes.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application::class, shadows = [ShadowLogisticsCenter::class],
    instrumentedPackages = ["com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"])
class GroupAnnouncementCreateActivityTest {
    /**
     * The lateinit fields are set in setUp, before any test body reads them.
     */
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

    /** The Compose nodes of every Compose root of [screen] (the screen's and its fragment's), merged. */
    private fun nodes(screen: Activity): List<SemanticsNode> =
        ScreenUser.views(screen.window.decorView).filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    @Test
    fun anAnnouncementIsPublishedAndKept() {
        ARouter.getInstance().build("/message/activity/group/announcement/create")
            .withLong("dialogId", 3000002L)
            .navigation(host.topActivity())
        val screen = host.waitFor(GroupAnnouncementCreateActivity::class.java, 10000)
        // Compose content appears only after composition and layout, so the test polls until some
        // node offers the SetText action.
        host.waitUntil(10000) { nodes(screen).any { it.config.contains(SemanticsActions.SetText) } }
        val text = "Bring your favourite picture book on Friday."
        // SetText is called directly with the whole string. first throws if no node matches, and
        // the !! throws if the action has no callback.
        nodes(screen).first { it.config.contains(SemanticsActions.SetText) }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        host.run(500)
        // The label is read from the app's resources, so the lookup matches whatever string the
        // button shows. Because semantics are merged, the button's child text sits on the
        // clickable node itself.
        val publish = screen.getString(R.string.K)
        nodes(screen).first { node ->
            node.config.contains(SemanticsActions.OnClick) &&
                node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == publish } == true
        }.config[SemanticsActions.OnClick].action!!.invoke()
        // Running 500 ms lets the confirm dialog appear before its button is looked up.
        host.run(500)
        // bn_confirm is looked up in the screen's own window view tree; the !! fails the test if
        // it is not there.
        screen.window.decorView.findViewById<View>(com.rendavel.baselib.R.id.bn_confirm)!!.performClick()

        // Finishing follows the server's answer, so the test waits for both the post and finishing
        // before asserting.
        host.waitUntil(30000) { server.lastPosted("/imapi/im/group/announcement/add") != null && screen.isFinishing }
        val posted = server.lastPosted("/imapi/im/group/announcement/add")
        // The body must carry the id the screen was opened with and the exact text typed in.
        assertEquals(3000002L, posted["dialogid"].asLong)
        assertEquals(text, posted["content"].asString)
        assertTrue(screen.isFinishing)
        // The text of the last toast shown must equal the string resource M.
        assertEquals(screen.getString(R.string.M), ScreenUser(host).lastToast())
    }
}
