/*
 * Registers VerifyCodeLoginActivity under the ARouter path /padlogin/login/verify_code/pad with
 * pad screen adaptation and hidden system bars. The bars are hidden again on regained focus or
 * after a layout leaves the visible frame reaching the screen bottom.
 */
package com.obvalia.login.activity.branch

import android.graphics.Rect
import android.view.ViewTreeObserver

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.utils.DeviceUtils
import com.obvalia.login.activity.VerifyCodeLoginActivity
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil

@Route(path = "/padlogin/login/verify_code/pad", name = "pad手机验证码登录页面")
class PadVerifyCodeLoginActivity : VerifyCodeLoginActivity(),
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun initData(): Boolean {
        super.initData()
        DeviceUtils.adaptPadScreen(this)
        ImmersionUtil.hideSystemBars(this)
        // Removed in onDestroy, so the decor view's observer no longer calls this activity after
        // destroy.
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
        // With screen height 1600, r.bottom 1600 gives 0 and re-hides the bars, while r.bottom
        // 1000 gives 600 and leaves them.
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
     * A fixed 768 replaces the superclass value, and checkIsBaseOnWidth is fixed to false.
     */
    override val baseSizeInDP: Float get() {
        return 768f
    }

    override fun checkIsBaseOnWidth(): Boolean {
        return false
    }
}
