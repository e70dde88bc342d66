/*
 * Builds a bare ComponentActivity, composes a RoundedButton inside noIndicationTheme, and reaches
 * the button through the compose root's semantics tree rather than through a touch on the screen.
 * The test fires the node's click action, runs the main looper's pending work, and checks that the
 * click counter moved exactly once.
 */
package com.obvalia.compose.theme

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.obvalia.compose.widget.RoundedButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The no-ripple theme (its Indication mended for compose-foundation 1.7) still lets a tap reach
 * the button inside it.
 */
@RunWith(RobolectricTestRunner::class)
class NoIndicationThemeTest {

    @Test
    fun tapInsideNoIndicationThemeRunsTheButtonAction() {
        // setup() takes the activity through create, start and resume, so setContent has a live
        // window to attach its compose view to.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var taps = 0
        activity.setContent {
            noIndicationTheme {
                RoundedButton(title = "Sign in", onClick = { taps++ })
            }
        }
        // Running the looper's pending tasks lets the first composition happen; before that the
        // semantics tree has no button node to find.
        shadowOf(Looper.getMainLooper()).idle()

        val root = findComposeRoot(activity.window.decorView)!!
        // With merging on, the button's inner text joins the clickable node, so the node holding
        // "Sign in" is also the one that carries OnClick; first throws if no node matches.
        val button = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).first { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Sign in" } == true
        }
        button.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly 1: a click that never arrived and a click that ran twice both fail here.
        assertEquals(1, taps)
    }

    /**
     * Depth-first walk from the decor view that returns the first ViewRootForTest it meets, or
     * null when the tree holds none.
     */
    private fun findComposeRoot(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findComposeRoot(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }
}
