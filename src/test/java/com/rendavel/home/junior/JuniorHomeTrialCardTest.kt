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
import cn.obvalia.talk_junior.Application
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.google.gson.JsonParser
import com.rendavel.main.junior.JuniorMainPortraitActivity
import com.rendavel.main.junior.JuniorSplashActivity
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
        val seed = JsonParser.parseString(File("stubs/apiserver/seed.json").readText()).asJsonObject
        // the same child, not (yet) an official student
        seed.getAsJsonObject("home").addProperty("officialkid", false)
        val file = File.createTempFile("seed", ".json")
        file.writeText(seed.toString())
        server = ApiServer(Files.createTempDirectory("standin").toFile())
        server.seedFrom(file)
        server.start(0)
        StartHost.pointServerAt(server.host(), server.trustStoreFile(), ApiServer.TRUSTSTORE_PASSWORD)
        RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theTrialCardAndTheRecommendedCourseOpenTheirRoutes() {
        val host = StartHost()
        assertTrue(host.startSignedIn())
        host.launch(JuniorSplashActivity::class.java)
        host.run(6000)
        val main = host.topActivity()!!
        assertTrue(main.toString(), main is JuniorMainPortraitActivity)
        host.run(4000)
        val failed = ArrayList<String>()
        for ((name, label) in listOf("trial card" to "Book a free trial", "recommended course" to "Phonics starter")) {
            try {
                drawWindow(main)
                host.run(500)
                scrollPage(main, 0, host)
                var card = nodes(main).firstOrNull { labels(it).contains(label) && it.config.contains(SemanticsActions.OnClick) }
                repeat(12) { item ->
                    if (card == null) {
                        scrollPage(main, item + 1, host)
                        card = nodes(main).firstOrNull { labels(it).contains(label) && it.config.contains(SemanticsActions.OnClick) }
                    }
                }
                card!!.config[SemanticsActions.OnClick].action!!.invoke()
                host.waitFor(JuniorAllCourseActivity::class.java, 10000)
                println("home tab card: $name: ok")
            } catch (e: Throwable) {
                println("home tab card: $name: FAILED: $e; shows ${nodes(main).flatMap { labels(it) }}")
                failed.add(name)
            }
            while (host.topActivity() != null && host.topActivity() !== main) {
                host.topActivity()!!.finish()
                host.run(500)
            }
            host.run(2000)
        }
        assertTrue("cards that did not open: $failed", failed.isEmpty())
    }

    /**
     * Scrolls the home tab's list (the vertical list that holds the order card's or the free-trial
     * entry's picture; found at the top, then kept by its id) to its item [index], and lets it lay out.
     */
    private fun scrollPage(activity: Activity, index: Int, host: StartHost) {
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
