/*
 * Checks that the highlight share dialog and the highlight video dialog span the full width of a
 * portrait screen. Each test builds a bare FragmentActivity, shows a dialog through its static
 * show and idles the paused main looper. It then compares the window's width attribute with the
 * display width in pixels.
 */
package cn.obvalia.junior.afterclass.highlight

import android.app.Application
import androidx.fragment.app.FragmentActivity
import cn.obvalia.talk_junior.host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLooper

/**
 * The highlight video dialog, and the share texts dialog that it opens once the video is saved,
 * over a screen in portrait.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application::class)
class HighLightShareDialogTest {

    @Test
    fun theShareTextsShowAcrossThePortraitScreen() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        HighLightShareDialog.show(screen, arrayListOf("Look at my lesson"))
        // With the looper paused, show only queues the work, and idling runs it so that
        // showingDialog can find the dialog.
        ShadowLooper.idleMainLooper()
        val dialog = StartHost.showingDialog()
        assertNotNull(dialog)
        assertTrue(StartHost.shownTexts(dialog!!.window!!.decorView).contains("Look at my lesson"))
        // A width equal to widthPixels, rather than a wrap or match constant, means the window was
        // sized to the screen's full pixel width.
        assertEquals(screen.resources.displayMetrics.widthPixels, dialog.window!!.attributes.width)
    }

    @Test
    @Config(application = cn.obvalia.talk_junior.Application::class)
    fun theVideoDialogShowsAcrossThePortraitScreen() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The four longs are passed as they stand; the check is only on the dialog's width.
        HighLightVideoDialog.show(screen, 1L, 2L, 3L, 4L)
        ShadowLooper.idleMainLooper()
        val dialog = StartHost.showingDialog()
        assertNotNull(dialog)
        assertEquals(screen.resources.displayMetrics.widthPixels, dialog!!.window!!.attributes.width)
    }
}
