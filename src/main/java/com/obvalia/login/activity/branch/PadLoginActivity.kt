/*
 * Registers LoginActivity under the ARouter path /padlogin/login/login/pad with pad screen
 * adaptation. Here ImmersionUtil.applyImmersion is used instead of hideSystemBars, applied at
 * start, on regained focus and when a layout leaves the visible frame reaching the screen bottom.
 */
package com.obvalia.login.activity.branch

import android.graphics.Rect
import android.view.ViewTreeObserver

import com.alibaba.android.arouter.facade.annotation.Route
import com.belrano.baselogic.utils.DeviceUtils
import com.obvalia.login.activity.LoginActivity
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil

@Route(path = "/padlogin/login/login/pad", name = "pad用户登录页面")
class PadLoginActivity : LoginActivity(),
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun initData(): Boolean {
        super.initData()
        DeviceUtils.adaptPadScreen(this)
        ImmersionUtil.applyImmersion(this)
        // Removed in onDestroy, so the observer stops calling into this activity once it is
        // destroyed.
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(this)
        // True whatever super.initData() returned.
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
        // E.g. screen height 1600 with r.bottom 1600 gives 0 and applies immersion again; r.bottom
        // 1000 gives 600 and skips it.
        val height = AndroidPlatformUtil.getScreenHeight(this) - r.bottom
        if (height == 0) {
            ImmersionUtil.applyImmersion(this)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            ImmersionUtil.applyImmersion(this)
        }
    }

    /**
     * Overridden as a function, not a property as in the other pad screens, returning a fixed 768.
     */
    override fun getBaseSizeInDP(): Float {
        return 768f
    }

    override fun checkIsBaseOnWidth(): Boolean {
        return false
    }
}
