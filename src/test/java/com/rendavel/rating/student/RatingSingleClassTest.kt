package com.rendavel.rating.student

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import cn.cydevex.ui.BaseListAdapter2
import cn.obvalia.junior.afterclass.databinding.ViewJuniorOrderFragmentBinding
import cn.obvalia.junior.afterclass.order.items.JuniorOrderItemHolder
import cn.obvalia.junior.afterclass.order.model.JuniorOrder
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.junior_login.ui.SignInFromStart
import com.rendavel.rating.databinding.FragmentRatingSingleClassBinding
import com.rendavel.rating.student.operation.RatingSingleClassOption
import com.rendavel.rating.teacher.widgets.RatingStarView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
 * Rating a lesson, from the start: signed in, the course tab's order page lists the held orders;
 * the first order's "rate the teacher" action asks for /rating/student/single_class with the
 * option it builds; the rating form (/rating/student/single_class/outer, as that screen hosts it
 * with the same option) refuses a rating without stars, and posts a full one, which the server
 * keeps: the form opened again shows it, locked. Both routes come from the rating route table.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = cn.obvalia.talk_junior.Application::class, shadows = [ShadowLogisticsCenter::class], instrumentedPackages = ["com.alibaba.android.arouter.core"])
class RatingSingleClassTest {
    private val start = SignInFromStart()

    @After
    fun tearDown() = start.stop()

    @Before
    fun signedIn() {
        assertTrue(start.host.startSignedIn())
    }

    private fun waitFor(millis: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < deadline) {
            start.host.run(100)
        }
    }

    private fun describe(view: View): String = view.javaClass.simpleName + "(" + view.tag?.javaClass?.name + ")" +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).joinToString(",", "[", "]") { describe(g.getChildAt(it)) } } ?: "")

    private fun tagged(view: View): JuniorOrderItemHolder? = view.tag as? JuniorOrderItemHolder
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { tagged(g.getChildAt(it)) } }

    /** The option that the first order's rate action sends with /rating/student/single_class. */
    private fun optionFromTheOrderCard(): RatingSingleClassOption {
        val page = ARouter.getInstance().build("/junior_afterclass/fragment/mycourse")
            .withBoolean("fragmentIsChild", true).navigation() as Fragment
        val activity = start.host.launch(FragmentActivity::class.java) as FragmentActivity
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page)
            .setMaxLifecycle(page, Lifecycle.State.STARTED).commitNow()
        val list = DataBindingUtil.getBinding<ViewJuniorOrderFragmentBinding>(page.requireView())!!
            .orderListView.refreshableView
        val adapter = list.adapter as BaseListAdapter2<*, *>
        waitFor(15000) { adapter.getItem(0) is JuniorOrder && tagged(list) != null }
        // the card's holder (JuniorOrderItemHolder tags its root with itself) and its rate action
        val holder = tagged(list) ?: throw AssertionError(describe(list))
        val order = holder.javaClass.getDeclaredField("order").apply { isAccessible = true }.get(holder) as JuniorOrder
        val views = holder.javaClass.getDeclaredField("viewHolder").apply { isAccessible = true }.get(holder)
        val rate = views.javaClass.getDeclaredField("priceText").apply { isAccessible = true }.get(views) as View
        assertEquals(View.VISIBLE, rate.visibility)
        rate.performClick()
        // the route's screen is started from ARouter's thread: wait for it, and take its intent
        // as the activity manager gets it
        val app = RuntimeEnvironment.getApplication()
        var started: Intent? = null
        val deadline = System.currentTimeMillis() + 5000
        while (started == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            started = shadowOf(app).nextStartedActivity
            Thread.sleep(10)
        }
        assertTrue(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.contains("/rating/student/single_class"))
        assertEquals(RatingSingleClassActivity::class.java.name, started!!.component!!.className)
        val option = started.getSerializableExtra("option") as RatingSingleClassOption
        assertEquals(order.orderId, option.orderId)
        assertEquals(order.roomId, option.roomId)
        assertEquals(order.studentId, option.studentId)
        return option
    }

    /** The rating form from its route, hosted as RatingSingleClassActivity hosts it. */
    private fun openForm(option: RatingSingleClassOption): FragmentRatingSingleClassBinding {
        val form = ARouter.getInstance().build("/rating/student/single_class/outer")
            .withBoolean("fragmentShowNavBar", true).withSerializable("option", option).navigation() as Fragment
        val host = start.host.launch(FragmentActivity::class.java) as FragmentActivity
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, form).commitNow()
        start.host.run(1500)
        return DataBindingUtil.getBinding(form.requireView())!!
    }

    /** A tap on the last star of a bar (five stars). */
    private fun fiveStars(bar: RatingStarView) {
        val now = SystemClock.uptimeMillis()
        val x = bar.width - 1f
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 1f, 0))
    }

    @Test
    fun theOrderCardsRatingIsRefusedWithoutStarsThenPostedAndKept() {
        val option = optionFromTheOrderCard()
        val form = openForm(option)
        // without stars the form refuses the rating, and nothing is sent
        form.submitButton.performClick()
        start.host.run(500)
        assertEquals("Please give Teacher stars", start.user.lastToast())
        assertNull(start.server.lastPosted("/teacherapi/evaluate/score/set"))

        assertTrue(form.ratingBar1.width > 0)
        fiveStars(form.ratingBar1)
        fiveStars(form.ratingBar2)
        fiveStars(form.ratingBar3)
        assertEquals(5.0, form.ratingBar1.currentCount, 0.0)
        form.commentInput.setText("A fun class")
        form.submitButton.performClick()
        waitFor(5000) { start.server.lastPosted("/teacherapi/evaluate/score/set") != null }
        start.host.run(500)

        val posted = start.server.lastPosted("/teacherapi/evaluate/score/set")
        assertNotNull(posted)
        assertEquals(500L, posted!!.get("teascore").asLong)
        assertEquals(500L, posted.get("coursewarescore").asLong)
        assertEquals(500L, posted.get("netscore").asLong)
        assertEquals("A fun class", posted.get("comment").asString)
        assertEquals("Thanks for your rating", start.user.lastToast())

        // opened again, the form shows the kept rating and takes no other
        val again = openForm(option)
        waitFor(3000) { again.submitButton.visibility == View.GONE }
        assertEquals(View.GONE, again.submitButton.visibility)
        assertEquals(5.0, again.ratingBar2.currentCount, 0.0)
        assertEquals("A fun class", again.commentInput.text.toString())
        assertTrue(!again.commentInput.isEnabled)
    }
}
