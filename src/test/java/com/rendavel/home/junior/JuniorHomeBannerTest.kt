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
import cn.obvalia.talk_junior.StartTestSupport
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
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
 * The home tab's banner (ad type 10400, the accompanist pager) from a signed-in start: the server
 * holds one banner poster ("Summer reading camp"), the page shows it, and a tap opens its web page.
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
        server = StartTestSupport.startServer()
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
