package cn.obvalia.junior.afterclass.order.model

import android.view.View
import cn.obvalia.junior.afterclass.order.JuniorOrderFragment
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import cn.obvalia.talk_junior.host.StartHost
import com.rendavel.main.junior.JuniorSplashActivity
import com.obvalia.junior_login.ui.SignInFromStart
import com.rendavel.rating.model.OrderType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The course tab's order list (what JuniorOrderFragment binds) asks the stand-in server, from the
 * start, for the seed parent's orders: a course filter narrows them to its kids, and a unit exam
 * that shows stays at the head. The course tab's page comes from its route, as the main screen's
 * course tab asks for it.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = cn.obvalia.talk_junior.Application::class, shadows = [ShadowLogisticsCenter::class], instrumentedPackages = ["com.alibaba.android.arouter.core"])
class JuniorOrderListNewTest {
    private val start = SignInFromStart()

    @After
    fun tearDown() = start.stop()

    /**
     * Starts the app and agrees in the privacy dialog (the app sets its server address then); a
     * device that agreed before, in an earlier test of this JVM, shows no dialog.
     */
    private fun agree() {
        start.host.launch(JuniorSplashActivity::class.java)
        repeat(20) {
            if (StartHost.showingDialog() == null) {
                Thread.sleep(250)
                start.host.run(250)
            }
        }
        StartHost.showingDialog()?.findViewById<View>(StartHost.privacyButton("agree"))?.performClick()
        start.host.run(3000)
    }

    private fun query(list: JuniorOrderListNew): List<JuniorOrder> {
        var finished = false
        list.registerOnQueryFinishListener { success, _, _ -> finished = success }
        list.refresh()
        start.host.run(3000)
        assertEquals(true, finished)
        return (0 until list.itemCount()).map { list.itemAt(it) as JuniorOrder }
    }

    @Test
    fun aCourseFilterAndAUnitExamShapeTheList() {
        agree()
        val list = JuniorOrderListNew(1000000L)
        list.setKids(arrayListOf(302L))
        assertEquals(listOf(5000003L), query(list).map { it.orderId })
        list.setUnitExam(UnitExamInfo(display = true, total = 3, unFinish = 1, route = "/exam"))
        list.setUnitExam(UnitExamInfo(display = true, total = 3, unFinish = 1, route = "/exam"))
        assertEquals(OrderType.kUnitExam, (list.itemAt(0) as JuniorOrder).orderType)
        assertEquals(2, list.itemCount())
    }

    @Test
    fun theCourseTabRouteGivesTheOrderPage() {
        agree()
        val page = ARouter.getInstance().build("/junior_afterclass/fragment/mycourse").navigation()
        assertTrue(page.toString(), page is JuniorOrderFragment)
    }
}
