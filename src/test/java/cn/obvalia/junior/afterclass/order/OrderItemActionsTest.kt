/*
 * Checks that tapping the first order card's count text leads through the router to the lesson
 * material screen, carrying the card's courseware id. OrderCards mounts the order page and reads
 * the first card's order and views out of its item holder by reflection. The test clicks a view
 * fetched by field name and inspects the Intent of the screen that started, together with the
 * paths ShadowLogisticsCenter recorded.
 */
package cn.obvalia.junior.afterclass.order

import cn.obvalia.junior.afterclass.material.LessonMaterialActivity
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.obvalia.junior_login.ui.SignInFromStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The after-class order card's lesson material action, from the start (signed in): the course tab's
 * order page (/junior_afterclass/fragment/mycourse) lists the held orders; the first card's action opens
 * /junior_afterclass/material/lesson with the order's courseware.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = cn.obvalia.talk_junior.Application::class, shadows = [ShadowLogisticsCenter::class], instrumentedPackages = ["com.alibaba.android.arouter.core"])
class OrderItemActionsTest {
    private val start = SignInFromStart()
    private val cards = OrderCards(start.host)

    @After
    fun tearDown() = start.stop()

    @Before
    fun signedIn() {
        assertTrue(start.host.startSignedIn())
    }

    @Test
    fun lessonMaterialOpensWithTheOrdersCourseware() {
        // firstCard waits up to 15 s for the first item to be a JuniorOrder and for a view tagged
        // with its holder to exist.
        val (order, views) = cards.firstCard()
        // The view is looked up by the field name "countText", so renaming that field breaks the
        // lookup at run time.
        cards.view(views, "countText").performClick()
        val started = StartHost.startedScreen()
        assertTrue(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.contains("/junior_afterclass/material/lesson"))
        assertEquals(LessonMaterialActivity::class.java.name, started.component!!.className)
        // With 0 as the default, a missing extra fails this check unless the courseware id is
        // itself 0.
        assertEquals(order.courseWareId, started.getLongExtra("course_ware_id", 0))
    }
}
