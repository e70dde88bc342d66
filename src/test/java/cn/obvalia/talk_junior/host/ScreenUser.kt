package cn.obvalia.talk_junior.host

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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

    /**
     * Taps the view or Compose node of the top screen (the dialog showing, else the top activity)
     * that shows [text], its text or content description; false when none shows it.
     */
    fun tapShown(text: String): Boolean {
        val shown = views(topWindow()).filter { it.isShown && it.getGlobalVisibleRect(Rect()) }
        // of the views that show it, the first that takes a tap (itself or the view it sits in)
        val view = shown.filter { (it as? TextView)?.text?.toString() == text || it.contentDescription?.toString() == text }
            .let { found -> found.firstNotNullOfOrNull { v -> generateSequence(v) { it.parent as? View }.firstOrNull { it.isClickable } } ?: found.firstOrNull() }
        val node = shown.filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
            .filter { node ->
                (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                    node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).contains(text)
            }.let { found -> found.firstOrNull { it.config.contains(SemanticsActions.OnClick) } ?: found.firstOrNull() }
        when {
            view != null -> view.performClick()
            node != null -> node.config.getOrNull(SemanticsActions.OnClick)?.action?.invoke()
            else -> return false
        }
        host.run(100)
        return true
    }

    /** Types [text] into the top screen's focused text field, else its first empty one; false when it has none. */
    fun typeShown(text: String): Boolean {
        val edits = views(topWindow()).filterIsInstance<EditText>().filter { it.isShown }
        val fields = views(topWindow()).filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }.filter { it.config.contains(SemanticsActions.SetText) }
        when (val field = edits.firstOrNull { it.isFocused }
            ?: fields.firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true }
            ?: edits.firstOrNull { it.text.isEmpty() }
            ?: fields.firstOrNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text.isNullOrEmpty() }) {
            is EditText -> field.setText(text)
            is SemanticsNode -> field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
            else -> return false
        }
        host.run(200)
        return true
    }

    /** Presses back: the dialog showing, else the top activity, gets it. */
    fun back() {
        StartHost.showingDialog()?.onBackPressed() ?: host.topActivity()?.onBackPressed()
        host.run(100)
    }

    private fun topWindow(): View? = StartHost.showingDialog()?.window?.decorView ?: host.topActivity()?.window?.decorView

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
