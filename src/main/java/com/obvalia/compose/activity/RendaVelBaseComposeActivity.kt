/*
 * Base activity that builds its screen with Compose rather than a layout resource. onCreate first
 * runs the inherited onCreateActivity with an empty block, then sets Compose content that calls
 * the subclass's SetComposeContent inside a fixed font scale. The view-setup hooks are empty,
 * getLayoutResId returns 0, and initData reports true.
 */
package com.obvalia.compose.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import com.obvalia.baselogic.activity.RendaVelBaseActivity

abstract class RendaVelBaseComposeActivity : RendaVelBaseActivity() {

    @Composable
    abstract fun SetComposeContent()

    override fun onCreate(savedInstanceState: Bundle?) {
        onCreateActivity(savedInstanceState, false) {
        }

        // setContent comes after onCreateActivity, so the inherited setup finishes before any
        // Compose content is attached.
        setContent {
            ProvideFixedFontScale {
                SetComposeContent()
            }
        }
    }

    // Keeps the current density but pins the font scale to 1 so text ignores the system font size
    @Composable
    private fun ProvideFixedFontScale(content: @Composable () -> Unit) {
        val density = LocalDensity.current
        CompositionLocalProvider(
            LocalDensity provides Density(density.density, 1f)
        ) {
            content()
        }
    }

    /**
     * Nothing in this class assigns it, so getLayoutResId always returns 0.
     */
    private var layoutResId: Int = 0

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    override fun initViews() {
    }

    override fun getViews() {
    }

    override fun registerListeners() {
    }

    override fun initData(): Boolean {
        return true
    }
}
