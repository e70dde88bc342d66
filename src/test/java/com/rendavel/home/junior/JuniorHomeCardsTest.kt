package com.rendavel.home.junior

import cn.obvalia.talk_junior.Application
import cn.obvalia.talk_junior.StartTestSupport
import cn.obvalia.talk_junior.host.ScreenUser
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import org.junit.After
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
 * The home tab from a signed-in start shows the stand-in's entry icons (ad type 10702) in its list,
 * and a tap on "All courses" opens the icon's route, /junior/activity/allcourse.
 * Robolectric's window does not draw, and a Compose page lays out new content when it draws (a lazy
 * list makes its items then): the test draws the window, as the screen would, before it reads it.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
// the window is drawn by Android's own graphics, as the start driver draws it
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application::class, shadows = [ShadowLogisticsCenter::class],
    instrumentedPackages = ["com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"])
class JuniorHomeCardsTest {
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
    fun theHomeTabsEntryIconOpensItsRoute() {
        val host = StartHost()
        val tab = HomeTab(host)
        val main = tab.open()
        tab.draw(main)
        host.run(500)

        ScreenUser(host).click(main, "All courses")
        host.waitFor(JuniorAllCourseActivity::class.java, 10000)
    }
}
