/*
 * Drives a password sign-in with SignInFromStart: it opens the login screen, switches to the
 * password form, types into the first and second input fields, taps sign in, agrees in the dialog
 * that follows, and then checks that the router was asked for the main route.
 */
package com.obvalia.junior_login.ui

import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import com.obvalia.junior_login.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The start's seed parent (86 13800000001, password junior123) signs in by password from the
 * start, against the stand-in server, and the app goes on to its main route.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = cn.obvalia.talk_junior.Application::class, shadows = [ShadowLogisticsCenter::class], instrumentedPackages = ["com.alibaba.android.arouter.core"])
class PasswordSignInTest {
    /**
     * JUnit builds a new test instance for each test method, so each run gets a fresh server,
     * which tearDown must stop.
     */
    private val start = SignInFromStart()

    @After
    fun tearDown() = start.stop()

    @Test
    fun signingInByPasswordReachesTheMainRoute() {
        val login = start.openLoginScreen()
        start.user.click(login, login.getString(R.string.password_login))
        // Lets the main looper run so the password form is shown before any typing; without it the
        // field indices could point at the previous form.
        start.host.run(500)
        start.user.type(login, 0, "13800000001")
        start.user.type(login, 1, "junior123")
        start.user.click(login, login.getString(R.string.login_button))
        // The sign-in tap first asks for agreement, and clicking idResE in that dialog lets
        // sign-in go on.
        start.user.clickInDialog(R.id.idResE)
        start.host.run(4000)
        // ShadowLogisticsCenter records each route the router looked up.
        assertTrue(ShadowLogisticsCenter.asked.contains("/main/junior/activity/portrait"))
    }
}
