package cn.obvalia.junior.afterclass.order

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import cn.cydevex.ui.BaseListAdapter2
import cn.obvalia.junior.afterclass.databinding.ViewJuniorOrderFragmentBinding
import cn.obvalia.junior.afterclass.order.model.JuniorOrder
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.junior_login.ui.SignInFromStart
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The course tab's page comes from its route (/junior_afterclass/fragment/mycourse), as the main
 * screen's course tab asks for it, once the app has started and the privacy dialog is agreed to;
 * signed in and shown, it inflates its view through the after-class module's binding and lists
 * the orders that the server holds for the seed parent.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = cn.obvalia.talk_junior.Application::class, shadows = [ShadowLogisticsCenter::class], instrumentedPackages = ["com.alibaba.android.arouter.core"])
class JuniorOrderFragmentRouteTest {
    private val start = SignInFromStart()

    @After
    fun tearDown() = start.stop()

    @Test
    fun theCourseTabRouteGivesTheOrderPage() {
        start.host.startAgreed()
        val page = ARouter.getInstance().build("/junior_afterclass/fragment/mycourse").navigation()
        assertTrue(page.toString(), page is JuniorOrderFragment)
    }

    @Test
    fun signedInTheOrderPageShowsTheHeldOrders() {
        start.host.startAgreed()
        assertTrue(start.host.signIn("86", "13800000001", "junior123", 5000))
        // as the course tab asks for it
        val page = ARouter.getInstance().build("/junior_afterclass/fragment/mycourse")
            .withBoolean("fragmentIsChild", true).navigation() as Fragment

        // held at STARTED, as the course tab's pager holds a page that is not the current one:
        // resuming asks for the advertise module's poster service, whose module is out of the build
        val activity = start.host.launch(FragmentActivity::class.java) as FragmentActivity
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page)
            .setMaxLifecycle(page, Lifecycle.State.STARTED).commitNow()
        val binding = DataBindingUtil.getBinding<ViewJuniorOrderFragmentBinding>(page.requireView())
        assertNotNull(binding)
        val list = binding!!.orderListView.refreshableView
        val adapter = list.adapter as BaseListAdapter2<*, *>
        // the list's orders (its items end with a null)
        val orders = { generateSequence(0) { it + 1 }.map { adapter.getItem(it) as JuniorOrder? }.takeWhile { it != null }.map { it!!.orderId }.toList() }
        // the answer comes over the network: real time, not the app's clock, bounds the wait
        start.host.waitUntil(15000) { orders().isNotEmpty() }
        start.host.run(500)

        // the seed parent's three orders, newest first, and the newest one's card with its day and time
        assertEquals(listOf(5000002L, 5000001L, 5000003L), orders())
        val begins = Date((adapter.getItem(0) as JuniorOrder).startTime)
        val day = SimpleDateFormat("MM-dd", Locale.getDefault()).format(begins)
        val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(begins)
        val shown = StartHost.shownTexts(list)
        assertTrue(shown.toString(), shown.any { it.contains(day) && it.endsWith(time) })
    }
}
