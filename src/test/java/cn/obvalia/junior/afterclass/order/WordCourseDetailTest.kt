/*
 * Checks the word course detail screen that a word lesson's order card opens, from the card tap to
 * the data its view model loads. OrderCards.card scrolls the order list until the holder for order
 * 5000003 is bound. The test then clicks that holder's actionLayout and waits for
 * WordCourseDetailActivity. Once the network answer has filled them, it reads the record and
 * teacher flows of the screen's WordCourseDetailViewModel.
 */
package cn.obvalia.junior.afterclass.order

import android.view.View
import cn.obvalia.junior.afterclass.wordcourse.WordCourseDetailActivity
import cn.obvalia.junior.afterclass.wordcourse.viewmodel.WordCourseDetailViewModel
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import com.obvalia.junior_login.ui.SignInFromStart
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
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
 * The after-class order card's word course detail, from the start (signed in): on the course tab's order
 * page (/junior_afterclass/fragment/mycourse) a word lesson's card (order 5000003) shows a course-detail
 * entry whose tap opens /junior_afterclass/activity/wordcourse/detail with the lesson; the screen loads
 * the lesson's word records (/order/student/wordlessoninfo/get) and its teacher.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = cn.obvalia.talk_junior.Application::class, shadows = [ShadowLogisticsCenter::class], instrumentedPackages = ["com.alibaba.android.arouter.core"])
class WordCourseDetailTest {
    private val start = SignInFromStart()
    private val cards = OrderCards(start.host)

    @After
    fun tearDown() = start.stop()

    @Before
    fun signedIn() {
        assertTrue(start.host.startSignedIn())
    }

    @Test
    fun aWordLessonsCardOpensItsCourseDetail() {
        // card first waits for the order to be listed and scrolls one row past it, clamped to the
        // last item. It then searches the bound holders for up to 10 s.
        val (order, views) = cards.card(5000003L)
        assertTrue(order.isWordClass)
        cards.view(views, "actionLayout").performClick()
        val screen = start.host.waitFor(WordCourseDetailActivity::class.java, 10000)
        // The screen gets the lesson id 6000003, which differs from the order id 5000003.
        assertEquals(6000003L, screen.lessonId)
        val model = RendaVelViewModel.get(screen.application, screen, WordCourseDetailViewModel::class.java, screen)
        // After this real-time wait of up to 15 s, a list that is still empty fails the size check
        // below.
        start.host.waitUntil(15000) { model.listFlow.value.items.isNotEmpty() }
        val records = model.listFlow.value.items
        assertEquals(1, records.size)
        assertEquals("Phonics", records[0].coursetitle)
        // word_record_count and teacherInfoFlow's value may be null; the !! turns a missing one
        // into a NullPointerException instead of a value mismatch.
        assertEquals(7, records[0].word_record_count!!.mastered_count)
        assertEquals("Ben", model.teacherInfoFlow.value!!.name)
    }
}
