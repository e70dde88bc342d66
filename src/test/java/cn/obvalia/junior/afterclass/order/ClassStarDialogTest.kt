/*
 * Drives the class star dialog service in Robolectric with the main looper paused. A signed-in
 * start comes first. The service, fetched by its ARouter path, then shows its dialog over a bare
 * FragmentActivity, and the test reads the dialog's star count and clicks its confirm button. Each
 * host run call moves the app's clock forward so that posted work happens, and tearDown stops the
 * start after every test.
 */
package cn.obvalia.junior.afterclass.order

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import cn.cydevex.ui.BaseListAdapter2
import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.databinding.ViewJuniorOrderFragmentBinding
import cn.obvalia.junior.afterclass.material.LessonMaterialActivity
import cn.obvalia.junior.afterclass.order.items.JuniorOrderItemHolder
import cn.obvalia.junior.afterclass.order.model.JuniorOrder
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter
import cn.obvalia.talk_junior.host.StartHost
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.junior_login.ui.SignInFromStart
import com.obvalia.talk.baseservice.service.ClassRoomStarDialogService
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The class star dialog service (/junior_afterclass/service/show_class_room_star, as the home pages ask
 * it), from the start (signed in): it shows the stars and reports back when it is confirmed.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = cn.obvalia.talk_junior.Application::class, shadows = [ShadowLogisticsCenter::class], instrumentedPackages = ["com.alibaba.android.arouter.core"])
class ClassStarDialogTest {
    /**
     * JUnit makes a new instance for every test, so each test gets its own start and host.
     */
    private val start = SignInFromStart()

    @After
    fun tearDown() = start.stop()

    @Before
    fun signedIn() {
        // A failed sign-in fails here, before the test body, instead of showing up later as a
        // missing dialog.
        assertTrue(start.host.startSignedIn())
    }

    @Test
    fun classStarDialogShowsTheStarsAndReportsItsEnd() {
        // The cast throws if the path routes to anything other than the dialog service.
        val service = ARouter.getInstance().build("/junior_afterclass/service/show_class_room_star")
            .navigation() as ClassRoomStarDialogService
        val activity = start.host.launch(FragmentActivity::class.java) as FragmentActivity
        var done = false
        // The 12 is the star count to show; the callback only sets done, which is checked after
        // confirming.
        service.showClassRoomStarDialog(activity, 12) { done = true }
        // With the looper paused, nothing the call posted appears until the host runs the app for
        // 1000 ms of its clock.
        start.host.run(1000)
        // When no dialog is showing, the failure message carries the host's screen so the cause
        // shows in the report.
        val dialog = StartHost.showingDialog() ?: throw AssertionError("no dialog: " + start.host.screen())
        // The count shows with an "x " prefix, so 12 reads "x 12".
        assertEquals("x 12", dialog.findViewById<TextView>(R.id.tvStarCount)!!.text.toString())
        dialog.findViewById<View>(R.id.btnConfirm)!!.performClick()
        // The click's work is posted too, so done stays false unless the app runs again.
        start.host.run(1000)
        assertTrue(done)
    }
}
