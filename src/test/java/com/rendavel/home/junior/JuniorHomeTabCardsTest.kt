package com.rendavel.home.junior

import cn.obvalia.junior.afterclass.order.MyCourseActivity
import cn.obvalia.talk_junior.Application
import cn.obvalia.talk_junior.StartTestSupport
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.obvalia.learning.chart.main.LearningChartActivity
import com.obvalia.web.ui.WebViewActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication
import standin.apiserver.ApiServer

/**
 * The home tab's cards from a signed-in start, with the stand-in's data (an official student with a
 * booked lesson ahead, an unpaid order, a line ad, a notice, the free-trial entry, the service
 * posters and the service teacher): a tap on each opens what its code opens, the page scrolled to
 * it. The window is drawn before the page is read (a Compose page lays out new content when it
 * draws; Robolectric's window does not draw by itself).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application::class, shadows = [ShadowLogisticsCenter::class],
    instrumentedPackages = ["com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"])
class JuniorHomeTabCardsTest {
    private lateinit var server: ApiServer
    private lateinit var host: StartHost

    @Before
    fun setUp() {
        server = StartTestSupport.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun eachCardOfTheHomeTabOpensWhatItsCodeOpens() {
        host = StartHost()
        val tab = HomeTab(host)
        val main = tab.open()
        val failed = ArrayList<String>()

        fun step(name: String, tap: () -> Unit, opens: () -> Unit) {
            try {
                tab.draw(main)
                host.run(500)
                tap()
                host.run(300)
                opens()
                println("home tab card: $name: ok")
            } catch (e: Throwable) {
                println("home tab card: $name: FAILED: $e; on top ${host.topActivity()}; shows ${tab.shows(main)}")
                failed.add(name)
            }
            // back to the home tab
            while (host.topActivity() != null && host.topActivity() !== main) {
                host.topActivity()!!.finish()
                host.run(500)
            }
            host.run(2000)
        }

        // the line ad (poster position 14) opens its route
        step("line ad", { tab.tap(main) { it == "Learning chart" } }) {
            host.waitFor(LearningChartActivity::class.java, 10000)
        }
        // the unpaid order's card opens the order's route
        step("order card", { tab.tap(main) { it == main.getString(com.rendavel.home.R.string.w) } }) {
            host.waitFor(MyCourseActivity::class.java, 10000)
        }
        // the next lesson's card (upcoming): its enter-classroom button asks the classroom builder service
        step("enter classroom", {
            ShadowLogisticsCenter.asked.clear()
            tab.tap(main) { it == main.getString(com.rendavel.home.R.string.enter_classroom) }
        }) {
            host.waitUntil(5000) { ShadowLogisticsCenter.asked.contains("/classroom/service/classroom/builder") }
            assertTrue(ShadowLogisticsCenter.asked.toString(),
                ShadowLogisticsCenter.asked.contains("/classroom/service/classroom/builder"))
        }
        // the free-trial entry (the trial card's apply route) opens its web page
        step("free trial", { tab.tap(main) { it == "申请试听" } }) {
            host.waitFor(WebViewActivity::class.java, 10000)
        }
        // the service section's poster (ad type 10401) opens its route
        step("service poster", { tab.tap(main) { it == "Parent service" } }) {
            host.waitFor(JuniorAllCourseActivity::class.java, 10000)
        }
        // the notice (icon position 501) opens its web page
        step("notice", { tab.tap(main) { it == "Notice: the new term's timetable is out" } }) {
            host.waitFor(WebViewActivity::class.java, 10000)
        }
        // the service teacher's button opens the teacher's contact page
        step("service teacher", { tab.tap(main) { it == "online service" } }) {
            host.waitFor(WebViewActivity::class.java, 10000)
        }
        assertTrue("cards that did not open: $failed", failed.isEmpty())
    }
}
