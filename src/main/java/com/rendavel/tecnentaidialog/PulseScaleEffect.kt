/*
 * A graphics-layer block that enlarges a composable by 10% on both axes around its layer's center.
 */
package com.rendavel.tecnentaidialog

import androidx.compose.ui.graphics.GraphicsLayerScope

internal object PulseScaleEffect : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        with(scope) {
            scaleX = 1.1f
            scaleY = 1.1f
        }
    }
}
