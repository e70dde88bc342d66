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
 * The rating list that the course and teacher pages ask for (/rating/service/list/get) and the rating
 * details they open (/rating/activity/detail/lesson, /teacher), from the start (signed in), through the
 * rating route table. The screens' own layouts are hidden names that no line pairs with a plain
 * layout, so the test takes the started screens' intents as the activity manager gets them.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = cn.obvalia.talk_junior.Application::class, shadows = [ShadowLogisticsCenter::class], instrumentedPackages = ["com.alibaba.android.arouter.core"])
class RatingListAndDetailsTest {
    private val start = SignInFromStart()

    @After
    fun tearDown() = start.stop()

    @Before
    fun signedIn() {
        assertTrue(start.host.startSignedIn())
    }

    @Test
    fun ratingsOfACourseAndTheirDetails() {
        val service = ARouter.getInstance().build("/rating/service/list/get").navigation() as RatingListService
        // as the course pages ask: any member's ratings of course 301, at most three
        var answer: Pair<Boolean, Boolean>? = null
        val adapter = service.createRatingListAdapter(start.host.topActivity()!!, 0L, 301L, 3, true) { canShow, hasMore ->
            answer = canShow to hasMore
        }
        start.host.waitUntil(10000) { answer != null }
        assertEquals(true to false, answer)
        assertEquals(1, adapter!!.count)
        // as the teacher's page asks: all ratings teacher 2000001 has received
        answer = null
        val all = service.createRatingListAdapter(start.host.topActivity()!!, 2000001L, 0L, 3, false) { canShow, hasMore ->
            answer = canShow to hasMore
        }
        start.host.waitUntil(10000) { answer != null }
        assertEquals(2, all!!.count)

        // the course page's score row opens the lesson's rating details
        val params = Param()
        params.put("isofficial", false)
        params.put("ownerid", 2000001L)
        params.put("courseid", 301L)
        params.put("commitcount", 1)
        params.put("coursescore", 5.0f)
        params.put("title", "Kids English")
        RouterConstants.openRoute(null, "/rating/activity/detail/lesson", params)
        val lesson = StartHost.startedScreen()
        assertEquals(RatingDetailForLessonActivity::class.java.name, lesson.component!!.className)
        assertEquals(301L, lesson.getLongExtra("courseid", 0))

        // the teacher's page opens the teacher's rating details with the scores it holds
        ARouter.getInstance().build("/rating/activity/detail/teacher")
            .withSerializable("scores", arrayListOf(ScoreTeacher("Teacher", 4.5f, 4.8f))).navigation()
        val teacher = StartHost.startedScreen()
        assertEquals(RatingDetailForTeacherActivity::class.java.name, teacher.component!!.className)
        assertEquals(1, (teacher.getSerializableExtra("scores") as ArrayList<*>).size)
    }
}
