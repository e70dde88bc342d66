/*
 * Checks that for the seed's user, an official-course student, the main menu's fourth tab carries
 * the award title and its page is a web view fragment aimed at the referral poster. Each test gets
 * its own server, started before and stopped after it.
 */
package com.rendavel.main.junior

import cn.obvalia.talk_junior.Application
import cn.obvalia.talk_junior.StartTestSupport
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.obvalia.web.ui.RendaVelWebViewFragment
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication
import standin.apiserver.ApiServer

/**
 * Referral as the main menu shows it to an official-course student (the seed's user): the fourth tab
 * is the award tab, and its page is the web page of the referral poster (JuniorMainMenu's referral URL).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application::class, shadows = [ShadowLogisticsCenter::class],
    instrumentedPackages = ["com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"])
class ReferralTabTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = StartTestSupport.startServer()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun theFourthTabIsTheReferralPage() {
        // openFourthTab returns a pair that destructures into the main fragment and the fourth
        // tab's shown title.
        val (mainFragment, title) = openFourthTab(StartHost())
        assertEquals(mainFragment.getString(R.string.tab_award), title)
        // first() throws if the main fragment holds no web view child, so a wrong page fails here
        // rather than at the url check.
        val page = mainFragment.childFragmentManager.fragments.filterIsInstance<RendaVelWebViewFragment>().first()
        // The url is read from the fragment's arguments, and !! turns a missing one into an
        // immediate failure.
        val url = page.requireArguments().getString("url")!!
        // The url is the assertion message, so a failure shows the address that was given.
        assertTrue(url, url.contains("/main/activity/referral/poster?gname=secondmaker&position=apptab"))
    }
}
