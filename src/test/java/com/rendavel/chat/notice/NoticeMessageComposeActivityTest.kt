package com.rendavel.chat.notice

import cn.obvalia.talk_junior.Application
import cn.obvalia.talk_junior.StartTestSupport
import cn.obvalia.talk_junior.host.ScreenUser
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import cn.weldalor.im.comment.NoticeMessageManager
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.After
import org.junit.Assert.assertNotNull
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
 * A notice the server holds for the user (the seed's follow notice from 2000002): after a
 * signed-in start the IM syncs it, the notice manager files it, and the notice screen
 * (/message/activity/notice) lists its text. The screen is started by its route, from the route
 * table of group "message".
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application::class, shadows = [ShadowLogisticsCenter::class],
    instrumentedPackages = ["com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"])
class NoticeMessageComposeActivityTest {
    private lateinit var server: ApiServer
    private lateinit var host: StartHost

    @Before
    fun setUp() {
        server = StartTestSupport.startServer()
        host = StartHost()
        assertTrue(host.startSignedIn())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aSyncedNoticeIsListed() {
        // the answer comes over the network: real time bounds the wait
        val deadline = System.currentTimeMillis() + 60000
        while (NoticeMessageManager.getInstance().latestMessage == null && System.currentTimeMillis() < deadline) {
            host.run(100)
        }
        assertNotNull(NoticeMessageManager.getInstance().latestMessage)

        ARouter.getInstance().build("/message/activity/notice").navigation(host.topActivity())
        val screen = host.waitFor(NoticeMessageComposeActivity::class.java, 10000)
        host.run(500)
        val texts = ScreenUser.composeTexts(screen)
        assertTrue(texts.toString(), texts.contains("Leo's Mum followed you"))
    }
}
