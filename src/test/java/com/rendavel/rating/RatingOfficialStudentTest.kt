/*
 * Checks that the after-class rating service, fetched by its route after a signed-in start, turns
 * an order JSON plus the lesson's details into a started screen that carries an Order. The order's
 * id comes from the JSON. The course id and start count come from the handler's arguments.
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
 * The after-class rating handler (/rating/service/start), from the start (signed in), as the classroom's
 * leaving handler calls it: it opens /rating/official/student with the order (the screen's layout is a
 * hidden name no line pairs, so the test takes the started screen's intent).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = cn.obvalia.talk_junior.Application::class, shadows = [ShadowLogisticsCenter::class], instrumentedPackages = ["com.alibaba.android.arouter.core"])
class RatingOfficialStudentTest {
    /**
     * JUnit makes a new instance for each test method, so each test signs in and stops its own
     * start.
     */
    private val start = SignInFromStart()

    @After
    fun tearDown() = start.stop()

    @Before
    fun signedIn() {
        // Asserting here fails the test in setup when sign-in fails, rather than at the later
        // route lookup.
        assertTrue(start.host.startSignedIn())
    }

    @Test
    fun afterClassRatingOpensTheOfficialRating() {
        // as the classroom's leaving handler hands on a finished lesson's order
        val service = ARouter.getInstance().build("/rating/service/start").navigation() as RatingHandleService
        // Only the order id and room id go in the JSON; everything else the Order holds is passed
        // to handleRating.
        val orderJson = JSONObject().put("orderid", 5000002L).put("roomid", 7000002L)
        // The room id is both in the JSON and the sixth argument (7000002), so the roomId check
        // below passes whichever of the two the handler reads.
        service.handleRating(orderJson, true, 301L, CourseType.kOfficial, "Kids English", 7000002L, 4)
        val started = StartHost.startedScreen()
        assertEquals(AdviceActivity::class.java.name, started.component!!.className)
        // The cast throws if the "order" extra is some other type, which also fails the test.
        val order = started.getSerializableExtra("order") as Order
        assertNotNull(order)
        assertEquals(5000002L, order.id())
        assertEquals(7000002L, order.roomId)
        // startCount 4 is the handler's last argument, carried unchanged into the Order.
        assertEquals(4, order.startCount)
        assertEquals(301L, order.courseId)
    }
}
