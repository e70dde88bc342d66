package com.obvalia.junior_login.ui

import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import com.obvalia.junior_login.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * A new user signs in by phone and SMS code from the start, against the stand-in server: the
 * send-code tap without a phone number is refused, a wrong code shows the server's error and the
 * screen stays, the code the server handed out signs in and the app goes on to its main route.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = cn.obvalia.talk_junior.Application::class, shadows = [ShadowLogisticsCenter::class], instrumentedPackages = ["com.alibaba.android.arouter.core"], qualifiers = "zh-rCN")
class PhoneCodeSignInTest {
    private val start = SignInFromStart()

    @After
    fun tearDown() = start.stop()

    @Test
    fun signingInByPhoneAndCodeReachesTheMainRoute() {
        val login = start.openLoginScreen()
        assertTrue(login is PhoneLoginActivity)

        start.user.click(login, login.getString(R.string.stringResH))
        start.host.run(300)
        assertEquals(login.getString(R.string.phone_number_invalid), start.user.lastToast())
        assertNull(start.server.lastPosted(SEND_CODE))

        start.user.type(login, 0, PHONE)
        start.user.click(login, login.getString(R.string.stringResH))
        start.host.run(3000)
        val code = start.server.signInCode("86", PHONE)
        assertNotNull(code)

        // the user has not ticked the agreement: the sign-in tap asks, and the user agrees
        start.user.type(login, 1, if (code == "0000") "1111" else "0000")
        start.user.click(login, login.getString(R.string.login))
        start.user.clickInDialog(R.id.idResE)
        start.host.run(3000)
        assertEquals("The code is wrong", start.user.lastToast())
        assertFalse(ShadowLogisticsCenter.asked.contains(MAIN))
        assertTrue(start.host.topActivity() is PhoneLoginActivity)

        start.user.type(login, 1, code!!)
        start.user.click(login, login.getString(R.string.login))
        start.user.clickInDialog(R.id.idResE)
        start.host.run(4000)
        assertTrue(ShadowLogisticsCenter.asked.contains(MAIN))
    }

    private companion object {
        const val MAIN = "/main/junior/activity/portrait"
        const val SEND_CODE = "/base/account/vcode/login/regist/get"
        const val PHONE = "13900000001"
    }
}
