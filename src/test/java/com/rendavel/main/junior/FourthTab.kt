package com.rendavel.main.junior

import androidx.databinding.DataBindingUtil
import cn.obvalia.talk_junior.host.StartHost
import com.rendavel.main.junior.databinding.FragmentJuniorMainBinding
import com.rendavel.main.junior.main.JuniorMainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue

/**
 * The signed-in start's main screen with the bottom bar's fourth tab chosen, as the recommend and referral
 * tests reach it: the main fragment and the fourth tab's title.
 */
internal fun openFourthTab(host: StartHost): Pair<JuniorMainFragment, String> {
    assertTrue(host.startSignedIn())
    // the user opens the app again, signed in: the splash hands on to the main screen
    host.launch(JuniorSplashActivity::class.java)
    host.run(6000)
    val main = host.waitFor(JuniorMainPortraitActivity::class.java, 10000)
    val mainFragment = main.supportFragmentManager.fragments.filterIsInstance<JuniorMainFragment>().first()
    val binding = DataBindingUtil.getBinding<FragmentJuniorMainBinding>(mainFragment.requireView())!!
    // the bar waits for the student check, whose answer decides the fourth tab
    host.waitUntil(15000) { binding.viewPager.adapter != null }
    val bar = binding.bottomNavigation
    val title = bar.menu.getItem(3).title.toString()
    bar.selectedItemId = bar.menu.getItem(3).itemId
    host.run(500)
    assertEquals(3, binding.viewPager.currentItem)
    return mainFragment to title
}
