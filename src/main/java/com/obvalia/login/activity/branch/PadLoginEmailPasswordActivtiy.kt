/*
 * Wraps the inherited email-and-password login screen for pad mode. initData runs the parent
 * setup, adapts the screen, hides the system bars and registers the activity as a global-layout
 * listener. After that, each layout pass with no keyboard showing, and each regain of window
 * focus, hides the bars again.
 */
package com.obvalia.login.activity.branch

import android.graphics.Rect
import android.view.ViewTreeObserver
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.utils.DeviceUtils
import com.obvalia.login.activity.LoginEmailPasswordActivtiy
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil

@Route(path = "/padlogin/login/email_password/pad")
class PadLoginEmailPasswordActivtiy : LoginEmailPasswordActivtiy(),
    ViewTreeObserver.OnGlobalLayoutListener {

    override val baseSizeInDP: Float get() {
        return 768f
    }

    override fun checkIsBaseOnWidth(): Boolean {
        return false
    }

    override fun initData(): Boolean {
        super.initData()
        DeviceUtils.adaptPadScreen(this)
        ImmersionUtil.hideSystemBars(this)
        // Stays registered until onDestroy removes it; otherwise the decor view's observer would
        // keep holding this activity.
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(this)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val r = Rect()
        window.decorView.getWindowVisibleDisplayFrame(r)
        // the visible frame reaches the screen bottom once the soft keyboard is gone
        val isKeyboardHidden = AndroidPlatformUtil.getScreenHeight(this) - r.bottom == 0
        // For example, with a screen height of 1024 and a frame bottom of 1024 the bars are
        // hidden. With a keyboard 400 tall the bottom is 624, the difference is 400, and nothing
        // happens.
        if (isKeyboardHidden) {
            ImmersionUtil.hideSystemBars(this)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            ImmersionUtil.hideSystemBars(this)
        }
    }
}
