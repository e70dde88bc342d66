package cn.obvalia.talk_junior.host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.AbsListView
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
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
     * Taps what shows [text] (a view's text or content description, or a Compose node's) on the
     * screen on top: a popup window over it (a Compose DropdownMenu's), the dialog showing, else the
     * top activity. As the user does: the windows are drawn first (a Compose lazy list makes its items
     * when it draws); what shows it in a scrolling view or list, outside the part on the screen, is
     * scrolled into view; while nothing shows it, the lists on the screen are scrolled down a screen
     * at a time (rows not made yet are made as they come into view) until it shows or none scrolls
     * further. False when nothing shows it.
     */
    fun tapShown(text: String): Boolean {
        for (look in 0..LOOKS) {
            draw()
            val found = windows().map { matches(it, text) }
            // on the screen: the top window's first
            found.firstNotNullOfOrNull { it.shown }?.let { return tap(it) }
            if (look == LOOKS) break
            val hidden = found.flatMap { it.hidden }
            when {
                hidden.any { bringIntoView(it) } -> host.run(SCROLL_MILLIS)
                // a Compose node that no scrolling brings on the screen takes the tap, as before
                found.any { it.node != null } -> return tap(found.firstNotNullOf { it.node })
                scrollDown() -> host.run(SCROLL_MILLIS)
                else -> break
            }
        }
        return false
    }

    /**
     * Types [text] into the top screen's focused text field, else its first one (filled or not): the
     * text typed replaces what the field holds. False when the screen has none.
     */
    fun typeShown(text: String): Boolean {
        draw()
        val all = windows().flatMap { views(it) }
        val edits = all.filterIsInstance<EditText>().filter { it.isShown }
        val fields = all.filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }.filter { it.config.contains(SemanticsActions.SetText) }
        when (val field = edits.firstOrNull { it.isFocused }
            ?: fields.firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true }
            ?: edits.firstOrNull { it.getGlobalVisibleRect(Rect()) }
            ?: fields.firstOrNull()) {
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

    /**
     * The windows on the screen, the top one first: the windows added over the top screen (a Compose
     * popup is a window of its own, added through the window manager), then the top screen.
     */
    private fun windows(): List<View> {
        val top = topWindow() ?: return emptyList()
        val all = WindowManagerGlobal.getInstance().windowViews
        val at = all.indexOf(top)
        val over = if (at < 0) emptyList() else all.subList(at + 1, all.size).filter { it.isAttachedToWindow && it.isShown }
        return over.reversed() + top
    }

    /** Draws the windows on the screen, as the screen does, and lets the app take in what it made. */
    private fun draw() {
        repeat(2) {
            for (root in windows()) {
                root.draw(Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
            }
            host.run(100)
        }
    }

    /**
     * What shows a text in a window: the first on the screen to tap (a view or a Compose node); those
     * off the screen in a scrolling view or list; and a Compose node of a Compose view on the screen,
     * which takes the tap where no scrolling brings it on the screen.
     */
    private class Found(val shown: Any?, val hidden: List<Any>, val node: SemanticsNode?)

    private fun matches(window: View, text: String): Found {
        val all = views(window).filter { it.isShown }
        val views = all.filter { (it as? TextView)?.text?.toString() == text || it.contentDescription?.toString() == text }
        val (on, off) = views.partition { it.getGlobalVisibleRect(Rect()) }
        // of the views that show it, the first that takes a tap (itself or the view it sits in)
        val view = on.firstNotNullOfOrNull { v -> generateSequence(v) { it.parent as? View }.firstOrNull { it.isClickable } } ?: on.firstOrNull()
        fun labelled(roots: List<ViewRootForTest>) = roots.flatMap { root ->
            root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).filter { labels(it).contains(text) }
        }.sortedBy { if (it.config.contains(SemanticsActions.OnClick)) 0 else 1 }
        val (shownRoots, offRoots) = all.filterIsInstance<ViewRootForTest>().partition { (it as View).getGlobalVisibleRect(Rect()) }
        val (nodesOn, nodesOff) = labelled(shownRoots).partition { onScreen(it) }
        val below = labelled(offRoots.filter { inScroller(it as View) })
        return Found(view ?: nodesOn.firstOrNull(), off.filter { inScroller(it) } + nodesOff + below, nodesOff.firstOrNull())
    }

    private fun labels(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Whether a part of [node] is on the screen: inside its lists' bounds and the part of its Compose view that shows. */
    private fun onScreen(node: SemanticsNode): Boolean {
        val shown = Rect()
        if (!(node.root as View).getGlobalVisibleRect(shown)) return false
        val b = node.boundsInWindow
        return b.width > 0 && b.height > 0 && shown.intersects(b.left.toInt(), b.top.toInt(), b.right.toInt(), b.bottom.toInt())
    }

    /** Whether [view] sits in a scrolling view or list that is on the screen. */
    private fun inScroller(view: View): Boolean =
        generateSequence(view.parent as? View) { it.parent as? View }.any { scroller(it) && it.getGlobalVisibleRect(Rect()) }

    // (a ViewPager2's list of pages is no list the user scrolls to find a thing)
    private fun scroller(v: View) = v is ScrollView || v is NestedScrollView || v is HorizontalScrollView ||
        (v is RecyclerView && v.parent !is ViewPager2) || v is AbsListView

    /** Taps a view or a Compose node (its click action). */
    private fun tap(target: Any): Boolean {
        when (target) {
            is View -> target.performClick()
            is SemanticsNode -> target.config.getOrNull(SemanticsActions.OnClick)?.action?.invoke()
        }
        host.run(100)
        return true
    }

    /**
     * Scrolls what holds [target] (a view or a Compose node) so that it comes on the screen, as the
     * user scrolls to what they look for: a Compose list or scrolling column by its scroll action, a
     * scrolling view or list of views (a Compose view in one included) by asking for the target's
     * place on the screen. True when something scrolled.
     */
    private fun bringIntoView(target: Any): Boolean = when (target) {
        is View -> target.requestRectangleOnScreen(Rect(0, 0, target.width, target.height), true)
        is SemanticsNode -> {
            val top = target.positionInWindow.y
            val left = target.positionInWindow.x
            val bottom = top + target.size.height
            val right = left + target.size.width
            // the nearest Compose scroller that has it outside its bounds scrolls by what is left out
            val scrolled = generateSequence(target.parent) { it.parent }.filter { it.config.contains(SemanticsActions.ScrollBy) }.any { s ->
                val v = s.boundsInWindow
                val dy = if (top < v.top) top - v.top else if (bottom > v.bottom) minOf(bottom - v.bottom, top - v.top) else 0f
                val dx = if (left < v.left) left - v.left else if (right > v.right) minOf(right - v.right, left - v.left) else 0f
                (dx != 0f || dy != 0f) && s.config[SemanticsActions.ScrollBy].action?.invoke(dx, dy) == true
            }
            scrolled || run {
                // a Compose view in a scrolling view: the view scrolls to the node's place in it
                val p = target.positionInRoot
                (target.root as View).requestRectangleOnScreen(
                    Rect(p.x.toInt(), p.y.toInt(), (p.x + target.size.width).toInt(), (p.y + target.size.height).toInt()), true)
            }
        }
        else -> false
    }

    /**
     * Scrolls down, by most of their height, the scrolling views and lists (of views or Compose) on
     * the top window that can scroll further down; false when none can.
     */
    private fun scrollDown(): Boolean {
        for (window in windows()) {
            val all = views(window).filter { it.isShown && it.getGlobalVisibleRect(Rect()) }
            var scrolled = false
            for (v in all.filter { scroller(it) && it.canScrollVertically(1) }) {
                val by = v.height * 3 / 4
                when (v) {
                    is RecyclerView -> v.scrollBy(0, by)
                    is AbsListView -> v.scrollListBy(by)
                    else -> v.scrollBy(0, by)
                }
                scrolled = true
            }
            for (node in all.filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }) {
                val range = node.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) ?: continue
                val scroll = node.config.getOrNull(SemanticsActions.ScrollBy)?.action ?: continue
                if (!range.reverseScrolling && range.value() < range.maxValue() && onScreen(node) && scroll(0f, node.boundsInWindow.height * 3 / 4)) {
                    scrolled = true
                }
            }
            if (scrolled) return true
        }
        return false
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
        /** How many times a step scrolls, at most, looking for what it taps. */
        private const val LOOKS = 40
        /** How long the app runs after a scroll (a Compose list's scroll is animated). */
        private const val SCROLL_MILLIS = 800L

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
