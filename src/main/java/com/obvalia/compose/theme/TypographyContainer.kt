/*
 * Supplies the Typography that GlobalTheme hands to MaterialTheme.
 */
package com.obvalia.compose.theme

import androidx.compose.material.Typography

interface TypographyContainer {
    fun getTypography(): Typography
}
