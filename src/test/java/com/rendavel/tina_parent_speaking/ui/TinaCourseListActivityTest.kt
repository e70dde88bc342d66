package com.rendavel.tina_parent_speaking.ui

import android.net.Uri
import cn.obvalia.talk_junior.StartTestSupport
import cn.obvalia.talk_junior.host.ScreenUser
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.media.VideoPlayActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.apiserver.ApiServer

/**
 * The parent speaking course (route /tina_parent/speaking/course_list) from a signed-in start: it
 * lists the course's lectures; a locked lecture stays locked (a toast, no page), the open guide
 * lecture opens its video page.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = cn.obvalia.talk_junior.Application::class, shadows = [ShadowLogisticsCenter::class],
    instrumentedPackages = ["com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"])
class TinaCourseListActivityTest {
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
    fun aLockedLectureStaysLockedAndTheOpenOneOpensItsVideo() {
        // the test device's player knows the guide video
        val info = ShadowMediaPlayer.MediaInfo(60000, 300)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(GUIDE_VIDEO), info)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(GUIDE_VIDEO)), info)
        // frames come as the clock runs (the loading indicator animates without end)
        ShadowChoreographer.setPaused(true)

        ARouter.getInstance().build("/tina_parent/speaking/course_list").navigation(host.topActivity())
        val list = host.waitFor(TinaCourseListActivity::class.java, 10000)
        host.waitUntil(10000) { "Say hello" in ScreenUser.composeTexts(list) }
        assertTrue(ScreenUser.composeTexts(list).toString(), "Say hello" in ScreenUser.composeTexts(list))
        val user = ScreenUser(host)

        // the first lesson is locked: tapping it opens no page
        user.click(list, "Say hello")
        host.run(500)
        assertEquals("视频资源不可用", user.lastToast())
        assertFalse(ShadowLogisticsCenter.asked.toString(), "/media/video/play" in ShadowLogisticsCenter.asked)
        assertEquals(list, host.topActivity())

        // the guide lecture is open: its video page opens with its video
        user.click(list, "Guide lesson: speaking with your child")
        val video = host.waitFor(VideoPlayActivity::class.java, 10000)
        assertEquals(GUIDE_VIDEO, video.intent.getStringExtra("video_path"))
    }

    private companion object {
        const val GUIDE_VIDEO = "https://media.site01.example/tina/guide_0.mp4"
    }
}
