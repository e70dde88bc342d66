package com.rendavel.home.junior

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import cn.obvalia.junior.afterclass.order.MyCourseActivity
import cn.obvalia.talk_junior.Application
import cn.obvalia.talk_junior.StartTestSupport
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.obvalia.learning.chart.main.LearningChartActivity
import com.obvalia.web.ui.WebViewActivity
import com.rendavel.main.junior.JuniorMainPortraitActivity
import com.rendavel.main.junior.JuniorSplashActivity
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
        assertTrue(host.startSignedIn())
        host.launch(JuniorSplashActivity::class.java)
        host.run(6000)
        val main = host.topActivity()!!
        assertTrue(main.toString(), main is JuniorMainPortraitActivity)
        host.run(4000)
        val failed = ArrayList<String>()

        fun step(name: String, tap: () -> Unit, opens: () -> Unit) {
            try {
                drawWindow(main)
                host.run(500)
                tap()
                host.run(300)
                opens()
                println("home tab card: $name: ok")
            } catch (e: Throwable) {
                println("home tab card: $name: FAILED: $e; on top ${host.topActivity()}; list $listId; shows ${shows(main)}")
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
        step("line ad", { tap(main) { it == "Learning chart" } }) {
            host.waitFor(LearningChartActivity::class.java, 10000)
        }
        // the unpaid order's card opens the order's route
        step("order card", { tap(main) { it == main.getString(com.rendavel.home.R.string.w) } }) {
            host.waitFor(MyCourseActivity::class.java, 10000)
        }
        // the next lesson's card (upcoming): its enter-classroom button asks the classroom builder service
        step("enter classroom", {
            ShadowLogisticsCenter.asked.clear()
            tap(main) { it == main.getString(com.rendavel.home.R.string.enter_classroom) }
        }) {
            host.waitUntil(5000) { ShadowLogisticsCenter.asked.contains("/classroom/service/classroom/builder") }
            assertTrue(ShadowLogisticsCenter.asked.toString(),
                ShadowLogisticsCenter.asked.contains("/classroom/service/classroom/builder"))
        }
        // the free-trial entry (the trial card's apply route) opens its web page
        step("free trial", { tap(main) { it == "申请试听" } }) {
            host.waitFor(WebViewActivity::class.java, 10000)
        }
        // the service section's poster (ad type 10401) opens its route
        step("service poster", { tap(main) { it == "Parent service" } }) {
            host.waitFor(JuniorAllCourseActivity::class.java, 10000)
        }
        // the notice (icon position 501) opens its web page
        step("notice", { tap(main) { it == "Notice: the new term's timetable is out" } }) {
            host.waitFor(WebViewActivity::class.java, 10000)
        }
        // the service teacher's button opens the teacher's contact page
        step("service teacher", { tap(main) { it == "online service" } }) {
            host.waitFor(WebViewActivity::class.java, 10000)
        }
        assertTrue("cards that did not open: $failed", failed.isEmpty())
    }

    /**
     * Taps the clickable node whose texts or descriptions include one that [shows] accepts, scrolling
     * the page down from its top (as the user would) until it shows.
     */
    private fun tap(activity: Activity, shows: (String) -> Boolean) {
        scrollPage(activity, 0)
        repeat(12) { item ->
            val node = nodes(activity).firstOrNull { node ->
                labels(node).any(shows) && node.config.contains(SemanticsActions.OnClick)
            }
            if (node != null) {
                node.config[SemanticsActions.OnClick].action!!.invoke()
                return
            }
            scrollPage(activity, item + 1)
        }
        throw AssertionError("nothing shows it")
    }

    /**
     * Scrolls the home tab's list (the vertical list that holds the order card's or the free-trial
     * entry's picture; found at the top, then kept by its id) to its item [index], and lets it lay out.
     */
    private fun scrollPage(activity: Activity, index: Int) {
        val lists = nodes(activity).filter {
            it.config.contains(SemanticsProperties.VerticalScrollAxisRange) && it.config.contains(SemanticsActions.ScrollToIndex)
        }
        val list = lists.firstOrNull { it.id == listId } ?: lists.firstOrNull { list ->
            holds(list) { labels(it).contains("小课堂背景图") || labels(it).contains("申请试听") }
        }
        listId = list?.id ?: listId
        // past the last item the list refuses the index (and stays at its end)
        list?.let { runCatching { it.config[SemanticsActions.ScrollToIndex].action!!.invoke(index) } }
        host.run(200)
        drawWindow(activity)
        host.run(200)
    }

    private var listId = -1

    private fun holds(node: SemanticsNode, what: (SemanticsNode) -> Boolean): Boolean =
        what(node) || node.children.any { holds(it, what) }

    private fun shows(activity: Activity): List<String> = nodes(activity).flatMap { labels(it) }

    private fun labels(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            (node.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())

    private fun nodes(activity: Activity) =
        composeRoots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun drawWindow(activity: Activity) {
        val root = activity.window.decorView
        root.draw(Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
    }
}
