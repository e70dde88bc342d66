/*
 * Renders InputVerifyCodeView alone in a bare ComponentActivity and drives it through its
 * semantics tree rather than a compose test rule. The send callback counts taps and sets restart,
 * which the composable reads to start its countdown. Each step idles the main looper so pending
 * recomposition runs before the tree is searched.
 */
package com.obvalia.junior_login.ui.widget

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.obvalia.junior_login.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The send-code button takes a tap, then refuses taps while its 60 s countdown runs. */
@RunWith(RobolectricTestRunner::class)
class InputVerifyCodeViewTest {

    @Test
    fun sendCodeButtonRefusesTapsDuringItsCountdown() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var sends = 0
        // restart is snapshot state, so setting it inside the callback recomposes the view with
        // the countdown started.
        var restart by mutableStateOf(false)
        activity.setContent {
            InputVerifyCodeView(value = "", onVCodeChange = {}, restart = restart, sendVerifyCode = {
                sends++
                restart = true
            })
        }
        idle()
        val send = activity.getString(R.string.stringResH)
        val resend = activity.getString(R.string.stringResG)

        // Calls the node's OnClick action directly, as a tap would, since no touch events are
        // sent.
        node(activity, send).config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        assertEquals(1, sends)
        // After one tap the label becomes the resend text with (59) appended, and the node is
        // marked Disabled, which is what refuses further taps.
        assertTrue(node(activity, "$resend(59)").config.contains(SemanticsProperties.Disabled))
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The clickable node whose (merged) text is [text]. */
    private fun node(activity: ComponentActivity, text: String): SemanticsNode {
        val root = findComposeRoot(activity.window.decorView)!!
        // Merged semantics fold a child's Text into its clickable parent, so matching on both Text
        // and OnClick finds the button itself. first throws if no node matches.
        return root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).first { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true &&
                node.config.contains(SemanticsActions.OnClick)
        }
    }

    /**
     * Does a depth-first search of the view tree for the Compose host view, which implements
     * ViewRootForTest and owns the semantics tree.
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
