package cn.obvalia.common.advertise

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonParser
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.FloatingViewConfig
import com.obvalia.talk.baseui.widgets.CommonAdFloatingButton
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication
import standin.apiserver.ApiServer

/**
 * The floating entry that the course tab's page (JuniorOrderFragment) asks for in onResume: the
 * provider from /advertise/service/getposter puts the poster the server holds for the position on
 * the page, and an empty position takes an entry that was there away. The server holds the start's
 * seed with one poster at position 11 (the course tab's).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = cn.obvalia.talk_junior.Application::class, shadows = [ShadowLogisticsCenter::class], instrumentedPackages = ["com.alibaba.android.arouter.core"])
class AdvertiseServiceImplTest {
    private val server: ApiServer = startServer()
    private val host = StartHost()

    @After
    fun tearDown() = server.stop()

    private fun startServer(): ApiServer {
        val dir = Files.createTempDirectory("standin").toFile()
        val state = JsonParser.parseString(File("stubs/apiserver/seed.json").readText()).asJsonObject
        state.getAsJsonObject("advertise").getAsJsonObject("positions").add("11", JsonParser.parseString(
            """[{"imgurl":"https://127.0.0.1/camp.png","route":"/junior/camp","title":"Camp"}]"""))
        File(dir, "state.json").writeText(state.toString())
        val server = ApiServer(dir)
        server.start(0)
        StartHost.pointServerAt(server.host(), server.trustStoreFile(), ApiServer.TRUSTSTORE_PASSWORD)
        RuntimeEnvironment.getApplication()
        return server
    }

    class Page : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            FrameLayout(inflater.context)
    }

    /** Runs the app until [done] holds; the answer comes over the network, so real time bounds the wait. */
    private fun runUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < deadline) {
            host.run(100)
        }
        return done()
    }

    @Test
    fun theFloatingEntryShowsThePosterTheServerHoldsAndGoesWhenNoneIsHeld() {
        assertTrue(host.startSignedIn())

        val service = ARouter.getInstance().build("/advertise/service/getposter").navigation()
        assertTrue(service.toString(), service is AdvertiseService)
        val activity = host.launch(FragmentActivity::class.java) as FragmentActivity
        val page = Page()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val container = page.requireView() as ViewGroup
        val config = FloatingViewConfig.Builder(activity).build()

        (service as AdvertiseService).showFloatingView(page, 11, config)
        assertTrue(runUntil { container.findViewWithTag<View>(11) is CommonAdFloatingButton })

        // position 103 holds no poster: an entry already on the page for it is taken away
        container.addView(CommonAdFloatingButton(activity).apply { tag = 103 })
        service.showFloatingView(page, 103, config)
        assertTrue(runUntil { container.findViewWithTag<View>(103) == null })
        assertTrue(container.findViewWithTag<View>(11) is CommonAdFloatingButton)
    }
}
