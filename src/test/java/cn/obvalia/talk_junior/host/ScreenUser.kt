package cn.obvalia.talk_junior.host

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.obvalia.baselogic.country.model.Country
import org.robolectric.shadows.ShadowToast

/**
 * The user's hands on the screens of a start (for the start driver and the sign-in tests): types
 * into and taps a Compose screen through its semantics, taps the views of a dialog, picks a country
 * in the country picker, and reads the toasts, each followed by the time the app takes to answer.
 */
class ScreenUser(private val host: StartHost) {

    /** Types into the [field]th text field of the screen. */
    fun type(activity: Activity, field: Int, text: String) {
        val fields = nodes(activity).filter { it.config.contains(SemanticsActions.SetText) }
        fields[field].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        host.run(200)
    }

    /** Taps what shows [text]. */
    fun click(activity: Activity, text: String) = tap(activity) { it == text }

    /** Taps the area code (what shows "+digits"), and picks [area] in the country picker it opens. */
    fun chooseArea(activity: Activity, area: String) {
        tap(activity) { it.matches(Regex("\\+\\d+")) }
        host.run(1000)
        val list = views(host.topActivity()!!.window.decorView).filterIsInstance<ListView>().first()
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as Country).code() == area }
        list.performItemClick(list.adapter.getView(row, null, list), row, list.adapter.getItemId(row))
        host.run(1000)
    }

    /** Taps the view [id] of the dialog showing (the agreement dialog's buttons). */
    fun clickInDialog(id: Int) {
        StartHost.showingDialog()!!.findViewById<View>(id)!!.performClick()
        host.run(100)
    }

    /** Whether a dialog shows. */
    fun dialogShows(): Boolean = StartHost.showingDialog() != null

    /** The text the last toast shows (the app's toasts carry a view of their own). */
    fun lastToast(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        return views(toast.view).filterIsInstance<TextView>().firstOrNull()?.text?.toString()
            ?: ShadowToast.getTextOfLatestToast()
    }

    private fun tap(activity: Activity, shows: (String) -> Boolean) {
        nodes(activity).first { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { shows(it.text) } == true &&
                node.config.contains(SemanticsActions.OnClick)
        }.config[SemanticsActions.OnClick].action!!.invoke()
        host.run(100)
    }

    private fun nodes(activity: Activity): List<SemanticsNode> =
        views(activity.window.decorView).filterIsInstance<ViewRootForTest>().first()
            .semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    companion object {
        /** [view] and every view under it. */
        fun views(view: View?): List<View> = when (view) {
            null -> emptyList()
            is ViewGroup -> listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) }
            else -> listOf(view)
        }

        /** The Compose nodes of [activity]'s window, each on its own (not merged). */
        fun semanticsNodes(activity: Activity): List<SemanticsNode> =
            views(activity.window.decorView).filterIsInstance<ViewRootForTest>()
                .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

        /** The texts [activity]'s Compose content shows. */
        fun composeTexts(activity: Activity): List<String> =
            semanticsNodes(activity).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
    }
}
