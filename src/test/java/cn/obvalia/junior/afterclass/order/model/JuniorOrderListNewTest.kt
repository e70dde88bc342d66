package cn.obvalia.junior.afterclass.order.model

import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import com.obvalia.junior_login.ui.SignInFromStart
import com.rendavel.rating.model.OrderType
import org.junit.After
import org.junit.Assert.assertEquals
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
 * that shows stays at the head.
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

    private fun query(list: JuniorOrderListNew): List<JuniorOrder> {
        var finished = false
        list.registerOnQueryFinishListener { success, _, _ -> finished = success }
        list.refresh()
        // the answer comes over the network: real time, not the app's clock, bounds the wait
        start.host.waitUntil(15000) { finished }
        assertEquals(true, finished)
        return (0 until list.itemCount()).map { list.itemAt(it) as JuniorOrder }
    }

    @Test
    fun aCourseFilterAndAUnitExamShapeTheList() {
        start.host.startAgreed()
        val list = JuniorOrderListNew(1000000L)
        list.setKids(arrayListOf(302L))
        assertEquals(listOf(5000003L), query(list).map { it.orderId })
        list.setUnitExam(UnitExamInfo(display = true, total = 3, unFinish = 1, route = "/exam"))
        list.setUnitExam(UnitExamInfo(display = true, total = 3, unFinish = 1, route = "/exam"))
        assertEquals(OrderType.kUnitExam, (list.itemAt(0) as JuniorOrder).orderType)
        assertEquals(2, list.itemCount())
    }
}
