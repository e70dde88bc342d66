/*
 * Runs InputVerifyCodeActivity with pad screen adaptation and hidden system bars. The bars are
 * hidden again on regained focus, or when a layout pass leaves the visible frame reaching the
 * screen bottom.
 */
package com.obvalia.login.activity.branch

import android.graphics.Rect
import android.view.ViewTreeObserver

import com.obvalia.baselogic.utils.DeviceUtils
import com.obvalia.login.activity.InputVerifyCodeActivity
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil

class PadInputVerifyCodeActivity : InputVerifyCodeActivity(),
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun initData(): Boolean {
        super.initData()
        DeviceUtils.adaptPadScreen(this)
        ImmersionUtil.hideSystemBars(this)
        // Paired with the removal in onDestroy so the observer does not keep this activity after
        // destroy.
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(this)
        // True is returned regardless of super.initData().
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
        // Screen height 1600 with r.bottom 1600 gives 0 and re-hides the bars; r.bottom 1000 gives
        // 600 and leaves them.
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
     * A fixed 768 for every instance; checkIsBaseOnWidth below is fixed to false as well.
     */
    override val baseSizeInDP: Float get() {
        return 768f
    }

    override fun checkIsBaseOnWidth(): Boolean {
        return false
    }

}
