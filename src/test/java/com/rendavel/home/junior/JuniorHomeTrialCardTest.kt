/*
 * Drives the home tab of a signed-in child whom the server's seed marks as not an official
 * student, and checks that two labelled entries each lead to the all-courses activity. Each entry
 * is tried in turn on the same main activity: the tab is drawn, the label is tapped and the new
 * activity is awaited. A failure is logged and recorded rather than thrown, so the later entry
 * still runs. Every activity above the main one is finished before the next try, and one assertion
 * at the end reports all failed entries together.
 */
package com.rendavel.home.junior

import cn.obvalia.talk_junior.Application
import cn.obvalia.talk_junior.StartTestSupport
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication
import standin.apiserver.ApiServer
import java.io.File
import java.nio.file.Files

/**
 * The home tab of a child who is not an official student, from a signed-in start: the page shows the
 * server's trial card and its recommended courses (ad type 10701), and a tap on each opens its route.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application::class, shadows = [ShadowLogisticsCenter::class],
    instrumentedPackages = ["com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"])
class JuniorHomeTrialCardTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        // the same child, not (yet) an official student
        server = StartTestSupport.startServer { seed -> seed.getAsJsonObject("home").addProperty("officialkid", false) }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theTrialCardAndTheRecommendedCourseOpenTheirRoutes() {
        val host = StartHost()
        val tab = HomeTab(host)
        val main = tab.open()
        val failed = ArrayList<String>()
        // Each pair holds the name used in the log and in the failure list, and the exact visible
        // label that the tap matches on.
        for ((name, label) in listOf("trial card" to "Book a free trial", "recommended course" to "Phonics starter")) {
            try {
                tab.draw(main)
                host.run(500)
                tab.tap(main) { it == label }
                host.waitFor(JuniorAllCourseActivity::class.java, 10000)
                println("home tab card: $name: ok")
            } catch (e: Throwable) {
                println("home tab card: $name: FAILED: $e; shows ${tab.shows(main)}")
                failed.add(name)
            }
            // Finishing activities from the top down until the main activity is on top again puts
            // the next iteration back on the home tab; the null check ends the loop if the stack
            // empties.
            while (host.topActivity() != null && host.topActivity() !== main) {
                host.topActivity()!!.finish()
                host.run(500)
            }
            host.run(2000)
        }
        assertTrue("cards that did not open: $failed", failed.isEmpty())
    }
}
