package cn.obvalia.junior.afterclass.order

import android.view.View
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.junior_login.ui.SignInFromStart
import com.rendavel.main.junior.JuniorSplashActivity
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
 * The course tab's page comes from its route (/junior_afterclass/fragment/mycourse), as the main
 * screen's course tab asks for it, once the app has started and the privacy dialog is agreed to.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = cn.obvalia.talk_junior.Application::class, shadows = [ShadowLogisticsCenter::class], instrumentedPackages = ["com.alibaba.android.arouter.core"])
class JuniorOrderFragmentRouteTest {
    private val start = SignInFromStart()

    @After
    fun tearDown() = start.stop()

    @Test
    fun theCourseTabRouteGivesTheOrderPage() {
        start.host.launch(JuniorSplashActivity::class.java)
        repeat(20) {
            if (StartHost.showingDialog() == null) {
                Thread.sleep(250)
                start.host.run(250)
            }
        }
        StartHost.showingDialog()?.findViewById<View>(StartHost.privacyButton("agree"))?.performClick()
        start.host.run(3000)
        val page = ARouter.getInstance().build("/junior_afterclass/fragment/mycourse").navigation()
        assertTrue(page.toString(), page is JuniorOrderFragment)
    }
}
