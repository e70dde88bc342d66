/*
 * Checks that the check-in route starts its record screen, then loads that screen's first tab on
 * its own and reads the card it fills in. The screen's intent is checked only by class name. The
 * fragment is hosted in a bare FragmentActivity, so only the card's layout is in the view tree.
 */
package com.rendavel.rating

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.profile.ScoreTeacher
import com.obvalia.junior_login.ui.SignInFromStart
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.RatingHandleService
import com.obvalia.talk.baseservice.service.RatingListService
import com.rendavel.rating.customer.CheckInShareFragment
import com.rendavel.rating.customer.CheckInShareRecordActivity
import com.rendavel.rating.details.RatingDetailForLessonActivity
import com.rendavel.rating.details.RatingDetailForTeacherActivity
import com.rendavel.rating.model.Order
import com.rendavel.rating.teacher.AdviceActivity
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
 * The check-in share record (/rating/check_in), from the start (signed in), through the rating route
 * table: its first tab, the check-in card (a plain layout), shows what the stand-in holds.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = cn.obvalia.talk_junior.Application::class, shadows = [ShadowLogisticsCenter::class], instrumentedPackages = ["com.alibaba.android.arouter.core"])
class RatingRoutesTest {
    /**
     * Each test method gets a new instance, so each signs in and stops its own start.
     */
    private val start = SignInFromStart()

    @After
    fun tearDown() = start.stop()

    @Before
    fun signedIn() {
        // A failed sign-in fails here, before any route is asked for.
        assertTrue(start.host.startSignedIn())
    }

    @Test
    fun checkInShareRecord() {
        // The navigation result is not used; the started screen is read back from StartHost
        // instead.
        ARouter.getInstance().build("/rating/check_in").navigation()
        assertEquals(CheckInShareRecordActivity::class.java.name, StartHost.startedScreen().component!!.className)
        // its first tab, the check-in card, as the screen makes it: the card the server holds
        val card = CheckInShareFragment.newInstance("My_Collection")
        // A bare FragmentActivity isolates the fragment from the record screen's other tabs.
        val host = start.host.launch(FragmentActivity::class.java) as FragmentActivity
        // commitNow attaches the fragment at once, so requireView on the next line has a view to
        // return; a plain commit would still be pending.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, card).commitNow()
        val view = card.requireView()
        // The !! fails at once if the inflated layout lacks this id.
        val points = view.findViewById<TextView>(R.id.tv_check_in_points)!!
        // The points stay hidden until the card has data. This waits up to 10 s for them to show,
        // and the text checks below run after the wait either way.
        start.host.waitUntil(10000) { points.visibility == View.VISIBLE }
        // The exact strings pin how the fragment formats what the server returned.
        assertEquals("12 points", points.text.toString())
        assertEquals("30 minutes in class", view.findViewById<TextView>(R.id.tv_check_in_duration)!!.text.toString())
        assertEquals("Checked in", view.findViewById<TextView>(R.id.tv_check_in_status)!!.text.toString())
    }
}
