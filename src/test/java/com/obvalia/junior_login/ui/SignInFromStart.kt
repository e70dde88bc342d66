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
import cn.obvalia.talk_junior.StartTestSupport
import cn.obvalia.talk_junior.host.StartHost
import com.rendavel.main.junior.JuniorSplashActivity
import org.robolectric.shadows.ShadowToast
import standin.apiserver.ApiServer

/**
 * A new user on a new device, from the start: the stand-in server on 127.0.0.1 (the start's seed),
 * the app's launcher activity, consent in the privacy dialog, then the login screen
 * that the start opens for a guest, used through its Compose semantics as a user's taps would.
 */
internal class SignInFromStart {
    val host = StartHost()
    val server: ApiServer = StartTestSupport.startServer()

    /** Starts the app, agrees in the privacy dialog, and returns the login screen it goes on to. */
    fun openLoginScreen(): Activity {
        host.launch(JuniorSplashActivity::class.java)
        host.run(2000)
        StartHost.showingDialog()!!.findViewById<View>(StartHost.privacyButton("agree"))!!.performClick()
        host.run(3000)
        return host.topActivity()!!
    }

    /** Types into the [field]th text field of the screen. */
    fun type(activity: Activity, field: Int, text: String) {
        val fields = nodes(activity).filter { it.config.contains(SemanticsActions.SetText) }
        fields[field].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        host.run(200)
    }

    /** Taps what shows [text]. */
    fun click(activity: Activity, text: String) {
        nodes(activity).first { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true &&
                node.config.contains(SemanticsActions.OnClick)
        }.config[SemanticsActions.OnClick].action!!.invoke()
        host.run(100)
    }

    /** Taps the view [id] of the dialog showing (the agreement dialog's buttons). */
    fun clickInDialog(id: Int) {
        StartHost.showingDialog()!!.findViewById<View>(id)!!.performClick()
        host.run(100)
    }

    /** The text the last toast shows (the app's toasts carry a view of their own). */
    fun lastToast(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        return texts(toast.view).firstOrNull() ?: ShadowToast.getTextOfLatestToast()
    }

    fun stop() = server.stop()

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

    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
