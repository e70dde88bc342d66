package com.rendavel.home.junior

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import cn.obvalia.talk_junior.Application
import cn.obvalia.talk_junior.StartTestSupport
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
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
        val tab = HomeTab(host)
        val main = tab.open()
        tab.draw(main)
        host.run(500)

        // the pager's page: a clickable image with no label, a child of the horizontally scrolling pager
        val page = tab.nodes(main).firstOrNull { node ->
            node.config.contains(SemanticsActions.OnClick) && tab.labels(node).isEmpty() &&
                node.parent?.config?.contains(SemanticsProperties.HorizontalScrollAxisRange) == true
        }
        assertTrue("no banner page; shows ${tab.nodes(main).flatMap { tab.labels(it) }}", page != null)
        page!!.config[SemanticsActions.OnClick].action!!.invoke()
        host.waitFor(WebViewActivity::class.java, 10000)
    }
}
