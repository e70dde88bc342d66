/*
 * Tablet login host that renders the navigation graph in pad mode, scales against a 768 dp base
 * and keeps the system bars hidden. Keyboard visibility drives the title spacing state, which is
 * created during composition. A global layout listener is registered in initData and removed in
 * onDestroy, and it hides the bars again after layout changes.
 */
package com.obvalia.junior_login.ui

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.utils.DeviceUtils
import com.obvalia.compose.theme.Theme
import com.obvalia.junior_login.ui.base.BaseLoginActivity
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil

@Route(path = "/login/junior/enter/pad")
class PadLoginActivity: BaseLoginActivity(), ViewTreeObserver.OnGlobalLayoutListener {
    private lateinit var titleNavSpace : MutableState<Int>
    @Composable
    override fun SetComposeContent() {
        Theme {
            // 使用 rememberSaveable，横竖屏切换等重建后仍保留该值
            titleNavSpace = rememberSaveable { mutableStateOf(100) }
            NavHostRoute(true, titleNavSpace)
        }
    }

    /**
     * Returns false, the same value PhoneLoginActivity uses on tablet-sized screens.
     */
    override fun checkIsBaseOnWidth(): Boolean {
        return false
    }

    override val baseSizeInDP: Float get() {
        return 768f
    }

    override fun initData(): Boolean {
        DeviceUtils.enableShortEdgeCutout(this)
        ImmersionUtil.hideSystemBars(this)
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(this)
        return super.initData()
    }

    override fun needMonitorKeyboard(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        // Measures the visible frame on every layout pass and hides the bars again only when its
        // bottom equals the landscape screen width from AndroidPlatformUtil.
        if (AndroidPlatformUtil.getLandscapeScreenWidth(this) - rect.bottom == 0) {
            ImmersionUtil.hideSystemBars(this)
        }
    }

    override fun onKeyboardStateChange(isShown: Boolean) {
        super.onKeyboardStateChange(isShown)
        // Collapses the spacing to 0 while the keyboard shows and restores the initial 100 when it
        // hides.
        titleNavSpace.value = if(isShown) 0 else 100
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Acts only on gaining focus; losing focus leaves the bars as they are.
        if(hasFocus) {
            ImmersionUtil.hideSystemBars(this)
        }
    }
}
