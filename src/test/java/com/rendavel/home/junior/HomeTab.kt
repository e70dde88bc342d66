package com.rendavel.home.junior

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.platform.ViewRootForTest
import cn.obvalia.talk_junior.host.ScreenUser
import cn.obvalia.talk_junior.host.StartHost
import com.rendavel.main.junior.JuniorMainPortraitActivity
import com.rendavel.main.junior.JuniorSplashActivity
import org.junit.Assert.assertTrue

/**
 * The home tab as the home tests reach it: the main screen after the signed-in start, its window drawn
 * (a Compose lazy list makes its items only when the window draws), its Compose nodes with their texts
 * and descriptions, and its vertical list scrolled until what a test taps shows.
 */
class HomeTab(private val host: StartHost) {
    private var listId = -1

    /** The signed-in start, then the main screen (the home tab) given time to ask the server. */
    fun open(): Activity {
        assertTrue(host.startSignedIn())
        host.launch(JuniorSplashActivity::class.java)
        host.run(6000)
        val main = host.topActivity()!!
        assertTrue(main.toString(), main is JuniorMainPortraitActivity)
        host.run(4000)
        return main
    }

    /** Draws [activity]'s window once, as the screen would. */
    fun draw(activity: Activity) {
        val root = activity.window.decorView
        root.draw(Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
    }

    /** The merged Compose nodes of [activity]'s window. */
    fun nodes(activity: Activity): List<SemanticsNode> =
        ScreenUser.views(activity.window.decorView).filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    /** The texts and content descriptions of [node]. */
    fun labels(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            (node.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())

    /** What [activity] shows: every node's labels. */
    fun shows(activity: Activity): List<String> = nodes(activity).flatMap { labels(it) }

    /**
     * The clickable node whose labels include one that [shows] accepts, scrolling the page down from its
     * top (as the user would) until it shows; null when none does.
     */
    fun find(activity: Activity, shows: (String) -> Boolean): SemanticsNode? {
        scrollPage(activity, 0)
        repeat(13) { item ->
            nodes(activity).firstOrNull { node -> labels(node).any(shows) && node.config.contains(SemanticsActions.OnClick) }
                ?.let { return it }
            scrollPage(activity, item + 1)
        }
        return null
    }

    /** Taps what [find] finds. */
    fun tap(activity: Activity, shows: (String) -> Boolean) {
        val node = find(activity, shows) ?: throw AssertionError("nothing shows it")
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * Scrolls the home tab's list (the vertical list that holds the order card's or the free-trial
     * entry's picture; found at the top, then kept by its id) to its item [index], and lets it lay out.
     */
    private fun scrollPage(activity: Activity, index: Int) {
        val lists = nodes(activity).filter {
            it.config.contains(SemanticsProperties.VerticalScrollAxisRange) && it.config.contains(SemanticsActions.ScrollToIndex)
        }
        val list = lists.firstOrNull { it.id == listId } ?: lists.firstOrNull { list ->
            holds(list) { labels(it).contains("小课堂背景图") || labels(it).contains("申请试听") }
        }
        listId = list?.id ?: listId
        // past the last item the list refuses the index (and stays at its end)
        list?.let { runCatching { it.config[SemanticsActions.ScrollToIndex].action!!.invoke(index) } }
        host.run(200)
        draw(activity)
        host.run(200)
    }

    private fun holds(node: SemanticsNode, what: (SemanticsNode) -> Boolean): Boolean =
        what(node) || node.children.any { holds(it, what) }
}
