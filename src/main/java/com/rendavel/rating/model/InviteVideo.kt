/*
 * Immutable video record with a url, duration and status, each defaulting to an empty string or 0.
 */
package com.rendavel.rating.model

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class InviteVideo(val url: String = "",
        val duration: Int = 0,
        val status: Int = 0) {
}
