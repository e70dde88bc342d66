/*
 * Provides a base activity for tablet screens that adapts the layout to a 768 dp base size and
 * keeps the system bars hidden. initData applies the screen adaptation, hides the bars and
 * registers this activity as a global-layout listener on the decor view. onDestroy removes that
 * listener again. After each layout pass, and each time the window regains focus, the bars are
 * hidden again.
 */
package com.obvalia.padmain.base

import android.graphics.Rect
import android.view.ViewTreeObserver

import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.utils.DeviceUtils
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.extension.getScreenHeight

abstract class JuniorBasePadActivity: RendaVelBaseActivity(), ViewTreeObserver.OnGlobalLayoutListener {

    override fun checkIsBaseOnWidth(): Boolean {
        return false
    }

    override val baseSizeInDP: Float
        get() = 768F

    override fun initData(): Boolean {
        DeviceUtils.adaptPadScreen(this)
        ImmersionUtil.hideSystemBars(this)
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
        // Visible frame reaches the screen bottom again: restore immersive mode
        val heightDifference = this@JuniorBasePadActivity.getScreenHeight() - (r.bottom)
        // For example, with a screen height of 1536 and a visible bottom of 1536 the difference is
        // 0, so the bars are hidden; with a visible bottom of 900 the difference is 636 and
        // nothing changes.
        if (heightDifference == 0) {
            ImmersionUtil.hideSystemBars(this@JuniorBasePadActivity)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The bars are hidden again each time the window regains focus.
        if (hasFocus) {
            ImmersionUtil.hideSystemBars(this)
        }
    }
}
