package com.rendavel.onlineclass.helper

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import android.view.WindowManager
import com.obvalia.utils.AndroidPlatformUtil

object ImmersionUtil {
    fun enterImmersiveMode(activity: Activity) {
        val decorView: View = activity.window.decorView
        // Starts from 0, so these flags replace any visibility flags already set on the decor view
        // rather than adding to them.
        val uiOptions  = (0
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                or SYSTEM_UI_FLAG_LAYOUT_STABLE
                or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide the nav bar and status bar
                or SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or SYSTEM_UI_FLAG_FULLSCREEN
                // Keep the app content area from jumping around as the status bar and
                // navigation bar show and hide.
                or SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )
        decorView.systemUiVisibility = uiOptions
    }

    fun setTransparentStatusBar(
        activity: Activity,
        lightStatusBar: Boolean, fullScreen: Boolean
    ) {
        //android6.0以后可以对状态栏文字颜色和图标进行修改
        if (isAndroidMOrAbove()) {
            // The translucent flag is cleared before drawing system bar backgrounds, so
            // statusBarColor can take effect.
            activity.window
                .clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Full screen hides the status bar and lays content out under the navigation bar.
            // Otherwise content only extends under the status bar.
            var flag = if (fullScreen) {
                (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
            // A light status bar gets dark icons and skips LAYOUT_STABLE. A dark one keeps stable
            // insets instead.
            if (lightStatusBar) {
                flag = flag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flag = flag or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            // Assigning the whole value drops any visibility flags set earlier, including those
            // from enterImmersiveMode.
            activity.window.decorView.systemUiVisibility = flag
            activity.window
                .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Everything in setTransparentStatusBar is skipped below API 23 (M), because status bar icon
     * colour can't be changed there.
     */
    fun isAndroidMOrAbove(): Boolean {
        return AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.M)
    }
}
