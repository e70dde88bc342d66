package cn.obvalia.junior.afterclass.order

import android.view.View
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import com.obvalia.junior_login.ui.SignInFromStart
import com.rendavel.classroom.playback.PlayBackClassroomActivity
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
 * The after-class order card's highlights, from the start (signed in): on the course tab's order page
 * (/junior_afterclass/fragment/mycourse) the first card, whose lesson has a merged video and a finished
 * recording, shows the highlights entry; its tap asks the classroom's open service
 * (/classroom/service/open/classroom) for the lesson's playback, which opens the playback screen.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = cn.obvalia.talk_junior.Application::class, shadows = [ShadowLogisticsCenter::class], instrumentedPackages = ["com.alibaba.android.arouter.core"])
class HighlightsTest {
    private val start = SignInFromStart()
    private val cards = OrderCards(start.host)

    @After
    fun tearDown() = start.stop()

    @Before
    fun signedIn() {
        assertTrue(start.host.startSignedIn())
    }

    @Test
    fun highlightsAskForTheLessonsPlayback() {
        val (_, views) = cards.firstCard()
        val highlights = cards.view(views, "arrowIcon")
        assertEquals(View.VISIBLE, highlights.visibility)
        highlights.performClick()
        start.host.run(500)
        assertTrue(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.contains("/classroom/service/open/classroom"))
        start.host.waitFor(PlayBackClassroomActivity::class.java, 30000)
    }
}
