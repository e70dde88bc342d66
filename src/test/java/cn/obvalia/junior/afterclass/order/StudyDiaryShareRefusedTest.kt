package cn.obvalia.junior.afterclass.order

import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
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
    private val cards = OrderCards(start.host)

    @After
    fun tearDown() = start.stop()

    @Before
    fun signedIn() {
        assertTrue(start.host.startSignedIn())
    }

    @Test
    fun studyDiaryShareIsRefusedWithoutWeChat() {
        val (_, views) = cards.firstCard()
        cards.view(views, "titleText").performClick()
        start.host.run(500)
        assertEquals("Wechat not installed", start.user.lastToast())
    }
}
