/*
 * Starts the app signed in from the splash screen, switches the main activity to its second tab
 * and clicks the anti-forgetting card, then checks what the list activity received. The card is
 * found through its visible title: the test climbs from that text view up the parent chain to the
 * first view with a click listener and clicks it. The list's title is read from the Compose
 * semantics tree. The record is read from the list fragment's records field, a list of JSON
 * strings that is parsed here with Gson.
 */
package com.rendavel.home.junior.forget

import android.view.View
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.rendavel.home.junior.model.AntiForgotRecord
import cn.obvalia.talk_junior.Application
import cn.obvalia.talk_junior.StartTestSupport
import cn.obvalia.talk_junior.host.ScreenUser
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.rendavel.main.junior.JuniorMainPortraitActivity
import com.rendavel.main.junior.JuniorSplashActivity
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
 * The all-courses page's anti-forgetting card opens the list with the group's title and records:
 * the card hands them on as extras, the list activity's injector reads them and hands them to the
 * list fragment, whose injector reads them from its arguments.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application::class, shadows = [ShadowLogisticsCenter::class],
    instrumentedPackages = ["com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"])
class AntiForgotListTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = StartTestSupport.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theAntiForgettingCardOpensItsListWithTitleAndRecord() {
        val host = StartHost()
        // The start must be signed in before the splash is launched; the 6000 ms run gives the
        // splash time to hand on, and the next lines check the top activity's type.
        assertTrue(host.startSignedIn())
        host.launch(JuniorSplashActivity::class.java)
        host.run(6000)
        val main = host.topActivity()
        assertTrue(main.toString(), main is JuniorMainPortraitActivity)
        (main as JuniorMainPortraitActivity).selectTab(1)
        host.run(4000)

        val title = "Review: Junior English Level 2"
        val titleText = ScreenUser.views(main.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == title }
        var card = titleText.parent as View
        // The climb stops at the first view with a click listener. If no ancestor has one, casting
        // a parent that is not a View throws, and the test fails.
        while (!card.hasOnClickListeners()) {
            card = card.parent as View
        }
        card.performClick()
        host.run(3000)

        val list = host.topActivity()
        assertTrue(host.screen(), list is AntiForgotListActivity)
        // Compose content is hosted in views that implement ViewRootForTest. Reading every node
        // unmerged collects each Text property's strings, so the title is found even inside a
        // merged clickable node.
        val texts = ScreenUser.views(list!!.window.decorView).filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        assertTrue(texts.toString(), texts.contains(title))
        // the record the list is handed: the group's one record, with its teacher named
        val fragment = (list as FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<AntiForgotListFragment>().single()
        // single() on the fragments and on the records fails unless there is exactly one of each,
        // so a duplicated fragment or record also fails the test.
        val record = Gson().fromJson(fragment.records!!.single(), AntiForgotRecord::class.java)
        assertEquals(2000001L, record.teacherId)
        assertEquals("Anna Lee", record.teacherName)
    }
}
