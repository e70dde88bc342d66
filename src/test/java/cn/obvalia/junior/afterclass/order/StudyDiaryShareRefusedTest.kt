package cn.obvalia.junior.afterclass.order

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import cn.cydevex.ui.BaseListAdapter2
import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.databinding.ViewJuniorOrderFragmentBinding
import cn.obvalia.junior.afterclass.material.LessonMaterialActivity
import cn.obvalia.junior.afterclass.order.items.JuniorOrderItemHolder
import cn.obvalia.junior.afterclass.order.model.JuniorOrder
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.junior_login.ui.SignInFromStart
import com.obvalia.talk.baseservice.service.ClassRoomStarDialogService
import com.rendavel.main.junior.JuniorSplashActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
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

/**
 * The after-class order card's study-diary share, from the start (signed in): on the course tab's order
 * page (/junior_afterclass/fragment/mycourse) the first card's share is refused where WeChat is not
 * installed, as the card's share refuses it.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = cn.obvalia.talk_junior.Application::class, shadows = [ShadowLogisticsCenter::class], instrumentedPackages = ["com.alibaba.android.arouter.core"])
class StudyDiaryShareRefusedTest {
    private val start = SignInFromStart()

    @After
    fun tearDown() = start.stop()

    @Before
    fun signedIn() {
        start.host.launch(JuniorSplashActivity::class.java)
        repeat(20) {
            if (StartHost.showingDialog() == null) {
                Thread.sleep(250)
                start.host.run(250)
            }
        }
        StartHost.showingDialog()?.findViewById<View>(StartHost.privacyButton("agree"))?.performClick()
        start.host.run(3000)
        assertTrue(start.host.signIn("86", "13800000001", "junior123", 5000))
    }

    private fun tagged(view: View): JuniorOrderItemHolder? = view.tag as? JuniorOrderItemHolder
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { tagged(g.getChildAt(it)) } }

    /** The first order card of the course tab's order page: its order and its views. */
    private fun firstCard(): Pair<JuniorOrder, Any> {
        val page = ARouter.getInstance().build("/junior_afterclass/fragment/mycourse")
            .withBoolean("fragmentIsChild", true).navigation() as Fragment
        val activity = start.host.launch(FragmentActivity::class.java) as FragmentActivity
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page)
            .setMaxLifecycle(page, Lifecycle.State.STARTED).commitNow()
        val list = DataBindingUtil.getBinding<ViewJuniorOrderFragmentBinding>(page.requireView())!!
            .orderListView.refreshableView
        val adapter = list.adapter as BaseListAdapter2<*, *>
        start.host.waitUntil(15000) { adapter.getItem(0) is JuniorOrder && tagged(list) != null }
        val holder = tagged(list)!!
        val order = holder.javaClass.getDeclaredField("order").apply { isAccessible = true }.get(holder) as JuniorOrder
        val views = holder.javaClass.getDeclaredField("viewHolder").apply { isAccessible = true }.get(holder)
        return order to views
    }

    private fun view(views: Any, name: String): View =
        views.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(views) as View

    @Test
    fun studyDiaryShareIsRefusedWithoutWeChat() {
        val (_, views) = firstCard()
        view(views, "titleText").performClick()
        start.host.run(500)
        assertEquals("Wechat not installed", start.user.lastToast())
    }
}
