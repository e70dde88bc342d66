package com.rendavel.home.junior

import cn.obvalia.talk_junior.Application
import cn.obvalia.talk_junior.StartTestSupport
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.google.gson.JsonParser
import com.obvalia.learning.chart.main.LearningChartActivity
import com.rendavel.profile.TeacherProfileActivity
import org.junit.After
import org.junit.Assert.assertEquals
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
 * The next lesson's card from a signed-in start: a tap on the card (not its buttons) opens the lesson's
 * course chart (`/learning/chart/activity/chart` with the course's kid), which the chart's interceptor
 * lets through only when the server says the course may enter it (`/kidapi/kidlearnroadmap/enter/check`);
 * a tap on the teacher's avatar opens the teacher's page (the profile service, a teacher of category 2).
 * The server holds a next lesson of the course its chart admits (kid 101) with its teacher (Anna Lee,
 * in the answer's users); the seed's booked course (501) is not on the chart, and for it the
 * interceptor stops the route.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application::class, shadows = [ShadowLogisticsCenter::class],
    instrumentedPackages = ["com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"])
class JuniorHomeNextLessonCardTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = StartTestSupport.startServer { seed ->
            // the server holds the next lesson: a lesson of course 101, with its unit and its teacher (ctype 0:
            // a lesson with its teacher; for an AI class, ctype 1, the avatar does what the card does)
            seed.getAsJsonObject("home").add("/kidapi/ugc/curriculm/record/lesson/next/classroom/info", JsonParser.parseString(
                """{"ent":{"classroominfos":{"lessonid":30101,"stamp":1798794000,"kid":101,"teaid":2000001,"coursewareid":40001,
                  "previewid":0,"reviewid":0,"title":"Unit 1 Lesson 2: Numbers","ctype":0,"sectype":1,"tp":0}},
                  "ext":{"nextlessoninfo":{"kid":101,"subtitle":"Unit 1 Lesson 2: Numbers","unittitle":"Level 1","background":""},
                  "users":[{"id":2000001,"name":"Anna Lee","avatar":"","gender":2,"country":"US","title":"Phonics teacher","cate":2}]}}"""))
        }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theNextLessonsCardAndItsButtonsOpenWhatTheirCodeOpens() {
        val host = StartHost()
        val tab = HomeTab(host)
        val main = tab.open()
        val failed = ArrayList<String>()
        fun step(name: String, label: String, opens: () -> Unit) {
            try {
                tab.draw(main)
                host.run(500)
                tab.tap(main) { it == label }
                opens()
                println("next lesson card: $name: ok")
            } catch (e: Throwable) {
                println("next lesson card: $name: FAILED: $e; on top ${host.topActivity()}; shows ${tab.shows(main)}")
                failed.add(name)
            }
            while (host.topActivity() != null && host.topActivity() !== main) {
                host.topActivity()!!.finish()
                host.run(500)
            }
            host.run(2000)
        }
        // the card: the course's chart, with the course's kid
        step("card", main.getString(com.rendavel.home.R.string.upcoming_lesson)) {
            val chart = host.waitFor(LearningChartActivity::class.java, 10000)
            assertEquals(101L, chart.intent.getLongExtra("kid", 0))
        }
        // the teacher's avatar: the teacher's page
        step("teacher avatar", "teacher avatar") {
            val page = host.waitFor(TeacherProfileActivity::class.java, 10000)
            assertEquals(2000001L, page.intent.getLongExtra("teacher_id", 0))
        }
        assertTrue("taps that did not open: $failed", failed.isEmpty())
    }
}
