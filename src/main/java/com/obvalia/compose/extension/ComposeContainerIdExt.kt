package com.obvalia.compose.extension

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable

/**
 * A view id for a container view that a composable hosts (e.g. a FrameLayout that holds fragments).
 * It is saved with the composition, so a recreated screen gives the container the same id and the
 * fragment manager can put its fragments back into it.
 */
@Composable
fun rememberComposeContainerId(): Int = rememberSaveable { View.generateViewId() }
