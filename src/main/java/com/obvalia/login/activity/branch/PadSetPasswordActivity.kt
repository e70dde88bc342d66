/*
 * Registers SetPasswordActivity under the ARouter path /padlogin/login/setpasswd with pad screen
 * adaptation and hidden system bars. The bars are re-hidden on regained focus or when a layout
 * leaves the visible frame reaching the screen bottom.
 */
package com.obvalia.login.activity.branch

import android.graphics.Rect
import android.view.ViewTreeObserver

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.utils.DeviceUtils
import com.obvalia.login.activity.SetPasswordActivity
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil

@Route(path = "/padlogin/login/setpasswd", name = "Pad设置密码页面")
class PadSetPasswordActivity : SetPasswordActivity(),
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun initData(): Boolean {
        super.initData()
        DeviceUtils.adaptPadScreen(this)
        ImmersionUtil.hideSystemBars(this)
        // Paired with the removal in onDestroy, so the observer stops calling this activity after
        // destroy.
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(this)
        // Returns true regardless of super.initData().
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        val ob = window.decorView.viewTreeObserver
        ob.removeOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val r = Rect()
        window.decorView.getWindowVisibleDisplayFrame(r)
        // E.g. a 1600-pixel screen with r.bottom 1600 gives 0 and hides the bars; r.bottom 1000
        // gives 600 and skips the call.
        val height = AndroidPlatformUtil.getScreenHeight(this) - r.bottom
        if (height == 0) {
            ImmersionUtil.hideSystemBars(this)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            ImmersionUtil.hideSystemBars(this)
        }
    }

    /**
     * Fixed for every instance, like checkIsBaseOnWidth below, replacing the superclass values.
     */
    override val baseSizeInDP: Float get() {
        return 768f
    }

    override fun checkIsBaseOnWidth(): Boolean {
        return false
    }
}
