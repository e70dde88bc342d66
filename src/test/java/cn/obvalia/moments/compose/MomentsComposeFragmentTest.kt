package cn.obvalia.moments.compose

import android.app.Activity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.obvalia.talk_junior.Application
import cn.obvalia.talk_junior.StartTestSupport
import cn.obvalia.talk_junior.host.ScreenUser
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
 * The moments page (/moments/main/fragmentnew, MomentsComposeFragment), signed in from the start and
 * made by its route (no built screen opens it; as MessageComposeFragmentTest hosts its page): its
 * first tab lists all the server's moments, its second tab those of the authors the user follows.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application::class, shadows = [ShadowLogisticsCenter::class], qualifiers = "w400dp-h1000dp",
    instrumentedPackages = ["com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"])
class MomentsComposeFragmentTest {
    private lateinit var server: ApiServer
    private lateinit var host: StartHost

    @Before
    fun setUp() {
        server = StartTestSupport.startServer()
        host = StartHost()
        assertTrue(host.startSignedIn())
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Waits until the page shows [text]. Under Robolectric the views get no new layout pass once a lazy list
     * holds its rows: the wait asks for one, as a device's next frame does (RecommendTabTest).
     */
    private fun waitForText(screen: Activity, text: String) = host.waitUntil(15000) {
        ScreenUser.views(screen.window.decorView).forEach { it.requestLayout() }
        ScreenUser.composeTexts(screen).contains(text)
    }

    @Test
    fun theTabsListAllMomentsAndTheFollowedOnes() {
        val page = ARouter.getInstance().build("/moments/main/fragmentnew").navigation() as Fragment
        val screen = host.launch(FragmentActivity::class.java) as FragmentActivity
        screen.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val others = "Leo read his first picture book aloud today!"
        waitForText(screen, others)
        assertTrue(ScreenUser.composeTexts(screen).containsAll(listOf(others, "Leo's Mum")))
        assertNotNull(server.lastPosted("/kidapi/ugc/live/recomm/poollist"))

        // the second tab (the tab not selected), by the node's own click
        ScreenUser.views(screen.window.decorView).filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
            .first { it.config.getOrNull(SemanticsProperties.Selected) == false && it.config.contains(SemanticsActions.OnClick) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        val followed = "Great lesson on animals with Leo this morning."
        host.waitUntil(15000) {
            ScreenUser.views(screen.window.decorView).forEach { it.requestLayout() }
            ScreenUser.composeTexts(screen).let { it.contains(followed) && !it.contains(others) }
        }
        assertTrue(ScreenUser.composeTexts(screen).containsAll(listOf(followed, "Teacher Amy")))
        assertFalse(ScreenUser.composeTexts(screen).contains(others))
        assertNotNull(server.lastPosted("/kidapi/ugc/live/getfans"))
    }
}
