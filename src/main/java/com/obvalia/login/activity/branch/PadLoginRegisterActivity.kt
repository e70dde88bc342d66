/*
 * Registers LoginRegisterActivity under the ARouter path /padlogin/login/register/pad, adding pad
 * screen adaptation and hidden system bars. The bars are hidden again on regained focus or when a
 * layout pass leaves the visible frame reaching the screen bottom.
 */
package com.obvalia.login.activity.branch

import android.graphics.Rect
import android.view.ViewTreeObserver

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.utils.DeviceUtils
import com.obvalia.login.activity.LoginRegisterActivity
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil

@Route(path = "/padlogin/login/register/pad", name = "Pad示例应用注册页")
class PadLoginRegisterActivity : LoginRegisterActivity(),
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun initData(): Boolean {
        super.initData()
        DeviceUtils.adaptPadScreen(this)
        ImmersionUtil.hideSystemBars(this)
        // Registered here and removed in onDestroy, so the observer never calls back into a
        // destroyed activity.
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(this)
        // True is returned whatever super.initData() gave.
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
        // Screen height 1600 and r.bottom 1600 give 0, so the bars are hidden again; r.bottom 1000
        // gives 600 and they are left alone.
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
