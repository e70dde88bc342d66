package com.obvalia.junior_login.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obvalia.junior_login.R
import com.obvalia.utils.StringUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import standin.apiserver.ApiServer
import java.io.File
import java.nio.file.Files

/**
 * Sign-in through the real login screen, against the stand-in server on 127.0.0.1: by phone and
 * SMS code (the code read from what the stand-in handed out), and by password.
 * Pending (not compiled; fails): the send-code request was dropped because HttpEngine's base URL
 * was "" (ServerUrlUtil.init, which sets it through DispatchCenter, runs in BaseApp.initSdks only
 * once the privacy policy is agreed; the test skipped the splash). With the agreement seeded
 * below, the start's calls reach the stand-in (dispatch, guest register), but the empty-phone
 * toast is not seen (RendavelToastUtils.currentActivity is null) and send-code still did not
 * reach the stand-in (no /base/account/vcode/login/regist/get); app statics (HttpEngine base URL,
 * DispatchCenter hosts) also outlive the stopped server between the two tests of this class.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = cn.obvalia.talk_junior.Application::class, shadows = [ShadowLogisticsCenter::class], instrumentedPackages = ["com.alibaba.android.arouter.core"])
class PhoneSignInTest {
    private lateinit var server: ApiServer
    private val host = StartHost()

    @Before
    fun setUp() {
        val dir = Files.createTempDirectory("standin").toFile()
        // the start's seed, and one parent who set a password (kept as the app sends it)
        val seed = JsonParser.parseString(File("stubs/apiserver/seed.json").readText()).asJsonObject
        seed.getAsJsonArray("users").add(JsonObject().apply {
            addProperty("mid", 1000100)
            addProperty("guest", false)
            addProperty("area", "86")
            addProperty("phone", PASSWORD_PHONE)
            addProperty("pw", StringUtil.getMd5Short(PASSWORD))
            addProperty("token", "")
            addProperty("name", "Password Parent")
        })
        val seedFile = File(dir, "seed.json").apply { writeText(seed.toString()) }
        server = ApiServer(File(dir, "server"))
        server.seedFrom(seedFile)
        server.start(0)
        StartHost.pointServerAt(server.host(), server.trustStoreFile(), ApiServer.TRUSTSTORE_PASSWORD)
        // a device whose user agreed to the privacy policy at an earlier start: the app's start
        // then sets up its SDKs and its server address itself (BaseApp.initAppOnCreate)
        val prefs = File(StartHost.dataDir(), "shared_prefs/common.xml")
        prefs.writeText(prefs.readText().replace("</map>", "    <int name=\"junior_code_privacy_policy\" value=\"1\" />\n</map>"))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun signingInByPhoneAndCodeReachesTheMainRoute() {
        val login = openLoginScreen()

        // the send-code button with no phone number is refused, and nothing is sent
        click(login, login.getString(R.string.stringResH))
        host.run(300)
        assertEquals(login.getString(R.string.phone_number_invalid), lastToast())
        assertNull(server.lastPosted(SEND_CODE))

        type(login, 0, NEW_PHONE)
        click(login, login.getString(R.string.stringResH))
        host.run(3000)
        val code = server.signInCode("86", NEW_PHONE)
        assertNotNull(code)
        agreeToPrivacy(login)

        // a wrong code: the server's error shows and the screen stays
        type(login, 1, if (code == "0000") "1111" else "0000")
        click(login, login.getString(R.string.login))
        host.run(3000)
        assertEquals("The code is wrong", lastToast())
        assertFalse(ShadowLogisticsCenter.asked.contains(MAIN))
        assertTrue(host.topActivity() is PhoneLoginActivity)

        type(login, 1, code!!)
        click(login, login.getString(R.string.login))
        host.run(4000)
        assertTrue(ShadowLogisticsCenter.asked.contains(MAIN))
    }

    @Test
    fun signingInByPasswordReachesTheMainRoute() {
        val login = openLoginScreen()
        click(login, login.getString(R.string.password_login))
        host.run(500)
        type(login, 0, PASSWORD_PHONE)
        type(login, 1, PASSWORD)
        agreeToPrivacy(login)
        click(login, login.getString(R.string.login))
        host.run(4000)
        assertTrue(ShadowLogisticsCenter.asked.contains(MAIN))
    }

    private fun openLoginScreen(): Activity {
        host.launch(PhoneLoginActivity::class.java)
        host.run(1500)
        return host.topActivity()!!
    }

    private fun agreeToPrivacy(activity: Activity) {
        val box = nodes(activity).firstOrNull { it.config.contains(SemanticsProperties.ToggleableState) }
        box?.config?.get(SemanticsActions.OnClick)?.action?.invoke()
        host.run(200)
    }

    private fun type(activity: Activity, field: Int, text: String) {
        val fields = nodes(activity).filter { it.config.contains(SemanticsActions.SetText) }
        fields[field].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        host.run(200)
    }

    private fun click(activity: Activity, text: String) {
        nodes(activity).first { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true &&
                node.config.contains(SemanticsActions.OnClick)
        }.config[SemanticsActions.OnClick].action!!.invoke()
        host.run(100)
    }

    private fun nodes(activity: Activity): List<SemanticsNode> =
        composeRoot(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    private fun composeRoot(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                composeRoot(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    /** The text the last toast shows (the app's toasts carry a view of their own). */
    private fun lastToast(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        return texts(toast.view).firstOrNull() ?: ShadowToast.getTextOfLatestToast()
    }

    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private companion object {
        const val MAIN = "/main/junior/activity/portrait"
        const val SEND_CODE = "/base/account/vcode/login/regist/get"
        const val NEW_PHONE = "13900000001"
        const val PASSWORD_PHONE = "13900000002"
        const val PASSWORD = "secret12"
    }
}
