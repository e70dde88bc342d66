package com.rendavel.main.junior

import androidx.databinding.DataBindingUtil
import cn.obvalia.talk_junior.Application
import cn.obvalia.talk_junior.StartTestSupport
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.obvalia.web.ui.RendaVelWebViewFragment
import com.rendavel.main.junior.databinding.FragmentJuniorMainBinding
import com.rendavel.main.junior.main.JuniorMainFragment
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
        val host = StartHost()
        assertTrue(host.startSignedIn())
        host.launch(JuniorSplashActivity::class.java)
        host.run(6000)
        val main = host.waitFor(JuniorMainPortraitActivity::class.java, 10000)
        val mainFragment = main.supportFragmentManager.fragments.filterIsInstance<JuniorMainFragment>().first()
        val binding = DataBindingUtil.getBinding<FragmentJuniorMainBinding>(mainFragment.requireView())!!
        host.waitUntil(15000) { binding.viewPager.adapter != null }
        val bar = binding.bottomNavigation
        assertEquals(main.getString(R.string.tab_award), bar.menu.getItem(3).title.toString())

        bar.selectedItemId = bar.menu.getItem(3).itemId
        host.run(500)
        assertEquals(3, binding.viewPager.currentItem)
        val page = mainFragment.childFragmentManager.fragments.filterIsInstance<RendaVelWebViewFragment>().first()
        val url = page.requireArguments().getString("url")!!
        assertTrue(url, url.contains("/main/activity/referral/poster?gname=secondmaker&position=apptab"))
    }
}
