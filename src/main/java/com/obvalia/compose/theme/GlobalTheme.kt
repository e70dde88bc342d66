package com.obvalia.compose.theme

import androidx.compose.material.Typography

object GlobalTheme {
    private var typographyContainer: TypographyContainer? = null

    /**
     * Returns null when no container is set, so callers must supply their own default.
     */
    fun getTypography(): Typography? {
        return typographyContainer?.getTypography()
    }
}
