/*
 * Groups the text sizes for each role of the phone cards, and @Immutable lets Compose skip
 * recomposition when an equal spec is passed.
 */
package com.rendavel.home.junior.view.home.vertical

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.TextUnit

@Immutable
internal data class PhoneTextScaleSpec(
    val title: TextUnit,
    val subTitle: TextUnit,
    val button: TextUnit,
    val flowText: TextUnit,
    val countdownNormal: TextUnit,
    val countdownHighlight: TextUnit,
)
