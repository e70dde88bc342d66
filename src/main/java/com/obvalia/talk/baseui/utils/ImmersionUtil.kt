/*
 * Makes activity windows draw edge to edge, then pads views by the system-bar insets so content
 * stays clear of the bars. setEnabled gates setStatusBarStyle and applyStatusBarHeight, and it can
 * turn on only on API 23 and above. While it is off, those two calls return at once. Each view's
 * original padding is stored once in a weak map, so repeated inset passes add to that first
 * padding instead of piling up. The inset listeners replace any earlier listener on the same view,
 * and requestApplyInsets triggers them right away.
 */
package com.obvalia.talk.baseui.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.obvalia.utils.AndroidPlatformUtil
import me.jessyan.autosize.utils.AutoSizeUtils
import java.util.WeakHashMap

object ImmersionUtil {

    /**
     * False until setEnabled(true) is called on API 23 or later.
     */
    private var enabled = false

    /**
     * Weak keys let views be collected while still cached; the first padding recorded for a view
     * is reused by every later listener on it.
     */
    private val paddingCache = WeakHashMap<View, InitialPadding>()

    private fun applyBottomInsets(
        includeBottomInset: Boolean,
        padding: InitialPadding,
        target: View,
        windowInsets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        // Uses the larger of the navigation bar and keyboard insets. For example, a 48 px nav bar
        // with a 700 px keyboard adds 700 px of bottom padding. With the keyboard closed the IME
        // inset is 0, so the nav bar's 48 px applies.
        val insets = if (includeBottomInset) {
            maxOf(
                windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom,
                windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom,
            )
        } else {
            0
        }

        target.setPadding(
            padding.left,
            padding.top,
            padding.right,
            padding.bottom + insets,
        )
        // Descendants receive insets with the bottom reduced by the amount already padded here.
        return windowInsets.inset(0, 0, 0, insets)
    }

    private fun applyContentInsets(activity: Activity, includeBottomInset: Boolean) {
        // Returns without changes if no content view is found.
        val contentView = activity.findViewById<View>(android.R.id.content) ?: return
        val initialPadding = getInitialPadding(contentView)
        // Replaces any earlier listener on the content view; the captured includeBottomInset is
        // applied on every inset pass.
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { view, windowInsets ->
            applyBottomInsets(
                includeBottomInset = includeBottomInset,
                padding = initialPadding,
                target = view,
                windowInsets = windowInsets,
            )
        }
        ViewCompat.requestApplyInsets(contentView)
    }

    private fun getInitialPadding(view: View): InitialPadding {
        // The first call stores the view's current padding. Later calls return that stored value
        // even though the listeners have since changed the real padding.
        return paddingCache.getOrPut(view) {
            InitialPadding(
                left = view.paddingLeft,
                top = view.paddingTop,
                right = view.paddingRight,
                bottom = view.paddingBottom,
            )
        }
    }

    private fun applyTopInsets(
        context: Context,
        statusBarHeight: Float,
        padding: InitialPadding,
        target: View,
        windowInsets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        val statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
        // Skipped when the view has no layout params yet; only the padding below changes then.
        target.layoutParams?.apply {
            // Example: if 48 dp converts to 144 px and the status bar inset is 72 px, the height
            // becomes 216 px. Top padding grows by the same 72 px, so the content sits below the
            // bar.
            this.height = AutoSizeUtils.dp2px(context, statusBarHeight) + statusBarInsets.top
            target.layoutParams = this
        }
        target.setPadding(
            padding.left,
            padding.top + statusBarInsets.top,
            padding.right,
            padding.bottom,
        )
        // Insets pass on unchanged, so children still see the status bar inset.
        return windowInsets
    }

    /**
     * Lets content extend under the bars and hides only the navigation bar, which a swipe shows
     * transiently.
     */
    fun setFullScreenHideNav(activity: Activity) {
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        insetsController.hide(WindowInsetsCompat.Type.navigationBars())
    }

    fun setEnabled(value: Boolean) {
        // Below API 23 this stays false whatever value is passed.
        enabled = AndroidPlatformUtil.isSdkAtLeast(23) && value
    }

    /**
     * Hides both status and navigation bars. Unlike setStatusBarStyle, it ignores the enabled flag
     * and applies no padding.
     */
    fun hideSystemBars(activity: Activity) {
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
    }

    fun setStatusBarStyle(activity: Activity, lightStatusBars: Boolean = true, hideStatusBar: Boolean = false) {
        if (!isEnabled()) return
        val window = activity.window
        // The translucent flag is cleared and the window draws bar backgrounds so the transparent
        // statusBarColor below takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        // true requests dark status bar icons, suited to a light background.
        insetsController.isAppearanceLightStatusBars = lightStatusBars
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        if (hideStatusBar) {
            insetsController.hide(WindowInsetsCompat.Type.statusBars())
        } else {
            insetsController.show(WindowInsetsCompat.Type.statusBars())
        }
        // A hidden status bar also turns off the bottom padding; otherwise the content view is
        // padded for the nav bar or keyboard.
        applyContentInsets(activity, includeBottomInset = !hideStatusBar)
    }

    fun applyStatusBarHeight(context: Context, view: View, statusBarHeight: Float = 48f) {
        if (!isEnabled()) return

        val initialPadding = getInitialPadding(view)
        // Like applyContentInsets, this replaces any earlier listener on the view and reuses the
        // first padding ever recorded for it.
        ViewCompat.setOnApplyWindowInsetsListener(view) { target, windowInsets ->
            applyTopInsets(
                context = context,
                statusBarHeight = statusBarHeight,
                padding = initialPadding,
                target = target,
                windowInsets = windowInsets,
            )
        }
        ViewCompat.requestApplyInsets(view)
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Padding snapshot in pixels, taken once per view by getInitialPadding.
     */
    private data class InitialPadding(
        val left: Int,
        val top: Int,
        val right: Int,
        val bottom: Int,
    )
}
