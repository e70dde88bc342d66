/*
 * Wraps content in a white rounded Card and paints a custom colored shadow behind it. ShadowView
 * builds padding from spacing and offsets, then hands the chained modifier to drawShadowModifier,
 * whose drawBehind callback runs drawShadowLayer on each draw pass. The shadow comes from a
 * transparent rounded rectangle drawn with a framework shadow layer, so only its blur shows,
 * alongside the Card's own elevation shadow.
 */
package com.obvalia.compose.widget

import android.graphics.Paint as AndroidPaint
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp

import com.obvalia.compose.R

/**
 * 阴影控件
 */
@Composable
fun ShadowView(
    modifier: Modifier = Modifier,
    color: Color = colorResource(id = R.color.colorRes2),
    spacing: Dp = 0.dp,
    cornerRadius: Dp = 0.dp,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    elevation: Dp = 2.dp,
    paddingEnabled: Boolean = true,
    content: @Composable () -> Unit
) {
    // Each side gets spacing shifted by the offset, clamped at zero: spacing 8dp with offsetX 4dp
    // gives start 4dp and end 12dp, leaving more room on the side the shadow moves toward.
    val paddingModifier = if (paddingEnabled) {
        Modifier.padding(
            start = (spacing - offsetX).coerceAtLeast(0.dp),
            top = (spacing - offsetY).coerceAtLeast(0.dp),
            end = (spacing + offsetX).coerceAtLeast(0.dp),
            bottom = (spacing + offsetY).coerceAtLeast(0.dp)
        )
    } else Modifier

    // Padding is chained before drawBehind, so the shadow rectangle gets the Card's inner size;
    // cornerRadius is passed twice, serving as both corner and blur radius.
    Card(
        modifier = drawShadowModifier(
            modifier.then(paddingModifier),
            color,
            cornerRadius,
            cornerRadius,
            offsetX,
            offsetY
        ),
        shape = RoundedCornerShape(cornerRadius),
        backgroundColor = Color.White,
        elevation = elevation,
        content = content
    )
}

private fun drawShadowModifier(
    modifier: Modifier,
    color: Color,
    cornerRadius: Dp,
    shadowRadius: Dp,
    offsetX: Dp,
    offsetY: Dp,
): Modifier {
    return modifier.drawBehind {
        drawShadowLayer(color, shadowRadius, offsetX, offsetY, cornerRadius, this)
    }
}

private fun drawShadowLayer(
    color: Color,
    shadowRadius: Dp,
    offsetX: Dp,
    offsetY: Dp,
    cornerRadius: Dp,
    drawScope: DrawScope
) {
    // The fill is fully transparent, so the rectangle itself stays invisible and only its shadow
    // shows.
    val shadowColorLight = color.copy(alpha = 0f).toArgb()
    val shadowColor = color.copy(alpha = color.alpha).toArgb()
    val canvas: Canvas = drawScope.drawContext.canvas
    val paint: Paint = Paint().apply {
        this.color = Color.White
    }
    // setShadowLayer exists only on the framework Paint, so the Compose Paint is unwrapped.
    val frameWorkPaint: AndroidPaint = paint.asFrameworkPaint()
    frameWorkPaint.color = shadowColorLight
    drawScope.apply {
        frameWorkPaint.setShadowLayer(
            shadowRadius.toPx(),
            offsetX.toPx(),
            offsetY.toPx(),
            shadowColor
        )
        canvas.drawRoundRect(
            0f,
            0f,
            size.width,
            size.height,
            cornerRadius.toPx(),
            cornerRadius.toPx(),
            paint
        )
    }
}
