/*
 * Checks that the routed appointment service, given a two-course answer, shows its course dialog
 * and hands the picked course's values to the caller's callback. setUp starts the test API server
 * and a signed-in host before each test, and tearDown stops that server. The test reads the dialog
 * through its Compose semantics tree: nodes collects it, texts reads its strings, and tap clicks a
 * labelled node and then runs the host so the dialog can react.
 */
package cn.obvalia.junior.appointment.service

import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import cn.obvalia.talk_junior.Application
import cn.obvalia.talk_junior.StartTestSupport
import cn.obvalia.talk_junior.host.ScreenUser
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.service.AppointmentService
import org.junit.After
import org.junit.Assert.assertEquals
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
 * The appointment service (/junior_appointment/service/appointment), asked by its route as the study
 * plan link asks it when the family holds more than one course (the courses as
 * /kidapi/appointment/bind/coursetype/list answers them): it shows the course choice dialog (the
 * first course in view); the chosen course's service type, course type, course id and service id and its
 * teacher come back to the caller.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application::class, shadows = [ShadowLogisticsCenter::class],
    instrumentedPackages = ["com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"])
class AppointmentServiceTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so each test sees its own server.
     */
    private lateinit var server: ApiServer
    private lateinit var host: StartHost

    @Before
    fun setUp() {
        server = StartTestSupport.startServer()
        host = StartHost()
        // A failed sign-in stops the test here, before it waits on the dialog.
        assertTrue(host.startSignedIn())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theChosenCourseGoesBackToTheCaller() {
        // Two courses, so the choice dialog is needed; the expected result 1, 2, 501, 9001,
        // 2000002 is the first entry's stype, ctype, kid, sid and teaid, whose teacher is looked
        // up under "2000002" in ext.userinfos.
        val courses = """
            {"ent":{"majorcurriculuminfo":[
              {"kid":501,"sid":9001,"curriculumtitle":"Phonics Starter","totallessonnum":20,"leftlessonnum":12,"stype":1,"ctype":2,"teaid":2000002},
              {"kid":502,"sid":9002,"curriculumtitle":"Story Time","totallessonnum":10,"leftlessonnum":4,"stype":3,"ctype":4,"teaid":2000003}]},
             "ext":{"userinfos":{"2000002":{"id":2000002,"name":"Ben"},"2000003":{"id":2000003,"name":"Amy"}}}}
        """.trimIndent()
        // A provider route's navigation() returns the service instance instead of starting a
        // screen, hence the cast.
        val service = ARouter.getInstance().build("/junior_appointment/service/appointment").navigation() as AppointmentService
        // Stays null until the callback runs, which the wait further down polls for.
        var chosen: List<Any?>? = null
        service.selectAppointment(host.topActivity() as FragmentActivity, courses) { stype, ctype, kid, sid, teacher: MemberInfo? ->
            chosen = listOf(stype, ctype, kid, sid, teacher?.id)
        }
        // The looper is paused, so the host must run the app until a dialog shows with the first
        // course's title, for up to 5000 ms.
        host.waitUntil(5000) { StartHost.showingDialog() != null && texts().contains("Phonics Starter") }
        assertTrue(texts().toString(), texts().contains("Phonics Starter"))

        // The first tap picks the course; the second taps the node labelled with the module's
        // string n.
        tap("Phonics Starter")
        tap(host.topActivity()!!.getString(cn.obvalia.junior.appointment.R.string.n))
        host.waitUntil(2000) { chosen != null }
        assertNotNull(chosen)
        // Values may arrive as Int or Long, so each is widened to Long before comparing; a null
        // teacher id fails the cast.
        assertEquals(listOf(1L, 2L, 501L, 9001L, 2000002L), chosen!!.map { (it as Number).toLong() })
    }

    /**
     * Only Compose roots inside the showing dialog's window are searched; merged nodes carry a
     * clickable parent's text together with its OnClick.
     */
    private fun nodes(merged: Boolean): List<SemanticsNode> =
        ScreenUser.views(StartHost.showingDialog()!!.window!!.decorView).filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = merged) }

    /**
     * Unmerged nodes list every text separately; nodes without text add nothing.
     */
    private fun texts(): List<String> =
        nodes(false).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    private fun tap(text: String) {
        // Throws if no clickable node has exactly this text.
        nodes(true).first { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true &&
                node.config.contains(SemanticsActions.OnClick)
        }.config[SemanticsActions.OnClick].action!!.invoke()
        // Lets the click's effects run for 300 ms before the next step.
        host.run(300)
    }
}
