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
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obvalia.web.ui.WebViewActivity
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
 * The home tab's banner (ad type 10400, the accompanist pager) from a signed-in start: the server
 * holds one banner poster, the page shows it, and a tap opens its web page.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application::class, shadows = [ShadowLogisticsCenter::class],
    instrumentedPackages = ["com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"])
class JuniorHomeBannerTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        val seed = JsonParser.parseString(File("stubs/apiserver/seed.json").readText()).asJsonObject
        val banner = JsonObject()
        banner.addProperty("showtype", 100)
        banner.addProperty("adid", 7001)
        banner.addProperty("name", "Summer reading camp")
        banner.addProperty("text", "")
        banner.addProperty("url", "/files/splash.png")
        banner.addProperty("jumpurl", "https://www.kids-landing.example/camp/summer")
        seed.getAsJsonObject("home").getAsJsonObject("ads").add("10400", JsonArray().apply { add(banner) })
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
    fun theBannersPosterOpensItsPage() {
        val host = StartHost()
        assertTrue(host.startSignedIn())
        host.launch(JuniorSplashActivity::class.java)
        host.run(6000)
        val main = host.topActivity()!!
        assertTrue(main.toString(), main is JuniorMainPortraitActivity)
        host.run(4000)
        drawWindow(main)
        host.run(500)

        // the pager's page: a clickable image with no label, a child of the horizontally scrolling pager
        val page = nodes(main).firstOrNull { node ->
            node.config.contains(SemanticsActions.OnClick) && labels(node).isEmpty() &&
                node.parent?.config?.contains(SemanticsProperties.HorizontalScrollAxisRange) == true
        }
        assertTrue("no banner page; shows ${nodes(main).flatMap { labels(it) }}", page != null)
        page!!.config[SemanticsActions.OnClick].action!!.invoke()
        host.waitFor(WebViewActivity::class.java, 10000)
    }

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
