/*
 * Provides text-sizing helpers for phone layouts: a composable that shrinks single-line text to
 * the largest font size that fits the available width, and a remembered spec of clamped text sizes
 * derived from screen width and font scale. FitSingleLineText measures candidate sizes with a
 * TextMeasurer inside BoxWithConstraints, then draws Text at the chosen size.
 * rememberPhoneTextScaleSpec builds width-based sizes, shrinks them as font scale rises above 1,
 * and clamps each one through clampTextSize.
 */
package com.rendavel.home.junior.view.home.vertical

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

@Composable
fun FitSingleLineText(
    text: String,
    color: Color,
    maxSize: TextUnit,
    minSize: TextUnit = 9.sp,
    fontWeight: FontWeight = FontWeight.Normal,
    textAlign: TextAlign = TextAlign.Center,
    modifier: Modifier = Modifier
) {
    val textMeasurer = rememberTextMeasurer()

    BoxWithConstraints(
        modifier = modifier.fillMaxWidth()
    ) {
        val maxWidthPx = constraints.maxWidth

        val maxSizeSp = maxSize.value
        val minSizeSp = minSize.value

        // Binary search for the largest font size that fits on a single line.
        val fittedSizeSp = remember(text, maxWidthPx, maxSizeSp, minSizeSp) {
            // low always holds a size that fits, or minSize if none fits; high is a size that
            // overflows, or maxSize at the start.
            var low = minSizeSp
            var high = maxSizeSp

            // Twelve halvings narrow the range to 1/4096 of its width; for 9..20sp the remaining
            // gap is under 0.003sp.
            repeat(12) {
                val mid = (low + high) / 2f
                val result = textMeasurer.measure(
                    text = AnnotatedString(text),
                    style = TextStyle(
                        fontSize = mid.sp,
                        fontWeight = fontWeight
                    ),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    constraints = Constraints(maxWidth = maxWidthPx.coerceAtLeast(1))
                )

                // Overflow means mid is too large, so the upper bound drops to mid; otherwise mid
                // becomes the best fit so far.
                if (result.hasVisualOverflow) {
                    high = mid
                } else {
                    low = mid
                }
            }

            // Returns low, never the untested high, so the result fits unless even minSize
            // overflows; in that case Text falls back to ellipsizing at minSize.
            low.sp
        }

        Text(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            color = color,
            fontSize = fittedSizeSp,
            fontWeight = fontWeight,
            textAlign = textAlign,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
}

fun clampTextSize(
    value: TextUnit,
    min: Float,
    max: Float
): TextUnit {
    // The result is in sp whatever unit value had, and coerceIn throws IllegalArgumentException if
    // min is greater than max.
    return value.value.coerceIn(min, max).sp
}

@Composable
internal fun rememberPhoneTextScaleSpec(
    screenWDp: Float,
    fontScale: Float
): PhoneTextScaleSpec {
    return remember(screenWDp, fontScale) {
        // Only font scales above 1 reduce sizes; for example, a scale of 1.3 gives a growth of
        // 0.3, and any scale of 1 or less gives 0.
        val growth = (fontScale - 1f).coerceAtLeast(0f)

        // Sizes grow linearly from a 360dp baseline. For example, at 400dp baseTitle is 16.4, and
        // a growth of 0.3 makes it 15.74, which is already inside 14.5..17.5.
        val baseTitle = 16f + (screenWDp - 360f) * 0.010f
        val baseSubtitle = 13f + (screenWDp - 360f) * 0.008f
        val basePrice = 16f + (screenWDp - 360f) * 0.010f
        val basePriceUnit = 12f + (screenWDp - 360f) * 0.004f

        // Each size is clamped to its own range, so extreme widths or font scales stop at those
        // bounds; the countdown sizes depend only on font scale.
        PhoneTextScaleSpec(
            title = clampTextSize(
                value = (baseTitle - growth * 2.2f).sp,
                min = 14.5f,
                max = 17.5f
            ),
            subTitle = clampTextSize(
                value = (baseSubtitle - growth * 2f).sp,
                min = 12f,
                max = 14f
            ),
            button = clampTextSize(
                value = (basePrice - growth * 2.4f).sp,
                min = 14f,
                max = 16f
            ),
            flowText = clampTextSize(
                value = (basePriceUnit - growth * 2.4f).sp,
                min = 9f,
                max = 12f
            ),
            countdownNormal = clampTextSize(
                value = (12f - growth * 1.6f).sp,
                min = 10f,
                max = 12f
            ),
            countdownHighlight = clampTextSize(
                value = (14f - growth * 2f).sp,
                min = 12f,
                max = 14f
            )
        )
    }
}
