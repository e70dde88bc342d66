/*
 * Phone login host that renders the graph in non-pad mode with a spacing of 28. When
 * LoginScreenAdaptation reports a tablet-sized configuration, it switches to the tablet scaling
 * rules: false for checkIsBaseOnWidth and a 768 dp base.
 */
package com.obvalia.junior_login.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.compose.theme.Theme
import com.obvalia.junior_login.ui.base.BaseLoginActivity

@Route(path = "/login/junior/enter")
class PhoneLoginActivity: BaseLoginActivity() {
    private fun isTabletScreen(): Boolean {
        // Without a base context or configuration, the screen is treated as a phone.
        val configuration = baseContext?.resources?.configuration ?: return false
        return LoginScreenAdaptation.isTablet(
            configuration.screenWidthDp,
            configuration.screenHeightDp
        )
    }

    @Composable
    override fun SetComposeContent() {
        Theme {
            // 使用 rememberSaveable，横竖屏切换等重建后仍保留该值
            val navSpace = rememberSaveable { mutableIntStateOf(28) }
            NavHostRoute(false, navSpace)
        }
    }

    override fun checkIsBaseOnWidth(): Boolean {
        return if (isTabletScreen()) {
            false
        } else {
            super.checkIsBaseOnWidth()
        }
    }

    override val baseSizeInDP: Float get() {
        return if (isTabletScreen()) {
            768f
        } else {
            super.baseSizeInDP
        }
    }
}
