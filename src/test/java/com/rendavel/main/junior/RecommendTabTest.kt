package com.rendavel.main.junior

import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import cn.obvalia.talk_junior.Application
import cn.obvalia.talk_junior.StartTestSupport
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.ScreenUser
import cn.obvalia.talk_junior.host.StartHost
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obvalia.report.view.ReportIllegalityActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication
import standin.apiserver.ApiServer
import java.io.File
import java.nio.file.Files

/**
 * The recommend tab (/main/junior/rec/advertise/compose, JuniorRecCourseComposeFragment) as the main
 * menu shows it to a signed-in user who is not an official-course student: the fourth tab is
 * "Recommended", its page lists the posters the server holds for ad position 10402, and a tap on a
 * poster opens the poster's route.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application::class, shadows = [ShadowLogisticsCenter::class],
    instrumentedPackages = ["com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"])
class RecommendTabTest {
    private lateinit var server: ApiServer

    @After
    fun tearDown() = server.stop()

    /** The start command's seed, with a user who is no official-course student and two posters of ad type 10402 that share a route. */
    private fun startServer() {
        server = StartTestSupport.startServer { seed ->
            val home = seed.getAsJsonObject("home")
            home.addProperty("officialkid", false)
            if (!home.has("ads")) home.add("ads", JsonObject())
            // the ads of a type are answered from "home" (HomeApi) before any other part
            home.getAsJsonObject("ads").add("10402", JsonParser.parseString(
                """[{"showtype":100,"adid":7,"name":"Bring a friend","jumpurl":"/report/activity/illegality","url":""},
                    {"showtype":100,"adid":8,"name":"Bring a friend again","jumpurl":"/report/activity/illegality","url":""}]"""))
        }
    }

    private fun posterNode(page: View, title: String): SemanticsNode? =
        ScreenUser.views(page).filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
            .firstOrNull { node ->
                node.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(title) == true &&
                    node.config.contains(SemanticsActions.OnClick)
            }

    @Test
    fun theFourthTabListsThePostersAndAPosterOpensItsRoute() {
        startServer()
        val host = StartHost()
        val (mainFragment, title) = openFourthTab(host)
        assertEquals(mainFragment.getString(R.string.tab_recommend), title)
        val page = mainFragment.childFragmentManager.fragments
            .filterIsInstance<JuniorRecCourseComposeFragment>().first()
        // the posters come over the network: real time bounds the wait
        host.waitUntil(15000) { posterNode(page.requireView(), "Bring a friend") != null }
        // under Robolectric the page's views get no new layout pass once the list holds the poster (its
        // lazy list composes no item until then): the test asks for one, as a device's next frame does
        ScreenUser.views(page.requireView()).forEach { it.requestLayout() }
        host.run(1000)
        val poster = posterNode(page.requireView(), "Bring a friend")
        assertNotNull("the poster of position 10402 shows", poster)
        assertNotNull(server.lastPosted("/kidapi/studentoperation/getads"))

        poster!!.config[SemanticsActions.OnClick].action!!.invoke()
        host.waitFor(ReportIllegalityActivity::class.java, 10000)
    }
}
