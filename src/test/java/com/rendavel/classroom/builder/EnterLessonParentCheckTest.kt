package com.rendavel.classroom.builder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.obvalia.talk_junior.Application
import cn.obvalia.talk_junior.StartTestSupport
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.obvalia.baselogic.widgets.NumberCheckView
import com.obvalia.log.Param
import com.rendavel.classroom.base.bridge.callback.JoinRoomParams
import com.rendavel.classroom.newroom.ClassRoomPortraitActivity
import com.rendavel.home.junior.HomeTab
import com.rendavel.web.bridge.Error
import com.rendavel.web.callback.Callback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import java.io.File

/**
 * Entering a booked lesson from the home tab's lesson card, signed in: the lesson starts in a minute, so the card
 * offers "Watch class"; its tap asks the parent check first (the app's number challenge), and nothing is entered
 * while it is unanswered; answered, the card asks the classroom builder (/classroom/service/classroom/builder),
 * whose check before entering (the server's basecheck) hands the lesson to the classroom's open service, which
 * fetches the classroom's offline package (`class`) from the server and opens the 1v1 room with the entrance extras;
 * the room joins the lesson's channel (the page's classroom.joinRoom, made on the room as its handler makes it).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application::class, shadows = [ShadowLogisticsCenter::class],
    instrumentedPackages = ["com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"])
class EnterLessonParentCheckTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        // the first booked lesson (30001, whose room the classroom holds) starts a minute from now
        server = StartTestSupport.startServer { seed ->
            val lesson = seed.getAsJsonObject("appointment").getAsJsonArray("lessons")[0].asJsonObject
            lesson.addProperty("stamp", System.currentTimeMillis() / 1000 + 60)
        }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theParentCheckIsAskedBeforeTheLessonIsEntered() {
        val host = StartHost()
        val tab = HomeTab(host)
        val main = tab.open()
        tab.draw(main)
        host.run(500)
        ShadowLogisticsCenter.asked.clear()
        tab.tap(main) { it == "Watch class" }
        host.run(500)

        val check = StartHost.showingDialog()?.window?.decorView?.let { find(it, NumberCheckView::class.java, null) }
        assertNotNull("the parent check shows", check)
        host.run(2000)
        assertFalse(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.contains(BUILDER))

        // the parent answers: the digits its hints spell
        for (hint in StartHost.shownTexts(check!!).subList(0, 3)) {
            val digit = ("壹贰叁肆伍陆柒捌玖".indexOf(hint) + 1).toString()
            find(check, TextView::class.java, digit)!!.performClick()
            host.run(100)
        }
        host.waitUntil(5000) { ShadowLogisticsCenter.asked.contains(BUILDER) }
        assertTrue(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.contains(BUILDER))
        // the builder's check (a 1v1 room, version 2) hands the lesson to the classroom's open service
        host.waitUntil(15000) { ShadowLogisticsCenter.asked.contains(OPEN) }
        assertTrue(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.contains(OPEN))

        // the package is fetched and unpacked; the phone's room is the portrait 1v1 room
        host.waitUntil(30000) { host.topActivity() is ClassRoomPortraitActivity }
        val room = host.topActivity() as ClassRoomPortraitActivity
        assertEquals("class", room.intent.getStringExtra("project_name"))
        val page = File(room.intent.getStringExtra("project_path")!!)
        assertTrue(page.path, page.path.endsWith("/class/1/rtc/class/index.html") && page.isFile)
        assertEquals(30001L, room.intent.getLongExtra("lessonId", 0))
        assertEquals(7030001L, room.intent.getLongExtra("roomId", 0))
        assertEquals(0, room.intent.getIntExtra("classroomVersion", -1))
        assertTrue(room.intent.getBooleanExtra("parent", false))

        // the room joins the lesson's channel through the Agora engine (vendor 2)
        val joined = mutableListOf<String>()
        room.joinRoom(JoinRoomParams(7030001L, 2, 500, "rtc-app-id", false, false, 1001L), object : Callback {
            override fun succeed(data: Param?) { joined.add("ok") }
            override fun fail(error: Error?) { joined.add("failed $error") }
        })
        host.waitUntil(10000) { joined.isNotEmpty() }
        assertEquals(listOf("ok"), joined)
        assertTrue(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.contains("/agora/rtc/engine/provider"))
    }

    /** The first view of [type] under [view] (a tappable one showing [text], when given). */
    private fun <T : View> find(view: View, type: Class<T>, text: String?): T? {
        if (type.isInstance(view) && (text == null || view.hasOnClickListeners() && text == (view as TextView).text.toString())) {
            return type.cast(view)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                find(view.getChildAt(i), type, text)?.let { return it }
            }
        }
        return null
    }

    private companion object {
        const val BUILDER = "/classroom/service/classroom/builder"
        const val OPEN = "/classroom/service/open/classroom"
        const val ROOM = "/onlineclass/classroom/1v1"
    }
}
