package com.rendavel.tecnentaidialog

import android.Manifest
import cn.obvalia.talk_junior.StartTestSupport
import cn.obvalia.talk_junior.host.ScreenUser
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.trtc.TRTCCloud
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowChoreographer
import standin.apiserver.ApiServer

/**
 * The AI dialogue (route /ai/dialog/activity) from a signed-in start: the screen asks the server for
 * the RTC app, starts a conversation and enters its room; one turn goes through: what the user says
 * into the microphone goes to the room, and the AI's answer shows as the subtitle.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = cn.obvalia.talk_junior.Application::class, shadows = [ShadowLogisticsCenter::class],
    instrumentedPackages = ["com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"])
class TencentAiActivityTest {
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
    fun oneTurnOfTheConversation() {
        // the user has let the app use the microphone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // frames come as the clock runs: the screen's animations loop without end, and a choreographer
        // that runs its frames at once would never let the looper idle
        ShadowChoreographer.setPaused(true)
        ARouter.getInstance().build("/ai/dialog/activity")
            .withLong("kid", 173108934578178L).withLong("lessonid", 7001L).withLong("secid", 8001L)
            .navigation(host.topActivity())
        val ai = host.waitFor(TencentAiActivity::class.java, 10000)

        host.waitUntil(15000) { server.lastPosted("/aichatapi/aichat/ai/conversation/start") != null }
        val start = server.lastPosted("/aichatapi/aichat/ai/conversation/start")
        assertNotNull("the conversation is started", start)
        assertEquals("1400000001", start!!.get("sdk_app_id").asString)
        assertEquals("7001", start.get("conversation_id").asString)
        host.run(1000)

        TRTCCloud.microphoneHears("I like apples")
        val answer = "You said \"I like apples\". Well done! Let's say it again together."
        host.waitUntil(15000) { answer in ScreenUser.composeTexts(ai) }
        assertTrue(ScreenUser.composeTexts(ai).toString(), answer in ScreenUser.composeTexts(ai))
    }
}
