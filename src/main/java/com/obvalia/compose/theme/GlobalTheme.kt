package com.obvalia.compose.theme

import androidx.compose.material.Typography
import androidx.compose.runtime.Composable

object GlobalTheme {
    private var typographyContainer: TypographyContainer? = null

    /**
     * Returns null when no container is set, so callers must supply their own default.
     */
    fun getTypography(): Typography? {
        return typographyContainer?.getTypography()
    }

    /** `GlobalTheme { ... }`: the app's theme around the content, as Theme does. */
    @Composable
    operator fun invoke(content: @Composable () -> Unit) = applyGlobalTheme(content)
}
