/*
 * Runs the trial-class fragment against a local MockWebServer, with the app set up by hand and the
 * fragment's route written straight into ARouter's route table. setUp answers login with a fixed
 * account and the ad list with an empty ent array, and records every request path with its body in
 * asked. It then signs in, and only after that can open() build the fragment through ARouter,
 * attach it to a plain activity and pump the main looper. The test reads what the Compose content
 * shows through its semantics nodes. Account's singleton is cleared before login and again after
 * the test.
 */
package com.rendavel.home.training

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import cn.obvalia.talk_junior.host.ScreenUser
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.Account
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.TKLog
import com.obvalia.log.model.AppConfig
import com.obvalia.log.model.DeviceConfig
import com.obvalia.network.HttpEngine
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.datastore.IDataStoreOwner
import com.obvalia.utils.storage.AppStoragePaths
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.InetAddress
import java.time.Duration

/**
 * The trial-class list (route /junior/training/trial_class) comes up from its route, asks the ad
 * server for its position's trial classes and, when there are none, shows its placeholder line. The junior route table is put in by part home, so the route is put in by
 * hand here.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = [ShadowLogisticsCenter::class], instrumentedPackages = ["com.alibaba.android.arouter.core"])
class TrainingTrialClassFragmentTest {

    private val server = MockWebServer()
    private val asked = mutableListOf<String>()

    @Before
    fun setUp() {
        // Every request lands here, on the server's thread. Its path and UTF-8 body are kept so
        // that the test can later check which ad position was asked for; any path not matched gets
        // a successful empty data object.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path.orEmpty()
                asked.add(path + " " + request.body.readUtf8())
                return if (path.startsWith("/account/login")) {
                    MockResponse().setBody("{\"ret\":1,\"data\":{\"mid\":1001,\"token\":\"tk-1001\",\"phone\":\"13800000000\"}}")
                } else if (path.startsWith("/adfish/adengineapi/ad/list/v2")) {
                    MockResponse().setBody("{\"ret\":1,\"data\":{\"ent\":[]}}")
                } else {
                    MockResponse().setBody("{\"ret\":1,\"data\":{}}")
                }
            }
        }
        // Port 0 lets the system choose a free port, which is read back through server.port for
        // the base URLs below.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val app = RuntimeEnvironment.getApplication()
        ContextUtil.setAppContext(app)
        IDataStoreOwner.init(app)
        AppStoragePaths.initPaths(app, true)
        HttpEngine.getInstance(app).setBaseUrl("http://127.0.0.1:" + server.port + "/")
        TKLog.init(app, "http://127.0.0.1:" + server.port + "/collect",
            AppConfig(1001L, 1, 2, 3, "junior", app.cacheDir.absolutePath + File.separator),
            DeviceConfig("device", "phone", "00:00", "wifi", ""))
        BaseApp(app, null, null, null)
        ARouter.init(app)
        // ARouter keeps its routes in the static map Warehouse.routes. Adding the RouteMeta after
        // ARouter.init lets build(...).navigation() resolve this path to a fragment. The last two
        // arguments are the route's priority and extra.
        ReflectionHelpers.getStaticField<MutableMap<String, RouteMeta>>(
            Class.forName("com.alibaba.android.arouter.core.Warehouse"), "routes"
        )["/junior/training/trial_class"] = RouteMeta.build(
            RouteType.FRAGMENT, TrainingTrialClassFragment::class.java,
            "/junior/training/trial_class", "junior", null, -1, Int.MIN_VALUE
        )
        // the page's calls are a signed-in user's
        ReflectionHelpers.setStaticField(Account::class.java, "instance", null)
        // The login callback may come only after the main looper runs, so the flag starts null and
        // runUntil pumps the looper until it is set or 10 s pass. The assertion after it then
        // fails both on a refused login and on a timeout.
        var signedIn: Boolean? = null
        Account.getInstance().accountTask.loginWithFlag("86", "13800000000", "secret", false) { success, _, _, _ ->
            signedIn = success
        }
        runUntil { signedIn != null }
        assertEquals(true, signedIn)
    }

    @After
    fun tearDown() {
        ReflectionHelpers.setStaticField(Account::class.java, "instance", null)
        server.shutdown()
    }

    @Test
    fun showsItsPlaceholderWhenThePositionHasNone() {
        val host = open()
        // the page asks the ad server for the trial-class position's ads
        assertTrue(asked.toString(), asked.any { it.startsWith("/adfish/adengineapi/ad/list/v2") && it.contains("2025002") })
        // With an empty ent array, the page must show both its heading and its empty-list line,
        // and no preface text.
        assertTrue("体验课" in texts(host))
        assertTrue("暂无体验课" in texts(host))
        assertTrue("preface" !in texts(host))
    }

    private fun open(): AppCompatActivity {
        // For a fragment route, navigation() returns a new fragment instead of starting anything,
        // so the test attaches it to an activity itself.
        val fragment = ARouter.getInstance().build("/junior/training/trial_class").navigation() as Fragment
        assertTrue(fragment is TrainingTrialClassFragment)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its first request can already be sent
        // before runUntil starts waiting.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Waiting until some /adfish request has been recorded confirms that the fragment asked
        // before its frames are pumped.
        runUntil { asked.any { it.startsWith("/adfish") } }
        // the answer is posted to the page's list, which recomposes on the next frames
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(30)
        }
        return host
    }

    private fun runUntil(done: () -> Boolean) {
        // Polling stops on success or after 10 s; it does not fail by itself, so callers assert
        // afterwards.
        val deadline = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The texts and content descriptions of what the screen's Compose content shows. */
    private fun texts(host: AppCompatActivity): List<String> =
        ScreenUser.views(host.window.decorView).filterIsInstance<ViewRootForTest>().flatMap { root ->
            root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false).flatMap { node ->
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                    node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
            }
        }
}
